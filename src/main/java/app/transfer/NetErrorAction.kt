/*
 * Logs that the main screen opened with a network error, then shows the network error dialog
 * unless it is already showing. The dialog's button runs MainActivityTask kind 6, which dismisses
 * the progress dialog.
 */
package app.transfer

import com.dalnetro.chatsgo.activity.MainActivity
import logging.Logger2

class NetErrorAction(val target: ActivityMessageHandler, val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        Logger2.logWithTag(ActivityMessageHandler::class.java.simpleName, "进入主界面，网络异常")
        activity.mNetErrorDialog.setBtnActionAndDismiss(MainActivityTask(activity, 6))
        if (!activity.mNetErrorDialog.isShowing) {
            activity.mNetErrorDialog.show()
        }
    }

}
