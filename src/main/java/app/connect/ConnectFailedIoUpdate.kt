/*
 * Reports an IOException from connecting on the test screen. Its message goes into the status text
 * and the log, then connect is re-enabled and disconnect disabled so the user can try again.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ConnectFailedIoUpdate(
    private val activity: ConnectTestActivity,
    private val exception: IOException
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.tvClientStatus.text = "客户端状态: 连接失败 - ${exception.message}"
        activity.appendLog("连接失败: ${exception.message}")
        activity.btnConnectServer.isEnabled = true
        activity.btnDisconnectServer.isEnabled = false
    }
}
