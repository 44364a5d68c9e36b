/*
 * Opens a TCP client socket to host and port, then stores it on the activity with its reader,
 * writer and raw streams, where the send and receive code use them. On success it posts a
 * connected-status update to the UI scope and starts a MessageReceiver on the IO scope. On failure
 * it posts an error update and closes the activity's resources. The Socket constructor blocks
 * until it connects or fails, so invoke must not run on the main thread.
 */
package app.connect

import android.util.Log
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import coroutine.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

class ConnectSocketTask(
    private val activity: ConnectTestActivity,
    private val host: String,
    private val port: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.socket = Socket(host, port)
            activity.reader = BufferedReader(InputStreamReader(activity.socket!!.getInputStream()))
            // autoFlush set to true makes each println go out immediately without an explicit
            // flush.
            activity.writer = PrintWriter(activity.socket!!.getOutputStream(), true)
            activity.inputStream = activity.socket!!.getInputStream()
            activity.outputStream = activity.socket!!.getOutputStream()

            activity.scope.launch(
                block = ConnectedStatusUpdate(
                    activity, host, port
                )
            )

            // start the receive loop only if it is not already running
            if (activity.statusJob?.isActive() != true) {
                activity.statusJob = CoroutineLauncher.launch(activity.ioScope,
                    block = MessageReceiver(activity)
                )
            }
        } catch (e: IOException) {
            Log.e(activity.tag, "连接服务器失败", e)
            activity.scope.launch(block = ConnectFailedIoUpdate(
                activity, e
            ))
            ConnectTestActivity.closeResources(activity)
        } catch (e: Exception) {
            Log.e(activity.tag, "连接时发生未知错误", e)
            activity.scope.launch(block = ConnectErrorUpdate(
                activity, e
            ))
            ConnectTestActivity.closeResources(activity)
        }
    }
}
