/*
 * Runs one of six behaviours chosen by the constant c: case 2 drains the LogUtil queue into the
 * log, and case 4 binds a server socket and accepts clients until it closes. Cases 3, 5 and 6 only
 * write status messages, and any other value reports a stop timeout. Case 4 posts d(5) to EventBus
 * once the port is known, posts d(6) when it exits because the socket closed, and posts
 * ErrorLogTask for other failures, so the status messages come from separate instances of this
 * same class.
 */
package androidx.camera.core.processing

import android.util.Log
import tools.EventBus
import transfer.ErrorLogTask
import app.transfer2.LogUtil
import app.transfer2.WifiP2pUtils
import java.io.IOException
import java.net.ServerSocket

class d(val c: Int) : Runnable {
    override fun run() {
        when (c) {
            2 -> {
                val writerThread = Thread.currentThread()
                var interruptedException: InterruptedException? = null
                try {
                    writerLoop@ while (true) {
                        val bool = LogUtil.isInitialized()
                        val logQueue = LogUtil.logQueue
                        try {
                            // The loop ends only when LogUtil is no longer initialized and the
                            // queue is empty, so lines queued before shutdown are still written.
                            if (!bool && logQueue.isEmpty()) {
                                break
                            }
                            // take() blocks, so while LogUtil stays initialized and nothing is
                            // queued, the thread waits here.
                            val line = logQueue.take() // 阻塞直到有新项可用
                            LogUtil.appendLogLine(line!!)
                        } catch (e: InterruptedException) {

                            interruptedException = e
                        }
                        // interruptedException is set only by the catch above; until then the loop
                        // keeps draining.
                        if (interruptedException == null) continue@writerLoop
                        // Catching InterruptedException clears the thread's interrupt flag, so it
                        // is set again for code that runs later on this thread.
                        writerThread.interrupt() // 恢复中断状态
                        Log.w("LogOut", "Log writer thread interrupted.", interruptedException)
                        break
                    }
                } finally {
                    Log.i("LogOut", "Log writer thread finished.")
                }
            }

            3 -> {
                WifiP2pUtils.logMessage("服务器已停止。")
            }

            4 ->{
                try {
                    // The port is stored before d(5) is posted, so case 5 prints the newly bound
                    // port.
                    val portAndSocket: Pair<ServerSocket, Int> = WifiP2pUtils.findAvailablePort()
                    WifiP2pUtils.defaultPort = portAndSocket.second
                    WifiP2pUtils.serverSocket = portAndSocket.first
                    Log.e("WiFiP2PUtils", "ServerSocket 创建！！！！")
                    val task = d(5)
                    EventBus.post(task)
                    while (WifiP2pUtils.serverSocket != null && !WifiP2pUtils.serverSocket!!.isClosed) {
                        try {
                            // accept() blocks until a client connects; each client is passed on
                            // and the loop waits for the next.
                            val clientSocket = WifiP2pUtils.serverSocket!!.accept()
                            Log.e("WiFiP2PUtils", "serverSocket!!.accept() ===> $clientSocket")
                            WifiP2pUtils.acceptClientSocket(clientSocket)
                        } catch (ioException: IOException) {

                            // 如果是由于套接字被关闭导致的异常，则退出循环
                            if (WifiP2pUtils.serverSocket == null || WifiP2pUtils.serverSocket!!.isClosed) {
                                // An IOException on a closed or cleared socket counts as a normal
                                // stop and posts d(6); any other IOException posts ErrorLogTask
                                // with code 2, and both end the loop.
                                val task: d =
                                    d(6)
                                EventBus.post(task)
                                break
                            }
                            // 连接失败
                            val task: ErrorLogTask = ErrorLogTask(ioException, 2)
                            EventBus.post(task)
                            break
                        }
                    }
                } catch (e: IOException) {
                    // ServerSocket 创建失败
                    val task: ErrorLogTask = ErrorLogTask(e, 3)
                    // Code 3 marks a failure in findAvailablePort, before any client was accepted.
                    EventBus.post(task)
                }finally {
                    // Runs on every exit path, including the accept-loop breaks, so the socket is
                    // released however case 4 ends.
                    WifiP2pUtils.closeServerSocket()
                }
            }
            5 -> {
                WifiP2pUtils.logMessage("服务器正在端口 ${WifiP2pUtils.defaultPort} 等待连接...\n ")
            }
            6 ->{
                WifiP2pUtils.logMessage("服务器套接字已关闭。")
            }
            else -> {
                // Reached for any c outside 2 to 6, for example d(1) or d(7).
                WifiP2pUtils.uiState.connectTimeOut.setValue(-3)
                Log.e("userTransferStop", "stop time out . send  connectTimeOut = -3!  ")
            }
        }
    }
}
