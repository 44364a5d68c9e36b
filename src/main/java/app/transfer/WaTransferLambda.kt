/*
 * Acts as a factory of objects for WaTransferActivity and as its click actions, all behind the
 * single invoke of Function0. Modes 1, 2 and 4 to 10 build dialogs, mode 3 builds a handler on the
 * main looper, modes 11 to 13 log analytics events, mode 14 resets the transfer, mode 0 handles
 * leaving, and any other mode starts the connect step. Some dialogs take further instances of this
 * class as their button callbacks, so one mode can lead to another. Callers must cast the Any
 * result to the type their mode returns.
 */
package app.transfer

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.binding.LayoutButtonBinding
import app.transfer2.AnalyticsLogger
import dialog.ChoiceDialog
import dialog.ActionDialog
import dialog.ConfirmDialog
import dialog.LoadingDialog
import dialog.MultiModeDialog
import dialog.NetErrorDialog
import dialog.OkDialog
import app.transfer.StepVisibilityUpdater as LayoutUiTask
import app.transfer.TrackingCallback as DialogAction

class WaTransferLambda(
    val activity: WaTransferActivity,
    val mode: Int
) : Function0<Any> {

    /**
     * Action modes return Unit, and factory modes return the object they created.
     */
    override fun invoke(): Any {
        return when (mode) {
            0 -> { // while transferring, ask before leaving
                // While translating is true the stop dialog is shown at most once; a second call
                // while it is visible does nothing and does not finish the activity.
                val isTransferring = activity.translating
                if (isTransferring) {
                    val stopDialog = activity.getStopDialog()
                    if (!stopDialog.isShowing()) {
                        activity.getStopDialog().show()
                    }
                } else {
                    activity.finish()
                }
                Unit
            }
            1 -> {
                val context = activity
                val builder = ConfirmDialog(context).apply {
                    setTexts(context.getString(2131820921), "", context.getString(2131820900))
                    // The cancel button is hidden, so only the other button remains visible in
                    // this dialog.
                    binding.cancelButton.setVisibility(View.GONE)
                    setButtonListeners(DialogAction(7), DialogAction(8))
                }
                builder
            }
            2 -> {
                val context = activity
                val builder = ConfirmDialog(context).apply {
                    setTexts(
                        context.getString(2131820924),
                        context.getString(2131820895),
                        context.getString(2131820933)
                    )
                    // The second listener is mode 14 of this class, so that button resets the
                    // transfer.
                    setButtonListeners(DialogAction(5), WaTransferLambda(context, 14))
                }
                builder
            }
            3 -> {
                val looper = activity.mainLooper
                // Kind 1 makes the handler cast its host to WaTransferActivity, which is the type
                // of this activity.
                ActivityMessageHandler(activity, looper, 1)
            }
            4 -> {
                val context = activity
                val builder = NetErrorDialog(context)
                // The layout is inflated by hand and bound the way generated view binding does it:
                // each required child is looked up by ID, and a missing one throws
                // NullPointerException with the resource name in the message.
                val inflatedView = LayoutInflater.from(context).inflate(2131427399, null, false)

                val buttonView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230990) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230990)))

                // The message TextView must be present, but only the root and the button are
                // passed into the binding.
                val msgView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230991) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230991)))

                // The cast requires the layout root to be a LinearLayout; any other root type
                // throws ClassCastException.
                val styledRoot = inflatedView as LinearLayout

                // The third argument differs per dialog: 2 here, and 3, 1 and 0 in modes 5, 6 and
                // 7.
                val button = LayoutButtonBinding(styledRoot, buttonView, 2)
                builder.binding = button

                builder
            }
            5 -> {
                val context = activity
                // MultiModeDialog receives its own mode value, 2, in addition to the binding set
                // below.
                val builder = MultiModeDialog(context, 2)
                val inflatedView = LayoutInflater.from(context).inflate(2131427400, null, false)

                val buttonView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230992) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230992)))

                val msgView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230993) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230993)))

                val styledRoot = inflatedView as LinearLayout

                val button = LayoutButtonBinding(styledRoot, buttonView, 3)
                builder.binding = button

                builder
            }
            6 -> {
                val context = activity
                val builder = ActionDialog(context)
                val inflatedView = LayoutInflater.from(context).inflate(2131427396, null, false)

                val buttonView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230983) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230983)))

                val textView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230984) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230984)))

                // Mode 6 requires three children to be present, one Button and two TextViews,
                // before it builds the binding.
                val extraView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230985) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230985)))

                val styledRoot = inflatedView as LinearLayout

                val buttonBinding = LayoutButtonBinding(styledRoot, buttonView, 1)
                builder.binding = buttonBinding

                builder
            }
            7 -> {
                val context = activity
                val builder = OkDialog(context)
                val inflatedView = LayoutInflater.from(context).inflate(2131427395, null, false)

                val buttonView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230981) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230981)))

                val messageView = ViewBindings.findChildViewById<View?>(inflatedView, 2131230982) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: ".plus(inflatedView.resources.getResourceName(2131230982)))

                val styledRoot = inflatedView as LinearLayout

                val buttonBinding = LayoutButtonBinding(styledRoot, buttonView, 0)
                builder.binding = buttonBinding

                builder
            }
            8 -> {
                val context = activity
                // Mode 8 does no layout setup here and returns LoadingDialog exactly as
                // constructed.
                val dialog = LoadingDialog(context)
                dialog
            }
            9 -> {
                val context = activity
                // Mode 9 only sets the three texts and attaches no button listeners at this point.
                val builder = ConfirmDialog(context).apply {
                    setTexts(
                        context.getString(2131820642),
                        context.getString(2131820948),
                        context.getString(2131820913)
                    )
                }
                builder
            }
            10 -> {
                val context = activity
                val builder = ChoiceDialog(context).apply {
                    // The three buttons get instances of this class in modes 11, 12 and 13; the
                    // register button's setter also receives the value 2.
                    setOnBuyClick(WaTransferLambda(context, 11))
                    setOnRegisterClick(2, WaTransferLambda(context, 12))
                    setOnCloseClick(WaTransferLambda(context, 13))
                }
                builder
            }
            11 -> { // analytics for the buy button
                val context = activity
                // Only the buy button logs this extra action event before the shared event.
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromWhatsApp")
                // backupType 0 maps to "WA" and every other value maps to "WAB"; modes 12 and 13
                // repeat the same rule.
                val type = if (context.backupType == 0) "WA" else "WAB"
                // Modes 11, 12 and 13 send the same event apart from eventAction, and all three
                // pass a limit of 32.
                AnalyticsLogger.logEventWithDefaults(
                    eventAction = "Click_Buy",
                    contentAsType = "Sub",
                    platformHint = "WhatsAppTransfer",
                    platformOS = "AndroidToiPhone",
                    additionalParams = type,
                    limit = 32
                )
                Unit
            }
            12 -> { // analytics for the register button
                val context = activity
                val type = if (context.backupType == 0) "WA" else "WAB"
                AnalyticsLogger.logEventWithDefaults(
                    eventAction = "Click_Reg",
                    contentAsType = "Sub",
                    platformHint = "WhatsAppTransfer",
                    platformOS = "AndroidToiPhone",
                    additionalParams = type,
                    limit = 32
                )
                Unit
            }
            13 -> { // analytics for the close button
                val context = activity
                val type = if (context.backupType == 0) "WA" else "WAB"
                AnalyticsLogger.logEventWithDefaults(
                    eventAction = "Click_Close",
                    contentAsType = "Sub",
                    platformHint = "WhatsAppTransfer",
                    platformOS = "AndroidToiPhone",
                    additionalParams = type,
                    limit = 32
                )
                Unit
            }
            14 -> {
                val context = activity
                // This runs when mode 2's second dialog button is pressed.
                context.resetTransfer()
                Unit
            }
            else -> {
                // Logs the connect-start event first, then sends two layout updates to the UI
                // thread: step 3 with mode 1, then its select layout with mode 2. runOnUiThread
                // runs each one immediately when already on the UI thread and otherwise posts them
                // in this order.
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Click_StartConnect")
                val context = activity
                val layout = context.binding.appTransferLayoutStep3
                context.runOnUiThread(LayoutUiTask(context, layout, 1))
                val layout1 = context.binding.appTransferLayoutStep3Select
                context.runOnUiThread(LayoutUiTask(context, layout1, 2))
                Unit
            }
        }
    }
}
