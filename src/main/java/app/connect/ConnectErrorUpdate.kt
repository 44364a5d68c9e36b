/*
 * Shows a connection failure other than an IOException on the test screen: the status text and the
 * log both carry the exception message, and the buttons go back to the disconnected state.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.CoroutineScope

class ConnectErrorUpdate(
    private val activity: ConnectTestActivity,
    private val exception: Exception
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.tvClientStatus.text = "客户端状态: 连接错误 - ${exception.message}"
        activity.appendLog("连接错误: ${exception.message}")
        activity.btnConnectServer.isEnabled = true
        activity.btnDisconnectServer.isEnabled = false
    }
}
