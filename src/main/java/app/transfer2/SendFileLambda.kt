/*
 * Runs one step of a sending session, chosen by action. "size" sends space information, and
 * "start" or "end" sends a transfer status. Any other value drains sendChannel and sends each
 * existing, non-empty file as a Gson-serialized TransferData request followed by the file itself.
 * Each send is paired with a CompletableDeferred that is reset just before the call and then
 * awaited, so whatever completes it must do so after the reset. When no exception escapes,
 * peerEvents is completed with fileCategory. Failures post -1 to the progress and socket-error
 * states.
 */
package app.transfer2

import android.util.Log
import com.google.gson.Gson
import com.dalnetro.chatsgo.bean.TransferData
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import model.ScanCategory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 按 action 发送空间信息、传输状态，或逐个发送通道中的文件
 */
suspend fun WifiP2pUtils.sendFileLambda(scope: CoroutineScope,
                                        action: String,
                                        fileCategory: ScanCategory,
                                        transfer: Ref.ObjectRef<TransferData?>,
                                        request: Ref.ObjectRef<String?>,
                                        Gson : Gson,
                                        fileList : List<ScanCategory>) : Unit {
    try {
        // Resets the byte count and time mark so anything measured from them starts at this call.
        bytesSinceReport = 0L
        lastReportMark = monotonicClock.markNow()

        // 发送传输开始相关信息
        if (action == "size") {
            val totalSize = uiState.scannedSize.value
            Log.d("WiFiP2PUtils", " transferSizeAll size =>  $totalSize")
            // A null or negative size skips the request and the wait, and control goes straight on
            // to complete peerEvents.
            if (totalSize != null && totalSize >= 0) {
                // A fresh deferred is needed because a completed earlier one would make the await
                // return at once.
                serverEvents = CompletableDeferred()
                sendRequestSpace() //发送空间信息
                serverEvents.await()
            }
        } else if (action == "start" || action == "end") {
            clientEvents = CompletableDeferred()
            sendTransferStatus(action, "")
            clientEvents.await()
        } else {
            // The loop runs until the scope is cancelled or the channel is closed.
            while (scope.isActive && !sendChannel.isClosedForReceive) {
                // An empty channel ends the loop instead of waiting for more items, and so does a
                // stop request.
                if (!sendChannel.isEmpty &&  uiState.stopRequested.getValue() == false) {
                    // 从通道中获取一个实体（这个操作是挂起式的，不占用线程）
                    val entity = sendChannel.receive()
                    Log.d("WiFiP2PUtils", "sendFileEntityChannel:  =======》 ")
                    // Resetting per file makes each await wait only for this file's result.
                    serverEvents = CompletableDeferred() // 发文件前重置事件
                    try {
                        val file = File(entity.filePath.toString())
                        if (file.exists()) {
                            // 获取文件的总长度
                            val fileLength = file.length()
                            // A zero-length file is counted as failed, the same as a missing one.
                            if (fileLength > 0) {
                                Log.d("WiFiP2PUtils", "长度: ${file.length()} 字节")
                                // The action string is stored as file_type, and the path doubles
                                // as the id.
                                transfer.element = TransferData(id = entity.filePath.toString(), file_type = action, file_name = file.name, file_size = file.length())
                                request.element = Gson.toJson(transfer.element)
                                transferFile(request.element!!, file, entity, fileCategory)
                                // Suspends until this file's result completes the deferred. Only
                                // then is the entity marked sent, the count raised and the list
                                // posted.
                                serverEvents.await() //等待文件发送结果
                                entity.dataFile = true
                                fileCategory.sentCount++
                                uiState.scanMessage.postValue(fileList)
                            }else {
                                Log.e("WiFiP2PUtils", "读取失败")
                                fileCategory.failedCount++ //发送失败计数
                                entity.dataFile = false //失败则再还原状态
                                AnalyticsLogger.logPhoneEvent("info_TransferFail", scanTypeToString(fileCategory.scanType), entity.sizeLong.toString(), "file.length < 0") //文件无效了
                            }
                        } else {
                            Log.e("WiFiP2PUtils", "文件不存在: ${entity.filePath}")
                            fileCategory.failedCount++ //发送失败计数
                            entity.dataFile = false //失败则再还原状态
                            AnalyticsLogger.logPhoneEvent("info_TransferFail", scanTypeToString(fileCategory.scanType), entity.sizeLong.toString(), "file.exists = false") //文件不存在
                        }
                    } catch (e: Exception) {
                        // 单个文件发送出错：结束等待中的事件并上报
                        if (serverEvents.isActive) {
                            // Fails only a deferred that is still pending, so a completed result
                            // is not overwritten.
                            serverEvents.completeExceptionally(e)
                        }
                        uiState.scanProgress.postValue(-1)
                        Log.d("WiFiP2PUtils", " 错误 6 ${e.message}")
                        uiState.connectSocketError.postValue(-1)
                        AnalyticsLogger.logPhoneEvent("info_TransferFail", scanTypeToString(fileCategory.scanType), entity.sizeLong.toString(), e.javaClass.toString())
                        // Cancellation is rethrown to stop the loop. Any other error leaves the
                        // loop to continue with the next entity.
                        if (e is CancellationException) {
                            throw e
                        }
                    }
                } else {
                    break
                }
            }

            // 传输被停止时发送结束状态
            if (uiState.stopRequested.getValue() == true) {
                statusEvents = CompletableDeferred()
                sendTransferStatus("end", "stop")
                statusEvents.await()
            }
        }

        Log.e("WiFiP2PUtils", " =>>>>>>  sendFileEntityChannel is empty ")
        // Lets the waiter on peerEvents know this category is done.
        peerEvents.complete(fileCategory)
    }catch (e: Exception){
        println("Error in sending process: ${e.message}")
        e.printStackTrace()
        // Errors reaching this catch skip the peerEvents completion, so only these -1 states
        // report the failure.
        uiState.scanProgress.postValue(-1)
        Log.d("WiFiP2PUtils", " 错误 7 ${e.message}")
        uiState.connectSocketError.postValue(-1)
    }
}
