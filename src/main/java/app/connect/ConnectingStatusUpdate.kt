/*
 * Shows the target host and port in the status text and the log, and disables both connect and
 * disconnect until a later status update sets them again.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.CoroutineScope

class ConnectingStatusUpdate(
    private val activity: ConnectTestActivity,
    private val host: String,
    private val port: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.tvClientStatus.text = "客户端状态: 正在连接到 $host:$port..."

        activity.appendLog("正在连接到 $host:$port...")

        activity.btnConnectServer.isEnabled = false
        activity.btnDisconnectServer.isEnabled = false
    }
}
