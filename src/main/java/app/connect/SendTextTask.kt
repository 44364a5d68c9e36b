package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.launch

class SendTextTask(
    private val activity: ConnectTestActivity,
    private val text: String,
) {
    fun run() {
        try {
            // With no writer the send fails and the failure is logged below.
            activity.writer!!.println(text)
            // PrintWriter keeps its write errors to itself; a broken connection is a failed send.
            if (activity.writer!!.checkError()) throw java.io.IOException("connection broken")
            // Logging goes through activity.scope, so it can run on a different thread from the
            // write.
            activity.scope.launch {
                ConnectTestActivity.appendLog(activity, "已发送给服务器: $text")
            }
        } catch (e: Exception) {
            activity.scope.launch {
                ConnectTestActivity.appendLog(activity, "发送消息失败: ${e.message}")
            }
        }
    }
}
