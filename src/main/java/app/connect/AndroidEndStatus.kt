/*
 * Shows a fixed message as the activity's status and appends the same text to its log.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

class AndroidEndStatus(private val activity: ConnectTestActivity) {
    fun run() {
        val msg = "Android 主动结束 ...."
        activity.updateStatus(msg)
        ConnectTestActivity.appendLog(activity, msg)
    }
}
