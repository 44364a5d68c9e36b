/*
 * Writes one frame to the activity's output stream: a length prefix from WifiP2pUtils.intToBytes,
 * the UTF-8 payload, then a flush, and logs success or failure.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.launch
import app.transfer2.WifiP2pUtils
import java.nio.charset.Charset

class SendLengthPrefixedMessage(
    private val activity: ConnectTestActivity,
    private val text: String,
) {
    fun run() {
        try {
            // length prefix first, then the UTF-8 payload
            val resBytes = text.toByteArray(Charset.forName("UTF-8"))
            // The prefix counts bytes, not characters: "你好" is 2 characters but 6 UTF-8 bytes.
            val responseSize = resBytes.size
            // With no stream open, !! throws here and the catch logs the failure.
            activity.outputStream!!.write(WifiP2pUtils.intToBytes(responseSize))
            activity.outputStream?.write(resBytes)
            activity.outputStream?.flush()

            activity.scope.launch {
                ConnectTestActivity.appendLog(activity, "已发送给服务器: success")
            }
        } catch (e: Exception) {
            activity.scope.launch {
                ConnectTestActivity.appendLog(activity, "发送消息失败: ${e.message}")
            }
        }
    }
}
