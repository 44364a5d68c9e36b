/*
 * Runs on the UI scope after the socket opens. It shows the connected host and port, logs them,
 * unregisters the activity's broadcast receiver, and enables send and disconnect while disabling
 * connect.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.CoroutineScope

class ConnectedStatusUpdate(
    private val activity: ConnectTestActivity,
    private val host: String,
    private val port: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.tvClientStatus.text = "客户端状态: 已连接到 $host:$port"
        activity.appendLog("已连接到服务器!")
        activity.appendLog("unregisterReceiver 移除广播监听")
        activity.unregisterReceiver(activity.receiver)
        activity.btnClientSendMessage.isEnabled = true
        activity.btnDisconnectServer.isEnabled = true
        activity.btnConnectServer.isEnabled = false
    }
}
