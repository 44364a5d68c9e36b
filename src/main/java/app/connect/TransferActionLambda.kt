/*
 * Performs one of two no-argument actions on the transfer screen, chosen by kind. Kind 0 builds an
 * invite confirm dialog, sets its texts and returns it without showing it. Any other kind stops
 * the transfer: it detaches the observers for lack of space, transfer end and socket error, logs
 * the stop click, and starts the delayed-ready step on the shared IO scope. That path returns
 * Unit.
 */
package app.connect

import app.transfer2.AnalyticsLogger
import app.transfer2.DelayedReadyCoroutine
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity
import dialog.ConfirmDialog
import kotlinx.coroutines.launch

class TransferActionLambda(private val activity: BasicTransferActivity, private val kind:Int): Function0<Any?> {
    
    override fun invoke(): Any? {
        when (kind){
            0-> {
                var confirmDialog =
                    ConfirmDialog(activity)
                confirmDialog.setTexts(
                    activity.getString(R.string.invite_dialog_desc),
                    activity.getString(R.string.invite_dialog_desc_two),
                    activity.getString(R.string.invite_dialog_bt_two)
                )
                return confirmDialog
            }
            else-> {
                // After these removals those three signals no longer reach their observers on this
                // activity; transferStop stays observed.
                activity.fileScanViewModel().lackSpace.removeObservers(activity)
                activity.fileScanViewModel().transferEnd.removeObservers(activity)
                activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                AnalyticsLogger.logEventWithDefaults("Click_Stop", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData")
                // If the launch fails, the error is only printed and the action still returns
                // Unit.
                try {
                    WifiP2pUtils.ioScope.launch {
                        DelayedReadyCoroutine()()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return Unit
    }
    
}
