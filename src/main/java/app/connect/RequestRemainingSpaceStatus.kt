/*
 * Shows a status requesting a remaining-space calculation and logs exactly the same text.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

class RequestRemainingSpaceStatus(private val activity: ConnectTestActivity) {
    fun run() {
        val msg = "请求计算剩余空间...."
        activity.updateStatus(msg)
        ConnectTestActivity.appendLog(activity, msg)
    }
}
