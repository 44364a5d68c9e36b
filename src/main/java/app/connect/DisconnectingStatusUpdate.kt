/*
 * Sets the client status text to a disconnecting message and logs that disconnection has started.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

class DisconnectingStatusUpdate(private val activity: ConnectTestActivity) {
    fun run() {
        activity.tvClientStatus.text = "客户端状态: 正在断开连接..."
        ConnectTestActivity.appendLog(activity, "正在断开与服务器的连接...")
    }
}
