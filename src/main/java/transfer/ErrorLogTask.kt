package transfer

import android.util.Log

/**
 * Logs a socket error of the sender: 0 closing the server socket, 1 closing the client
 * connection, 2 accepting a client, 3 creating the server socket.
 */
class ErrorLogTask(private val error: Throwable, private val kind: Int) : Runnable {
    /**
     * Any kind other than 0, 1 or 2, negative ones included, logs as a failed server socket
     * creation. All kinds share the sender's log tag.
     */
    override fun run() {
        val message = when (kind) {
            0 -> "关闭服务器套接字出错: ${error.message}"
            1 -> "关闭客户端连接出错: ${error.message}"
            2 -> "接受客户端连接出错: ${error.message}"
            else -> "创建服务器套接字失败: ${error.message}"
        }
        Log.e("WiFiP2PUtils", message, error)
    }
}
