/*
 * Handles clicks on the transfer screen. One listener instance is created per button, and the
 * action code picks what the click does. Most branches log an analytics event and then show a
 * dialog the activity owns, post StepVisibilityUpdater changes for step sections, or post a
 * TransferStepTask. Verify starts decryption by running TransferStepTask step 1 on a new thread;
 * that step then posts step 3 or 4 back to the UI thread. Codes 0 to 9 have their own branches,
 * and any other code falls through to verify.
 */
package app.transfer

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.ForgetKeyActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.transfer2.AppConfig
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import app.transfer.StepVisibilityUpdater as LayoutVisibilityTask

class TransferButtonListener(private val activity: WaTransferActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // complete
            8 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Click_Complete")
                activity.startBackupCheck()
            }
            // next
            1 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Click_Next")

                // The registration prompt appears only when the activity asks for registration and
                // AppConfig reports none; otherwise the flow goes straight to the completion
                // dialog.
                if (activity.requireRegistration && !AppConfig.isRegistered()) {
                    AnalyticsLogger.logActionEvent("WhatsAppTransfer", "WARegister_Tip")
                    activity.choiceDialog.show()
                } else {
                    activity.showCompleteDialog()
                }
            }
            // start
            7 -> {
                // The event label is "WA" when backupType is 0 and "WAB" for any other value.
                AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "Click_Start", if (activity.backupType == 0) "WA" else "WAB")

                val ll = activity.binding.sectionFour
                // Section four gets mode 3 and section five mode 1. Both are posted in this order,
                // so section four changes first.
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 3))

                val ll2 = activity.binding.sectionFive
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll2, 1))
            }
            // forget password
            0 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Click_ForgetTip")
                MmsSmsUtils.launchActivity(activity, ForgetKeyActivity::class.java)
            }
            // show PopupWindow
            6 -> {
                // Swaps the end drawable of the title before the popup opens.
                // WaTransferDismissListener is attached below for when the popup closes.
                val drawable: Drawable? = ResourcesCompat.getDrawable(activity.resources, R.drawable.menu_3_x, activity.theme)
                activity.binding.titleOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)

                val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_title, null)
                // Passing true for focusable lets a back press or an outside touch dismiss the
                // popup. The transparent background keeps the window from adding a frame of its
                // own.
                val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val btnA = contentView.findViewById<TextView>(R.id.btn_wa)
                val btnB = contentView.findViewById<TextView>(R.id.pop_b)
                // A single ClickDispatcher in mode 0 serves both popup entries and is handed the
                // popup window itself.
                val popupClickListener = ClickDispatcher(0, popupWindow, activity)
                btnA.setOnClickListener(popupClickListener)
                btnB.setOnClickListener(popupClickListener)

                val layoutDirection = ViewCompat.getLayoutDirection(activity.binding.titleOne)
                var isRTL = if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) true else false
                val width = activity.binding.titleOne.width
                // The content view has not been laid out yet, so measuring with UNSPECIFIED specs
                // gives its natural width for the offset math.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val popupWindowWidth = contentView.measuredWidth
                // Example: a 300 px title and a 200 px popup give (300 − 200) / 2 = 50 for
                // left-to-right layouts and −(300 + 200) / 2 = −250 for right-to-left ones.
                val xOffset = if (isRTL) {
                    -(width + popupWindowWidth) / 2
                } else {
                    (width - popupWindowWidth) / 2
                }
                // The popup drops down from the title, 8 px below it.
                popupWindow.showAsDropDown(activity.binding.titleOne, xOffset,8)

                popupWindow.setOnDismissListener(WaTransferDismissListener(activity))
            }
            // connect with USB cable
            2 -> {
                AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "TransferType", "WithUSBCable")

                // When the USB thread is already running, only the receiver is registered again;
                // otherwise the thread is started. In both cases the connect guide step 2 is
                // posted next.
                if (UsbIosConnector.threadStarted) {
                    activity.registerUsbReceiver()
                } else {
                    UsbIosConnector.startUsbThread(activity)
                }

                activity.runOnUiThread(TransferStepTask(activity, 2))
            }
            // connect without USB cable
            3 -> {
                AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "TransferType", "NoUSBCable")
                MmsSmsUtils.openUrl(activity, AppConfig.whatsgoPcUrl)
            }
            // select picture
            9 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The chosen image comes back to the activity's result handling under
                // REQUEST_PICK_FILE, with read permission granted on its URI.
                activity.startActivityForResult(intent, activity.REQUEST_PICK_FILE)
            }
            // stop
            4 -> {
                // The check stops repeated taps from calling show on a dialog that is already
                // visible.
                if (!activity.getStopDialog().isShowing) {
                    activity.getStopDialog().show()
                }
            }
            // retransfer
            5 -> {
                // finish only schedules the close, so this activity can still launch MainActivity
                // on the next line.
                activity.finish()
                MmsSmsUtils.launchActivity(activity, MainActivity::class.java)
            }
            // verify
            else -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Click_Vertify")

                val ll = activity.binding.sectionSeven
                // Section seven is updated on the UI thread. Decryption in step 1 then runs on its
                // own thread, so file work stays off the UI thread.
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 0))

                Thread(TransferStepTask(activity, 1)).start()
            }
        }
    }

}
