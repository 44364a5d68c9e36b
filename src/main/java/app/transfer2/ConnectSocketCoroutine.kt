package app.transfer2

import android.app.Activity
import android.util.Log
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import wifi.p2p.WorkTask
import java.net.Socket

internal class ConnectSocketCoroutine(
    private val port: String,
    private val host: String,
    private val service: ReceiveHotspotService
) {

    fun run() {
        try {

            // The port string has to parse as an Int; the connection uses that port (the one in
            // the sender's QR code).
            val portInt = port.toIntOrNull()
            if (portInt != null) {
                // 注意：Socket 构造函数可能会抛出异常
                SocketUtils.socket = Socket(host, portInt)

                Log.e("SocketUtils", "connectToServer ==> Socket 获取成功！")

                val socket = SocketUtils.socket
                if (socket != null) {
                    // 2. 获取输入/输出流（二进制数据用 InputStream）
                    // !! 表示不安全断言（你确信它不会为 null）
                    SocketUtils.inputStream = socket.getInputStream()
                    SocketUtils.outputStream = SocketUtils.socket!!.getOutputStream()

                    // 3. 开始接收数据（循环）
                    SocketUtils.receiveLoop()
                    val p1Listener = service.peerListener
                    if (p1Listener != null){
                        // This cast assumes p1Listener.target has this exact type; a mismatch
                        // throws ClassCastException, which the catch below handles.
                        val activity: Activity = p1Listener.target as ReceiveConnectGuideActivity
                        activity.runOnUiThread(WorkTask(4, activity))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both success and failure, so the shared socket and streams are always reset
            // to null.
            SocketUtils.closeConnection()
        }
    }

}
