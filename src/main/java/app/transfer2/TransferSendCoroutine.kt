/*
 * Sends the current scan rows to the peer one at a time and reports the result. invoke resets the
 * shared channels and start mark in WifiP2pUtils. It queues a SIZE marker, a START marker, every
 * row and an END marker, then drains the queue. Each item goes to sendEntities, and the loop waits
 * on a fresh peerEvents deferred before marking that item done. Row states are posted back through
 * scanMessage after each step, and once the drain loop starts, reportTransferEnd logs the elapsed
 * time, bytes sent, a status and a percent whatever the outcome.
 */
package app.transfer2

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import model.FileType
import model.ScanCategory
import model.SendState

class TransferSendCoroutine {

    suspend operator fun invoke(coroutineScopeHolder: CoroutineScope) {
            Duration.ZERO
            // The start mark is reset first, so reportTransferEnd measures from this call.
            WifiP2pUtils.lastSendMark = WifiP2pUtils.monotonicClock.markNow()

            // Closing and replacing both channels drops anything left from an earlier run, and
            // UNLIMITED capacity means the sends below never suspend.
            WifiP2pUtils.fileChannel.close()
            WifiP2pUtils.sendChannel.close()
            WifiP2pUtils.fileChannel = Channel(Channel.UNLIMITED)
            WifiP2pUtils.sendChannel = Channel(Channel.UNLIMITED)
            // With no rows nothing is queued, and since the try below is not reached, no end
            // report is logged.
            if (WifiP2pUtils.uiState.scanMessage.value.isNullOrEmpty()) {
                return
            }
            // A new list over the same row objects, so state changes made on a row show in every
            // later post of it.
            val list = WifiP2pUtils.uiState.scanMessage.value!!.map { it }
            val size = ScanCategory(FileType.SIZE)
            val start = ScanCategory(FileType.START)
            val end = ScanCategory(FileType.END)
            WifiP2pUtils.fileChannel.send(size)
            WifiP2pUtils.fileChannel.send(start)
            list.forEach {
                WifiP2pUtils.fileChannel.send(it)
            }
            WifiP2pUtils.fileChannel.send(end)
            try {
                // All items were queued before this loop, so it ends once the queue is drained or
                // the scope stops being active; for example, 3 rows give 6 passes.
                while (coroutineScopeHolder.isActive && !WifiP2pUtils.fileChannel.isClosedForReceive &&!WifiP2pUtils.fileChannel.isEmpty) {
                    val it = WifiP2pUtils.fileChannel.receive()
                    // a fresh deferred per item, awaited after its entities are sent
                    WifiP2pUtils.peerEvents = CompletableDeferred()
                    try {
                        it.sendState = SendState.SENDING
                        //更新文件列表
                        WifiP2pUtils.uiState.scanMessage.postValue(list)
                        WifiP2pUtils.sendEntities(it, list);
                        WifiP2pUtils.peerEvents.await()
                        it.sendState = SendState.SEND_OVER
                        TransferAnalytics.logEventWithDefaults(
                            "info_TransferResults",
                            "PhoneToPhone",
                            "PhoneToPhone",
                            "AndroidToiPhone",
                            "BasicData"
                        )
                        //重点！！！！ 来一个回调一次
                        WifiP2pUtils.uiState.scanMessage.postValue(list)
                    } catch (e: Exception) {
                        // The deferred this item awaited ends with the error, unless something has
                        // already completed it.
                        if (!WifiP2pUtils.peerEvents.isCompleted) {
                            WifiP2pUtils.peerEvents.completeExceptionally(e);
                        }
                        WifiP2pUtils.uiState.scanProgress.postValue(-1)
                        Log.d("WiFiP2PUtils", " 错误 4 " + e.message)
                        WifiP2pUtils.uiState.connectSocketError.postValue(-1)
                        // Other errors only flag this item, and the loop goes on with the next
                        // one; cancellation leaves the loop for the outer catch.
                        if (e is CancellationException) {
                            throw e // 直接抛出 CancellationException
                        }
                    }
                }
                Log.e("WiFiP2PUtils", " =>>>>>>  sendScanResultChannel is empty ")
                // Reached when the loop ends normally; a scanProgress of 1 falls into the success
                // branch of reportTransferEnd.
                WifiP2pUtils.uiState.scanProgress.postValue(1)
                WifiP2pUtils.uiState.transferEnd.postValue(true)
            } catch (e: Exception) {
                println("Error in sending process: ${e.message}")
                e.printStackTrace()
                WifiP2pUtils.uiState.scanProgress.postValue(-1)
                Log.d("WiFiP2PUtils", " 错误 5 " + e.message)
                WifiP2pUtils.uiState.connectSocketError.postValue(-1)
            } finally {
                reportTransferEnd()
            }
    }

    private fun reportTransferEnd() {
        // Fractional seconds since the mark set at the start of invoke.
        val transferEnd = WifiP2pUtils.lastSendMark.elapsedNow().toDouble(DurationUnit.SECONDS)
        // the bytes chosen to send, and those sent: the rows' counts, which no pending post delays
        var uploadSize = WifiP2pUtils.uiState.scanMessage.value?.sumOf { it.selectedSize }
        var uploadSize1 = WifiP2pUtils.uiState.scanMessage.value?.sumOf { it.sentSize }
        // Null comes from an unset scanMessage, and negative sums are also clamped to zero.
        if (uploadSize == null || uploadSize < 0) {
            uploadSize = 0L
        }
        if (uploadSize1 == null || uploadSize1 < 0) {
            uploadSize1 = 0L
        }
        // The sent share in whole percent; 100 only once every chosen byte was sent.
        val uploadProgress = if (uploadSize > 0) (uploadSize1 * 100 / uploadSize).toInt() else 0

        val sendStatus = WifiP2pUtils.uiState.scanProgress.value
        var status = ""
        if (sendStatus != null) {
            // For example, 2000 bytes chosen and 500 sent give 25, so the label follows
            // scanProgress: -1 gives failure, 0 gives stop, and anything else gives success. At
            // 100 it is success whatever scanProgress holds, and a null scanProgress leaves the
            // status empty.
            if (uploadProgress<100) {
                if (sendStatus == -1) {
                    status = "失败";
                } else if (sendStatus == 0) {
                    status = "停止";
                } else {
                    status = "成功";
                }
            } else {
                status = "成功";
            }
        }
        // Logged for every outcome, with the duration, formatted sent size, status and percent as
        // labels.
        AnalyticsLogger.logEventWithLabels(
            "info_TransferFail",
            transferEnd.toString(),    // 传输耗时
            AppUtils.formatFileSize(uploadSize1),          // 传输大小
            status,       // 传输状态
            uploadProgress.toString()            // 传输进度
        )

        Log.e("WiFiP2PUtils", " =>>>>>>  " + "transferEnd time : " +  transferEnd + "  send size : " + AppUtils.formatFileSize(uploadSize1) + " send status : " + status + " send progress : " + uploadProgress + " ====>")
    }

}
