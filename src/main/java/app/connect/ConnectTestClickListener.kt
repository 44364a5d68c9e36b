/*
 * One click listener per button, chosen by kind: 0 connects, 1 sends the typed message, 2 clears
 * the messages, and any other value disconnects.
 */
package app.connect

import android.view.View
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import kotlinx.coroutines.launch

class ConnectTestClickListener(
    private val activity: ConnectTestActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val ip = activity.etServerIp.text.toString().trim()
                val portStr = activity.etServerPort.text.toString().trim()

                if (ip.isEmpty() || portStr.isEmpty()) {
                    activity.showToast("请输入服务器IP和端口")
                } else {
                    // toIntOrNull gives null for text such as "abc" or a number beyond Int range.
                    // A value like 70000 is not range-checked here and passes on to
                    // connectToServer.
                    val port = portStr.toIntOrNull()
                    if (port == null) {
                        activity.showToast("端口号无效")
                    } else {
                        activity.connectToServer(port, ip)
                    }
                }
            }
            1 -> {
                val message = activity.etClientMessage.text.toString().trim()
                // Sending needs a non-empty message and an existing writer. If the socket is also
                // not connected, only a toast is shown.
                if (message.isNotEmpty() && activity.writer != null) {
                    val sock = activity.socket
                    if (sock != null && sock.isConnected) {
                        // The write runs on ioScope so that network output stays off the main
                        // thread.
                        activity.ioScope.launch {
                            SendTextTask(
                                activity, message
                            ).run()
                        }
                    } else {
                        activity.showToast("未连接到服务器或输出流不可用")
                    }

                    // The input box is cleared even when the socket check fails.
                    activity.etClientMessage.text.clear()
                } else {
                    activity.showToast("消息为空或未连接到服务器")
                }
            }
            2 -> activity.clearMessages()
            else -> activity.disconnectServer()
        }
    }
}
