package app.transfer2

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dalnetro.chatsgo.bean.TransferData
import com.dalnetro.chatsgo.bean.TransferStatus
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Holds one shared connection; the fields are not synchronized, so only one connection can be
 * active at a time.
 */
object SocketUtils {
    private const val TAG = "SocketUtils"
    // starts the sender's socket server (the hotspot callback runs it on its executor)
    val startSocketRunnable: Runnable get() = androidx.camera.core.processing.d(4)
    var socket: Socket? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null // 用于发送消息
    private var session: Job? = null
    private val ioScope = CoroutineScope(Dispatchers.IO)

    private const val HEADER_LENGTH = 4 // Defines the size of the length header (4 bytes for an Int)


    fun closeConnection() {
        try {
            // 清理所有资源
            socket?.shutdownInput()
            socket?.shutdownOutput()
            inputStream?.close()
            outputStream?.close()
            socket?.close()

        } catch (e: IOException) {
            Log.e(TAG, "关闭资源错误", e)
        }
        // These are cleared even when closing failed, so the next connect always starts from null.
        inputStream = null
        outputStream = null
        socket = null
    }


    @Throws (IOException::class)
    fun sendMessage(responseData: String) {
        // The frame is written on the calling thread (the receive loop), so replies keep their
        // order, never interleave, and are out before the loop closes the connection.
        if (outputStream == null || socket?.isConnected != true){
            Log.e(TAG, "资源已经关闭")
            throw IOException()
        }
        SendMessageCoroutine(responseData).run()
    }

    /**
     * Receiver: connects to the sender at ip:port and receives until the transfer ends
     * (ConnectSocketCoroutine), on IO. A call while a session runs is ignored.
     */
    fun connectToServer(ip: String, port: String, service: ReceiveHotspotService) {
        if (session?.isActive == true) {
            Log.d(TAG, "connectToServer ==> already connected")
            return
        }
        session = ioScope.launch { ConnectSocketCoroutine(port, ip, service).run() }
    }


    @OptIn(ExperimentalStdlibApi::class)
    fun receiveLoop() {
        try {

            val transferRoot = File(AppConfig.getChatsgoDir(), "transfer")
            val gsoNew = Gson()
            // Each message is 4 big-endian length bytes, then a JSON body of that length, then for
            // file messages file_size raw bytes.
            while (socket != null && socket!!.isConnected && !socket!!.isClosed) {
                val dataStream = DataInputStream(inputStream)

                // --- 循环接收多个文件 ---

                // A) 严格读取固定长度的 Header (4字节)
                val lengthBytes = ByteArray(HEADER_LENGTH)
                // readFully throws EOFException if the peer closes partway through, which ends the
                // loop through the catch.
                dataStream.readFully(lengthBytes)
                Log.d(TAG, "Expected JSON length lengthBytes: ${lengthBytes.toHexString(HexFormat.UpperCase)}")

                // The bytes 00 00 01 00 give a length of 256.
                val metadataLength = ByteBuffer.wrap(lengthBytes).order(ByteOrder.BIG_ENDIAN).int
                Log.d(TAG, "Expected JSON length: $metadataLength bytes")

                // 安全检查元数据大小 (限制最大长度，防止恶意数据)
                if (metadataLength > 0 && metadataLength <= 10 * 1024 * 1024) { // 最大 10MB

                    // B) 严格读取指定长度的 Metadata (JSON)
                    val metadataBytes = ByteArray(metadataLength)
                    dataStream.readFully(metadataBytes)
                    // 使用 UTF-8 解码 JSON 字符串
                    val metadataJson = String(metadataBytes, Charsets.UTF_8)
                    Log.d(TAG, "Received JSON string: $metadataJson")
                    // Throws when msg_type is missing, because get returns null.
                    val statusMessage =  JsonParser.parseString(metadataJson).getAsJsonObject().get("msg_type").getAsString()
                    if (statusMessage == "status"){
                        val status = gsoNew.fromJson(metadataJson, TransferStatus::class.java)
                            .status
                        if (status == "request"){
                            val json = """{"msg_type":"status","status":"success"}"""
                            sendMessage(json)
                        }else if (status == "end") {
                            // The "end" message is sent back as-is before returning; closing the
                            // socket is left to the caller.
                            sendMessage(metadataJson)
                            //断开链接
                            return
                        }else{
                            sendMessage(metadataJson)
                        }

                        // Status messages have no payload, so the next bytes on the stream are the
                        // next header.
                        continue // 继续循环，等待下一个指令或文件
                    }
                    val metadata = gsoNew.fromJson(metadataJson, TransferData::class.java)
                    val fileName = metadata.file_name
                    val fileSize = metadata.file_size

                    Log.d(TAG, "Expected File: ${fileName}, Size: ${fileSize} bytes")

                    // C) 创建目录和文件流
                    if (!transferRoot.exists()) {
                        transferRoot.mkdirs()
                    }
                    // 只取文件名部分，防止写到接收目录之外
                    val file = File(transferRoot, File(fileName).name)
                    // An existing file with the same name is overwritten.
                    val fileOutputStream = FileOutputStream(file)

                    // D) 循环精确读取文件内容
                    val buffer = ByteArray(8192)
                    var totalReadBytes = 0L

                    // 循环读取，直到读取的字节数达到 fileSize
                    while (totalReadBytes < fileSize) {
                        val remainingBytes = (fileSize - totalReadBytes)
                        // 计算下一步最多可以读取的字节数，避免读取过多污染下一个请求
                        val bytesToRead = remainingBytes.coerceAtMost(buffer.size.toLong()).toInt()

                        // 关键：使用 readFully 强制读取指定长度
                        // 确保我们只读取到文件内容结束，剩余的数据留给下一个循环（下一个文件）
                        dataStream.readFully(buffer, 0, bytesToRead)

                        fileOutputStream.write(buffer, 0, bytesToRead)
                        totalReadBytes += bytesToRead.toLong()
                    }

                    // E) 清理资源
                    fileOutputStream.flush()
                    // If a read throws, this close is skipped and the partly written file stays.
                    fileOutputStream.close()

                    Log.d(TAG, "File '${fileName}' received successfully. Total bytes: ${totalReadBytes}")

                } else {
                    Log.e(TAG, "Invalid JSON length received: $metadataLength")
                    // 如果长度无效，可能是数据错位，需要关闭连接以恢复
                    // An error, not the end: the receiving screen is not closed as complete.
                    throw IOException("Invalid JSON length: $metadataLength")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
