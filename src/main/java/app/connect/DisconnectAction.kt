/*
 * Calls the activity's resource cleanup, then on its coroutine scope marks the client
 * disconnected, logs it, and resets the buttons so only connecting stays enabled.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.launch

class DisconnectAction(private val activity: ConnectTestActivity) {
    fun run() {
        ConnectTestActivity.closeResources(activity)
        activity.scope.launch {
            activity.tvClientStatus.text = "客户端状态: 已断开"
            ConnectTestActivity.appendLog(activity, "已断开连接。")
            activity.btnClientSendMessage.isEnabled = false
            activity.btnDisconnectServer.isEnabled = false
            activity.btnConnectServer.isEnabled = true
        }
    }
}
