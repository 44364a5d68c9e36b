/*
 * Shows a receive-started status message and logs the same words without the trailing dots.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

class ReceiveStartStatus(private val activity: ConnectTestActivity) {
    fun run() {
        val msg = "接收开始...."
        activity.updateStatus(msg)
        ConnectTestActivity.appendLog(activity, "接收开始")
    }
}
