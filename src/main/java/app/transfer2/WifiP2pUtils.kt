/*
 * Holds the process-wide Wi-Fi P2P and socket state for the sending side of a transfer, and writes
 * framed messages to the connected peer. Each message is a 4-byte big-endian length followed by
 * that many UTF-8 JSON bytes; transferFile then streams the file's raw bytes after its JSON
 * header. The client socket and its output stream are shared fields, so they must be set before
 * any send method runs, and closeServerSocket and stopTransfer clear them. Progress, speed and
 * error codes go to the shared scan view model through postValue. Outcomes are signalled by
 * completing the CompletableDeferred fields; a completed deferred ignores later completions, so
 * each wait needs a fresh one.
 */
package app.transfer2

import android.Manifest
import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import android.util.Log
import app.scan.PermissionUtils
import com.google.gson.Gson
import com.dalnetro.chatsgo.bean.RequestSpace
import com.dalnetro.chatsgo.bean.TransferData
import com.dalnetro.chatsgo.bean.TransferErrorStatus
import com.dalnetro.chatsgo.bean.TransferStatus
import com.dalnetro.chatsgo.ChatsGoApp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tools.EventBus
import transfer.ErrorLogTask
import logging.Logger2
import model.FileType
import model.ScanCategory
import model.ScanViewModel
import wifi.p2p.WorkTask
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.BindException
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/**
 * A Kotlin object, so every field below is a single instance shared by the whole process; the send
 * methods read these fields from IO threads without locking, and only acceptClientSocket takes the
 * object's lock.
 */
object WifiP2pUtils {
    // the object itself, as the transfer screen's observers reach it
    val instance: WifiP2pUtils get() = this
    /**
     * Set by initializeP2p; stopTransfer checks isInitialized before touching manager and channel,
     * because reading an unset lateinit throws.
     */
    lateinit var manager: WifiP2pManager
    lateinit var channel: WifiP2pManager.Channel
    /**
     * The send methods treat a null here as a lost connection and abort, even though they write
     * only to the client stream.
     */
    var serverSocket: ServerSocket? = null
    var clientSocket: Socket? = null
    var clientInputStream: InputStream? = null
    /**
     * Every framed message goes through this stream; when it is null, transferFile aborts with
     * code -1 and the other send methods send nothing.
     */
    var clientOutputStream: OutputStream? = null //客户端连接的输出流

    /**
     * Cancelled and cleared by stopTransfer.
     */
    var transferHandle: Job? = null
    val uiState: ScanViewModel get() = ChatsGoApp.fileScanViewModel

    /**
     * Bound as a last resort by findAvailablePort, and used in the QR text when the given port
     * string is not a number.
     */
    var defaultPort = 8888

    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val cachedThreadPool = Executors.newCachedThreadPool() // 用于处理客户端连接

    // 协程作用域
    val ioScope = CoroutineScope(Dispatchers.IO)

    private val transferScope = CoroutineScope(Dispatchers.IO)

    /**
     * UNLIMITED capacity means trySend never fails for lack of room.
     */
    var fileChannel = Channel<ScanCategory>(Channel.UNLIMITED)

    /**
     * Replaced on every sendEntities call, so it only ever holds the current category's entities.
     */
    var sendChannel = Channel<FileEntity>(Channel.UNLIMITED)

    var peerEvents = CompletableDeferred<Any?>()
    /**
     * serverEvents is completed by transferFile and by the failure path of sendRequestSpace.
     */
    var serverEvents = CompletableDeferred<Unit>()
    /**
     * clientEvents and statusEvents are only ever completed here, exceptionally, by
     * sendTransferStatus when it fails.
     */
    var clientEvents = CompletableDeferred<String>()
    var statusEvents = CompletableDeferred<String>()

    //发送方向端发送数据统计
    var bytesSinceReport = 0L
    val monotonicClock = TimeSource.Monotonic
    /**
     * Speed window state: transferFile adds each chunk to bytesSinceReport and resets it together
     * with lastReportMark once reportInterval has passed. Because these live on the object, one
     * window can span several files.
     */
    var lastReportMark = monotonicClock.markNow()
    var lastSendMark = monotonicClock.markNow()
    val reportInterval = 3.seconds

    /**
     * Only logs and posts false to isPeerConnected; the sockets are left untouched.
     */
    fun onClientDisconnected(address: String) {
        logMessage("客户端 $address 已断开连接。")
        uiState.isPeerConnected.postValue(false)
    }

    /**
     * Sends one file as a framed JSON header followed by exactly file.length() raw bytes, so the
     * receiver can learn from the header how much to read. On success, serverEvents completes with
     * Unit. On failure, dataFile is set to false, failedCount rises, selectedCount gets -2 (or -1
     * when the stream is missing) and serverEvents completes exceptionally. The opt-in is for the
     * hex logging.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun  transferFile(fileInfoJson: String,file: File,fileEntity: FileEntity,scanCategory: ScanCategory) {
        try {
                val buffer = ByteArray(8192) // 创建一个缓冲区来读取文件内容
                val socket = clientSocket

                // Both sockets must exist; the empty branch is the path that continues.
                if (socket != null && serverSocket != null) {

                } else {
                    Log.d("WiFiP2PUtils", "socket fail. ")
                    fileEntity.dataFile = false
                    scanCategory.failedCount++
                    Log.d("WiFiP2PUtils", " 错误 9 clientSocket ==null  serverSocket==null")
                    uiState.selectedCount.postValue(-2)
                    serverEvents.completeExceptionally(IOException("socket closed"))
                    return
                }

                // The length counts encoded bytes, not characters: ten ASCII characters plus one
                // 3-byte character give 13.
                val jsonBytes = fileInfoJson.toByteArray(Charset.forName("UTF-8"))
                val jsonLength = jsonBytes.size

                val outputStream = clientOutputStream
                if (outputStream == null) {
                    Log.d("WiFiP2PUtils", " 错误 8 outputStream ==null")
                    uiState.selectedCount.postValue(-1)
                    serverEvents.completeExceptionally(IOException("no output stream"))
                    return
                }

                // For example, 300 is sent as 00 00 01 2C.
                val encryptedLengthBytes = intToBytes(jsonLength)
                outputStream.write(encryptedLengthBytes)
                Log.d("WiFiP2PUtils", "Sent JSON length: $jsonLength")
                val toHexString = intToBytes(jsonLength).toHexString(HexFormat.UpperCase)
                Log.d("WiFiP2PUtils", "Sent JSON length Bytes: $toHexString")

                outputStream.write(jsonBytes)

                Log.d("WiFiP2PUtils", "Sent JSON string: $fileInfoJson")
                Log.d("WiFiP2PUtils", "Sent JSON Bytes: ${jsonBytes.toHexString(HexFormat.UpperCase)}")
                val fileInputStream = FileInputStream(file)
                var fileBytes = 0L
                var bytesAvailable = file.length() - 0
                // Each pass reads at most 8192 bytes and never past the file's length, so a
                // 20000-byte file goes out as 8192, 8192 and 3616.
                while (fileBytes < file.length()) {
                    bytesAvailable = Math.min(
                        buffer.size.toLong(),
                        file.length() - fileBytes
                    )
                    val bytesRead = fileInputStream.read(
                        buffer,
                        0,
                        bytesAvailable.toInt()
                    )

                    // Only a final short chunk is logged, and the whole 8192-byte buffer is
                    // dumped.
                    if (bytesAvailable.toInt() < buffer.size) {
                        val toHexString = buffer.toHexString(HexFormat.UpperCase)
                        Log.d("WiFiP2PUtils", "Sent file read $bytesAvailable Bytes: $toHexString \n")
                    }
                    outputStream.write(buffer, 0, bytesRead)

                    fileBytes += bytesRead.toLong()

                    //端到端统计
                     scanCategory.sentSize += bytesRead
                    // 累积已发送的字节数
                    // The rows' counts are raised on this thread, so their sum holds every chunk so
                    // far, whatever posts of totalSize are still pending.
                    val totalSent = uiState.scanMessage.value?.sumOf { it.sentSize }
                    // The value is null before the list is first set, and then nothing is posted.
                    if (totalSent != null && totalSent >= 0L) {
                        uiState.totalSize.postValue(totalSent)
                    }
                    bytesSinceReport += bytesRead.toLong()
                    val elapsed = lastReportMark.elapsedNow()
                    // At least 3 seconds after the last report, this posts the window's byte count
                    // and a speed in bytes per whole second: 9,000,000 bytes over 3.4 s gives
                    // 9,000,000 / 3 = 3,000,000.
                    if (elapsed >= reportInterval) {
                        val seconds = elapsed.toDouble(DurationUnit.SECONDS)
                        val speed = if (seconds > 0.0) (bytesSinceReport / seconds.toLong()) else 0L
                        uiState.selectedSize.postValue(bytesSinceReport)
                        uiState.sizeLimit.postValue(speed) //当前速度
                        bytesSinceReport = 0L
                        lastReportMark = monotonicClock.markNow()
                    }

                }
                fileInputStream.close()
                Log.d("WiFiP2PUtils", "Sending file: ${fileEntity.fileName}, Size: ${file.length()} bytes  fileEntity fileSizeLong: ${fileEntity.sizeLong} bytes")
                // Flushing before serverEvents completes means a waiter resumes only after the
                // bytes have been pushed to the socket.
                outputStream.flush() // 确保数据被发送
                serverEvents.complete(Unit)

                Log.d("WiFiP2PUtils", "transferFile over:  " + fileInfoJson + " ")

        } catch (e: Exception) {
            // Any read or write error lands here; unlike the early returns, this path also posts
            // -1 to scanProgress.
            fileEntity.dataFile = false
            scanCategory.failedCount++
            Log.e("WiFiP2PUtils", "服务器出错: " + e.message)
            uiState.scanProgress.postValue(-1)
            Log.d("WiFiP2PUtils", " 错误 10 " + e.message)
            uiState.selectedCount.postValue(-2)
            serverEvents.completeExceptionally(e)
        }
    }

    /**
     * Builds the 4-byte big-endian length prefix that every framed message starts with.
     */
    fun intToBytes(value: Int): ByteArray {
        val buffer = ByteBuffer.allocate(Integer.BYTES) // Integer.BYTES is 4
        buffer.order(java.nio.ByteOrder.BIG_ENDIAN) // Network byte order is big-endian
        buffer.putInt(value)
        return buffer.array()
    }

    //关闭客户端的 socket 与 输入输出流
    fun closeClientConnection() {
        // Closes the input stream, then the output stream, then the socket. An IOException is
        // posted to EventBus as ErrorLogTask(e, 1), and the three fields are nulled either way, so
        // later sends find no stream.
        try {
            clientInputStream?.close()
            clientOutputStream?.close()
            clientSocket?.close()
        } catch (e: IOException) {
            EventBus.post(ErrorLogTask(e, 1))
        }

        clientInputStream = null
        clientOutputStream = null
        clientSocket = null

        logMessage("closeClientConnection 关闭客户端连接 ")
    }

    /**
     * Returns a bound ServerSocket with its port, and the caller owns and must close it. It tries
     * 26789 first, then 26790 to 26889, stopping the scan at the first IO error that is not a
     * BindException, and finally defaultPort.
     */
    fun findAvailablePort(): Pair<ServerSocket, Int> {
        val preferredPort = 26789
        // 1. 尝试让系统分配一个随机可用端口
        try {
            val ss = ServerSocket(0) // 使用0让系统分配端口
            val port = ss.localPort
            ss.close() // 立即关闭，此处只是为了获取可用端口号
        } catch (e: IOException) {
            Log.e("WiFiP2PUtils", "Error trying to get a system-assigned port: ${e.message}")
            // 如果系统分配失败，继续尝试下一步
        }

        // 2. 尝试绑定到首选端口 26789
        try {
            val ss = ServerSocket(preferredPort)
            Logger2.log("WiFiP2PUtils", "Successfully bound to preferred port: $preferredPort")
            return Pair(ss,preferredPort)
        } catch (e: BindException) {
            Log.e("WiFiP2PUtils", "Preferred port $preferredPort is already in use: ${e.message}")
        } catch (e: IOException) {
            Log.e("WiFiP2PUtils", "Error binding to preferred port $preferredPort: ${e.message}")
        }

        // 3. 如果 26789 不可用，尝试在附近寻找一个可用端口 (26790, 26791, ...)
        val maxRetries = 100 // 尝试100个附近端口
        for (i in 1..maxRetries) {
            val currentPort = preferredPort + i
            // With at most 100 retries the port stays below 26890, so this only guards the valid
            // TCP range.
            if (currentPort > 65535) { // 端口最大范围
                break
            }
            try {
                val ss = ServerSocket(currentPort)
                Log.e("WiFiP2PUtils", "Successfully bound to available port: $currentPort")
                return Pair(ss,currentPort)
            } catch (e: BindException) {
                Log.e("WiFiP2PUtils", "Port $currentPort is already in use.")
                // 继续尝试下一个端口
            } catch (e: IOException) {
                Log.e("WiFiP2PUtils", "Error binding to port $currentPort: ${e.message}")
                // 其他错误时直接回退
                break
            }
        }

        // 4. 如果所有尝试都失败，回退到默认端口
        Logger2.log("WiFiP2PUtils", "Could not find an available port after $maxRetries retries near $preferredPort.")
        // This bind is not caught, so if 8888 is also taken the IOException reaches the caller.
        val fallbackSs = ServerSocket(defaultPort)
        return Pair(fallbackSs,defaultPort)
    }


    /**
     * Gives the lower-case tag used in the QR data and passed to sendFileLambda; any FileType not
     * listed becomes "file".
     */
    fun scanTypeToString(scanType: FileType): String {
        return when (scanType) {
            FileType.PHOTOS -> "photo"
            FileType.VIDEOS -> "video"
            FileType.AUDIO -> "audio"
            FileType.START -> "start"
            FileType.END -> "end"
            FileType.SIZE -> "size"
            else -> "file"
        }
    }

    /**
     * Must run before stopTransfer can release P2P state; framework callbacks for the channel are
     * delivered on the given looper.
     */
    fun initializeP2p(context: Context, looper: Looper) {
        manager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        channel = manager.initialize(context, looper, null)
    }


    /**
     * Fine location is always needed; from Android 13 (TIRAMISU) on, NEARBY_WIFI_DEVICES is needed
     * as well.
     */
    fun hasLocationPermissions(context: Context): Boolean {
        if (PermissionUtils.hasPermissions(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return PermissionUtils.hasPermissions(
                    context, arrayOf(
                        Manifest.permission.NEARBY_WIFI_DEVICES
                    )
                )
            }
            return true
        }
        return false
    }

    fun logMessage(message: String) {
        // Every message shares the WiFiP2PUtils tag and gets a "$ " prefix.
        Log.d("WiFiP2PUtils", "$ $message")
    }

    // 发送请求空间
    fun sendRequestSpace() {
        // Frames a RequestSpace JSON whose totalSize is the sum of selectedSize over all
        // categories, so rows of 1,500,000 and 500,000 give 2,000,000. Success completes no
        // deferred; only failures complete serverEvents exceptionally.
        try {


            var totalSize = 0L
            val gson = Gson()
            uiState.scanMessage.value?.forEach {
                totalSize += it.selectedSize
            }
            val requestSpace = RequestSpace(totalSize = totalSize)
            var requestSpaceJson = gson.toJson(requestSpace)

            if (clientSocket == null || serverSocket == null) {
                Log.d("WiFiP2PUtils", "socket fail. ")
                uiState.selectedCount.postValue(-2)
                serverEvents.completeExceptionally(IOException("socket closed"))
                return
            }

            val jsonBytes = requestSpaceJson.toByteArray(Charset.forName("UTF-8"))
            val jsonLength = jsonBytes.size

            val outputStream = clientOutputStream
            // With no stream, nothing is sent and no deferred is completed.
            if (outputStream != null) {

                outputStream.write(intToBytes(jsonLength))
                Log.d("WiFiP2PUtils", "Sent JSON length: $jsonLength")
                // 最后，发送包头本身的字节数据
                outputStream.write(jsonBytes)
                Log.d("WiFiP2PUtils", "Sent JSON string: $requestSpaceJson")

                outputStream.flush() // 确保数据被发送
                Log.d("WiFiP2PUtils", "transferFile over:  " + requestSpaceJson + " ")
            }
        } catch (e: Exception) {
            Log.e("WiFiP2PUtils", "服务器出错: ${e.message}")
            Log.d("WiFiP2PUtils", " 错误 12 " + e.message)
            uiState.selectedCount.postValue(-2)
            serverEvents.completeExceptionally(e)
        }
    }
    // 发送传输状态
    fun sendTransferStatus(status: String, error: String) {
        // An empty error selects TransferStatus, and anything else selects TransferErrorStatus
        // carrying err. Every failure completes both clientEvents and statusEvents exceptionally,
        // and selectedCount gets -2.
        try {
            val gson = Gson()
            val transferStatus = if (error.isEmpty()) {
                gson.toJson(TransferStatus(status = status))
            } else {
                gson.toJson(TransferErrorStatus(status = status, err = error))
            }
            val attest = transferStatus
            if (clientSocket == null || serverSocket == null) {
                Log.d("WiFiP2PUtils", "socket fail. ")
                uiState.selectedCount.postValue(-2)
                clientEvents.completeExceptionally(IOException("socket closed"))
                statusEvents.completeExceptionally(IOException("socket closed"))
                return
            }

            val jsonBytes = attest.toByteArray(Charset.forName("UTF-8"))
            val jsonLength = jsonBytes.size

            val outputStream = clientOutputStream
            if (outputStream != null) {
                outputStream.write(intToBytes(jsonLength))
                Log.e("WiFiP2PUtils", "Sent JSON length: $jsonLength")
                // 最后，发送包头本身的字节数据
                outputStream.write(jsonBytes)
                Log.e("WiFiP2PUtils", "Sent JSON string: $attest")
                outputStream.flush() // 确保数据被发送
                Log.e("WiFiP2PUtils", "transferFile over:  " + attest + " ")
            }
        } catch (e: Exception) {
            Log.e("WiFiP2PUtils", "服务器出错: ${e.message}")
            Log.d("WiFiP2PUtils", " 错误 11 " + e.message)
            uiState.selectedCount.postValue(-2)
            clientEvents.completeExceptionally(e)
            statusEvents.completeExceptionally(e)
        }
    }


    /**
     * Cancels the transfer job and closes the client and server sockets. Then, if P2P was
     * initialized, it asks the framework to stop discovery, cancel any pending connect and remove
     * the group; those calls report through their listeners asynchronously.
     */
    fun stopTransfer() {
        transferHandle?.cancel()
        transferHandle = null
        closeServerSocket()
        if (::manager.isInitialized && ::channel.isInitialized) {
            manager.stopPeerDiscovery(channel, P2pActionListener(0))
            manager.cancelConnect(channel, P2pActionListener(1))
            manager.removeGroup(channel, P2pActionListener(2))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                try {
                    (channel as? Closeable)?.close()
                    Log.d("WiFiP2PUtils", "WifiP2pManager.Channel closed in onDestroy.")
                } catch (e: IOException) {
                    Log.e(
                        "WiFiP2PUtils",
                        "Error closing WifiP2pManager.Channel in onDestroy: ${e.message}",
                        e
                    )
                }
            }
        }
        Log.d("WiFiP2PUtils", "Wi-Fi P2P cleanup complete in onDestroy.")
        Log.e("WiFiP2PUtils", " =>>>>>>  stopTransferFiles")
    }

    /**
     * The client side is always closed first. The server socket is nulled, and an event posted,
     * only if it was still open; a close failure is posted to EventBus as ErrorLogTask(e, 0).
     */
    fun closeServerSocket() {
        closeClientConnection()
        try {
            serverSocket?.let {
                if (!it.isClosed) {
                    it.close()
                    serverSocket = null // 将 serverSocket 引用设为 null
                    EventBus.post(androidx.camera.core.processing.d(3))
                }
            }
        } catch (e: IOException) {
            EventBus.post(ErrorLogTask(e, 0))
        }
    }

    /* 接待静默的收取客户端的连接信息 */
    fun acceptClientSocket(socket: Socket) {
        // The lock makes the check and the replacement of clientSocket one step, so two accepts
        // cannot both keep a socket. The older open socket is closed so that only the newest peer
        // stays attached, and a failure while closing it is ignored.
        synchronized(this) {
            if (clientSocket != null && !clientSocket!!.isClosed) {
                try {
                    logMessage("已有客户端连接，关闭旧连接以接受新连接。")
                    Log.e("WiFiP2PUtils", "clientSocket!!.close() ===> 关闭之前的链接 $clientSocket}")
                    clientSocket?.close()
                } catch (e: IOException) {

                }
            }
            clientSocket = socket
        }

        // The new socket is handed to the cached pool outside the lock, so this call returns at
        // once.
        cachedThreadPool.execute(WorkTask(20, socket))

    }

    /**
     * Refills sendChannel with every FileEntity of the category, then launches sendFileLambda on
     * transferScope and returns without waiting for the send to finish.
     */
    suspend fun sendEntities(
        scanCatalog: ScanCategory,
        entities: List<ScanCategory>,
    ){
        // Closing the old channel lets any receiver still iterating it stop once it drains,
        // instead of waiting forever.
        sendChannel.close()
        sendChannel = Channel(Channel.UNLIMITED)
        for (fileEntity in scanCatalog.data) {
            sendChannel.trySend(fileEntity)
        }
        val gson = Gson()
        // These Ref boxes are passed by reference, so sendFileLambda can replace the header string
        // and the pending TransferData they hold.
        val headerJson = Ref.ObjectRef<String?>()
        headerJson.element = ""
        val pendingResult = Ref.ObjectRef<TransferData?>()

        // A child of the calling send pass, so stopping the pass also stops this send.
        transferScope.launch(currentCoroutineContext()[Job] ?: EmptyCoroutineContext) {
            sendFileLambda(
                this,
                scanTypeToString(
                    scanCatalog.scanType
                ),
                scanCatalog,
                pendingResult,
                headerJson,
                gson,
                entities
            )
        }
    }

    /**
     * The QR text the receiver scans: JSON with the group's ssid and password, the owner's ip, the
     * port the server socket is bound to, and the type, count and size of each selected category.
     */
    fun generateWifiConnectionQRCode(
        networkName: String,
        password: String,
        ipAddress: String?,
        port: String,
        qrData: List<ScanCategory>
    ): String {
        // For example, a photo category with 3 files and 2,048,000 bytes yields
        // {"type":"photo","count":3,"size":2048000}.
        val data = qrData.map {
            mapOf(
                "type" to scanTypeToString(it.scanType),
                "count" to it.selectedCount,
                "size" to it.selectedSize
            )
        }
        // linkedMapOf keeps insertion order, so the keys come out as ssid, password, ip, port,
        // data; a port string such as "abc" becomes 8888.
        val content = linkedMapOf(
            "ssid" to networkName,
            "password" to password,
            "ip" to ipAddress,
            "port" to (port.toIntOrNull() ?: defaultPort),
            "data" to data
        )
        return Gson().toJson(content)
    }
}
