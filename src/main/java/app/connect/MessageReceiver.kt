package app.connect

import android.util.Log
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException

/**
 * Reads the server's length-prefixed messages (4-byte big-endian length, then UTF-8 text) while
 * the connection lasts and shows each one in the log; status messages also update the status line.
 */
class MessageReceiver(
    private val activity: ConnectTestActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a stream the receiver ends at once and logs nothing.
        val stream = activity.inputStream ?: return
        val input = DataInputStream(stream)
        try {
            // Checked once per message. A readInt that is already blocked ends only on data, end
            // of stream or an IOException.
            while (scope.isActive && activity.socket?.isConnected == true) {
                val length = input.readInt()
                // Rejects lengths that are not positive or that exceed 10 * 1024 * 1024 =
                // 10,485,760 bytes, before allocating. The stream can no longer be framed after
                // that, so reading stops.
                if (length <= 0 || length > 10 * 1024 * 1024) {
                    activity.scope.launch {
                        ConnectTestActivity.appendLog(activity, "收到无效的消息长度: $length")
                    }
                    break
                }
                val bytes = ByteArray(length)
                // Blocks until all length bytes arrive, or throws EOFException if the stream ends
                // first.
                input.readFully(bytes)
                val text = String(bytes, Charsets.UTF_8)
                Log.d(activity.tag, "收到服务器消息: $text")
                // the log line and the status it sets are shown together
                val statusTask = statusTaskOf(text)
                activity.scope.launch {
                    ConnectTestActivity.appendLog(activity, "收到服务器消息: $text")
                    statusTask?.invoke()
                }
            }
        } catch (e: EOFException) {
            // The stream ended, either between frames or inside one.
            activity.scope.launch {
                ConnectTestActivity.appendLog(activity, "服务器已关闭连接")
            }
        } catch (e: IOException) {
            // A socket closed by disconnectServer is not a communication error.
            if (scope.isActive && activity.socket != null) {
                activity.scope.launch { CommErrorLog(activity, e).run() }
            }
        }
    }

    /**
     * Status frames of the transfer protocol: "start" and "end" of a transfer (an "end" with the
     * error "stop" is the Android side ending it), and "request" for the remaining space.
     */
    private fun statusTaskOf(text: String): (() -> Unit)? {
        return try {
            // Text that is not JSON throws, and the catch below turns it into no task.
            val json = JsonParser.parseString(text)
            if (!json.isJsonObject) return null
            val frame = json.asJsonObject
            if (frame.get("msg_type")?.asString != "status") return null
            // A missing field gives null. A JSON null or non-string value throws, and both cases
            // end as no task.
            when (frame.get("status")?.asString) {
                "start" -> { { ReceiveStartStatus(activity).run() } }
                "end" -> if (frame.get("error")?.asString == "stop") {
                    { AndroidEndStatus(activity).run() }
                } else {
                    { ReceiveEndStatus(activity).run() }
                }
                "request" -> { { RequestRemainingSpaceStatus(activity).run() } }
                else -> null
            }
        } catch (e: Exception) {
            // Parse or type errors only mean the message sets no status; it is still logged.
            null
        }
    }
}
