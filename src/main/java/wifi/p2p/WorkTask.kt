package wifi.p2p

import android.util.Log
import app.transfer2.LogTask
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity
import com.dalnetro.chatsgo.R
import com.google.gson.JsonParser
import com.symera.itubego.activitys.RegisterActivity
import tools.EventBus
import java.io.DataInputStream
import java.io.IOException
import java.net.Socket

/**
 * One runnable for several jobs, chosen by kind: 2 re-reads the permission rows of the authorize
 * screen, 3 the Wi-Fi row of the receive permission page, 4 ends the receive screen, 19 runs the
 * iPhone USB listen thread, 20 serves one accepted client of the sender's server socket, 22 tells
 * RegisterActivity that the licence server could not be reached.
 */
class WorkTask(val kind: Int, val target: Any?) : Runnable {

    /**
     * Kinds without a branch do nothing. A target of the wrong type, or null, throws on the cast.
     */
    override fun run() {
        when (kind) {
            2 -> {
                (target as AuthorizeActivity).refreshAllStatus()
            }
            // receive permission page: Wi-Fi was switched on directly, read its state again
            3 -> (target as com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity).checkWifiState()
            // receive screen: the receive loop ended (the sender sent "end", or a frame of invalid length)
            4 -> (target as com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity).apply {
                android.widget.Toast.makeText(this, R.string.receive_complete, android.widget.Toast.LENGTH_SHORT).show()
                finish()
            }
            20 -> serveClient(target as Socket)
            // The iPhone USB listen thread: startListen blocks while it listens and reports its
            // start through the connector's OnListenDeviceCallBack.onStartListen.
            19 -> app.transfer2.UsbIosConnector.connector.startListen((target as android.content.Context).filesDir.absolutePath)
            22 -> registerNetworkError(target as RegisterActivity)
            else -> {
            }
        }
    }

    /**
     * Keeps the client's streams for the sender, then reads the peer's answers: 4-byte big-endian
     * length, then a UTF-8 JSON status frame. Each answer completes the wait of the frame it
     * answers; a broken connection fails every wait and is reported as a socket error.
     */
    private fun serveClient(socket: Socket) {
        // Empty when the socket has no address, so the log and error text still build.
        val address = socket.inetAddress?.hostAddress ?: ""
        // Set by an end frame so the finally block does not treat that return as a lost
        // connection.
        var ended = false
        try {
            // Stored before the read loop starts, so the sender can write frames while this loop
            // waits for answers.
            WifiP2pUtils.clientInputStream = socket.getInputStream()
            WifiP2pUtils.clientOutputStream = socket.getOutputStream()
            EventBus.post(LogTask(address, 1))
            val input = DataInputStream(socket.getInputStream())
            while (!socket.isClosed) {
                // readInt throws EOFException when the peer closes. That goes to catch, then to
                // finally as a lost connection.
                val length = input.readInt()
                // The limit is 10 MiB = 10,485,760 bytes, checked before the buffer is allocated.
                // Breaking leaves ended false, so a bad length is reported as a lost connection.
                if (length <= 0 || length > 10 * 1024 * 1024) {
                    Log.e("WiFiP2PUtils", "Invalid JSON length received: $length")
                    break
                }
                val bytes = ByteArray(length)
                // Blocks until all length bytes arrive, or throws at end of stream.
                input.readFully(bytes)
                val json = String(bytes, Charsets.UTF_8)
                Log.d("WiFiP2PUtils", "Received JSON string: $json")
                // A frame that is not a JSON object throws and ends the connection as broken.
                val frame = JsonParser.parseString(json).asJsonObject
                // A missing status or error reads as empty; an empty status falls to the unhandled
                // branch.
                val status = frame.get("status")?.asString ?: ""
                val error = frame.get("error")?.asString ?: ""
                when (status) {
                    // the space request was accepted
                    "success" -> WifiP2pUtils.serverEvents.complete(Unit)
                    "start" -> WifiP2pUtils.clientEvents.complete(status)
                    "end" -> {
                        ended = true
                        if (error == "stop") {
                            WifiP2pUtils.statusEvents.complete(status)
                            WifiP2pUtils.uiState.transferStop.postValue(true)
                        } else {
                            WifiP2pUtils.clientEvents.complete(status)
                        }
                        // the receiver closes the connection after echoing the end
                        return
                    }
                    // the receiver lacks space; size is the space it has free
                    "lack", "space" -> {
                        var required = 0L
                        // Sums selectedSize over the scanned items, so 300 and 700 give 1000. No
                        // scan gives 0.
                        WifiP2pUtils.uiState.scanMessage.value?.forEach { required += it.selectedSize }
                        WifiP2pUtils.uiState.requiredSpace.postValue(required)
                        // A frame without size shows 0 available.
                        WifiP2pUtils.uiState.availableSpace.postValue(frame.get("size")?.asLong ?: 0L)
                        WifiP2pUtils.uiState.lackSpace.postValue("space")
                    }
                    else -> Log.d("WiFiP2PUtils", "unhandled status: $status")
                }
            }
        } catch (e: Exception) {
            Log.e("WiFiP2PUtils", "客户端连接出错: ${e.message}")
        } finally {
            // Only the current client counts: a socket closed by stopTransfer or replaced by a
            // newer client is not an error of the transfer.
            if (!ended && WifiP2pUtils.clientSocket === socket) {
                // One exception fails all three waits, so whichever answer the sender is waiting
                // for is released.
                val broken = IOException("connection to $address lost")
                WifiP2pUtils.serverEvents.completeExceptionally(broken)
                WifiP2pUtils.clientEvents.completeExceptionally(broken)
                WifiP2pUtils.statusEvents.completeExceptionally(broken)
                WifiP2pUtils.uiState.connectSocketError.postValue(-2)
                EventBus.post(LogTask(address, 2))
            }
        }
    }

    /**
     * Kind 22: the licence server could not be reached from RegisterActivity; the wait ends and
     * the register dialog tells so.
     */
    private fun registerNetworkError(activity: RegisterActivity) {
        // The wait ends before the error dialog shows.
        activity.mProgressDialog.dismiss()
        activity.mRegisterDialog.apply {
            setMessageAndButtons(activity.getString(R.string.Network_error), "", activity.getString(R.string.ok))
            setButtonClickListeners({}, {})
            show()
        }
    }
}
