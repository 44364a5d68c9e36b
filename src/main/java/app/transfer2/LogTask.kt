/*
 * Runs one of three jobs chosen by taskType. 0 appends the message as one line to LogUtil's log
 * file. 1 reports a connected client and posts true to the peer-connected state. Any other value
 * hands the message to WifiP2pUtils.onClientDisconnected.
 */
package app.transfer2

import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

class LogTask(
    val message: String,
    val taskType: Int // 0: 写入日志文件；1: 客户端已连接；其他: 客户端断开
) : Runnable {
    override fun run() {
        // 使用 when 语句处理不同任务
        when (taskType) {
            1 -> {
                WifiP2pUtils.logMessage("客户端 $message 已连接。")
                WifiP2pUtils.uiState.isPeerConnected.postValue(true)
            }

            0 -> {
                try {
                    val logFile: File = LogUtil.logFile
                    val bufferedWriter = BufferedWriter(
                        FileWriter(
                            logFile,
                            true
                        )
                    )
                    // use closes the writer even if writing throws. An IOException from opening or
                    // writing is only logged, so that line is lost.
                    bufferedWriter.use { writer ->
                        writer.write(message)
                        writer.newLine()
                        writer.flush()
                    }
                } catch (ex: IOException) {
                    Log.e("LogOut", "Error writing to log file", ex)
                }
            }

            else -> {
                WifiP2pUtils.onClientDisconnected(message)
            }
        }
    }
}
