/*
 * Writes app log lines to Logcat and, when debug mode is on and init has succeeded, to a
 * timestamped text file in a fixed app_logs folder. init must run first: it assigns logFile, trims
 * the folder to five log files, and marks the logger ready and starts the daemon writer thread
 * only if the all-files storage permission is granted. writeLog formats each line and puts it on
 * logQueue. appendLogLine instead submits a LogTask to the single-thread executor, so those tasks
 * run one at a time in submission order.
 */
package app.transfer2

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import app.scan.PermissionUtils
import app.common.GeneralUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

object LogUtil {
    private const val TAG = "LogOut"
    /**
     * Assigned by init before the permission check, so it can be set even when isInitialized stays
     * false.
     */
    lateinit var logFile: File
    /**
     * Becomes true only after the log file exists, just before the writer thread starts; writeLog
     * queues nothing while it is false.
     */
    private var isInitialized = false
    private lateinit var logContext: Context
    private val logExecutor = Executors.newSingleThreadExecutor()
    /**
     * The queue is unbounded, so put in writeLog never waits for space; lines stay here until
     * something takes them.
     */
    val logQueue = LinkedBlockingQueue<String>()

    fun isInitialized(): Boolean = isInitialized

    /**
     * Lets callers change the flag directly, without init's directory, file and permission steps.
     */
    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    fun getLogExecutor(): ExecutorService = logExecutor

    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    // 日志目录路径
    private const val LOG_DIRECTORY_PATH = "/storage/emulated/0/chatsgo"

    /**
     * 从日志文件名 log_xxx.txt 中取出时间戳部分，不是日志文件名时返回 null。
     */
    fun extractTimestamp(fileName: String): String? {
        if (fileName.startsWith("log_") && fileName.endsWith(".txt")) {
            // Both affixes are four characters long, so this strips them: "log_abc.txt" gives
            // "abc" and "log_.txt" gives an empty string. A name matching both affixes has at
            // least eight characters, so the range is never reversed.
            return fileName.substring(4, fileName.length - 4)
        }
        return null
    }

    fun parseLogFileDate(fileName: String): String? = extractTimestamp(fileName)

    /**
     * 初始化日志工具，创建日志目录和文件。
     * * @param context 用于检查存储权限的上下文。
     */
    fun init(context: ContextWrapper) {
        // With debug mode off, nothing is set up; the write methods check the same flag and return
        // as well.
        val debugFlag = AppConfig.isNameDebugMode()
        if (!debugFlag){
            Log.e("LogOut", "isNameDebugMode return.")
            return
        }

        // A second call after a successful init returns here, so it does not open another file or
        // start another writer thread.
        if (isInitialized) {
            Log.w(TAG, "LogUtil already initialized.")
            return
        }

        // Storing the application context keeps this object from holding on to the activity or
        // service that was passed in.
        logContext = context.applicationContext
        try {
            // 1. 确定日志目录
            val logDir = File(LOG_DIRECTORY_PATH, "app_logs")

            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    Log.e(TAG, "Failed to create log directory: ${logDir.absolutePath}")
                    isInitialized = false
                    return
                }
            }

            // 清理旧日志文件
            cleanupOldLogFiles(logDir)

            // 2. 创建带时间戳的日志文件名
            val timestamp = fileNameFormat.format(Date())
            // Cleanup has already run, so this new file is not among the files it counted. Names
            // have one-second precision, so two inits in the same second get the same name, and
            // createNewFile is skipped because the file already exists.
            logFile = File(logDir, "log_$timestamp.txt")

            val permissions = PermissionUtils.hasPermission(logContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            // Without the permission, the file is not created and isInitialized keeps its old
            // value, even though logFile is already assigned.
            if (permissions){
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                isInitialized = true
                Log.i(TAG, "LogUtil initialized. Log file: ${logFile.absolutePath}")
                startWriterThread()
            }else {
                Log.e(TAG, "LogUtil initialized failed! not permissions")
            }
        } catch (e: IOException) {
            Log.e(TAG, "Failed to initialize LogUtil or create log file", e)
            // On an I/O or security failure the logger stays not ready, so writeLog prints to
            // Logcat only.
            isInitialized = false
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException during LogUtil initialization", e)
            isInitialized = false
        }
    }

    // --- 私有写入方法 ---

    /**
     * 核心日志写入逻辑。
     */
    private fun writeLog(level: String, tag: String, message: String) {
        // 1. 格式化日志
        val debugFlag = AppConfig.isNameDebugMode()
        if (!debugFlag){
            Log.e("LogOut", "isNameDebugMode return.")
            return
        }
        val timestamp = timestampFormat.format(Date())
        val str1 = StringBuilder().append(timestamp).append(" ").append(level).append("/").append(tag)
        // The prefix (timestamp, a space, then level/tag), ": " and the message are passed to
        // appendTwoStrings to build the queued line.
        val logLine = GeneralUtils.appendTwoStrings(str1, ": ", message)

        // 2. 同时使用系统 Log 打印
        when (level) {
            "D" -> Log.d(tag, message, null)
            "E" -> Log.e(tag, message, null)
            "I" -> Log.i(tag, message, null)
            "V" -> Log.v(tag, message, null)
            "W" -> Log.w(tag, message, null)
        }

        // 3. 检查初始化状态
        if (!isInitialized) {
            // The Logcat copy above is printed even when the file logger is not ready; only
            // queueing depends on isInitialized. A level other than D, E, I, V or W skips Logcat
            // but is still queued.
            Log.e(TAG, "isInitialized $isInitialized 没有初始化！！")
            return
        }

        // 将日志行放入队列
        try {
            logQueue.put(logLine)
        } catch (e: InterruptedException) {
            // 如果线程中断，恢复中断状态并记录错误
            Thread.currentThread().interrupt()
            Log.e(TAG, "Failed to queue log message", e)
        }
    }

    /**
     * 检查并删除旧的日志文件，只保留最新的 5 个。
     * @param logDir 日志文件所在的目录。
     */
    private fun cleanupOldLogFiles(logDir: File ) {
        if (!logDir.exists() || !logDir.isDirectory) return

        // 过滤出日志文件
        val logFiles = logDir.listFiles(LogFileFilter())

        // 如果日志文件数量未超过限制，则退出
        if (logFiles == null || logFiles.size <= 5) {
            // If there are five or fewer matching files, or listFiles returns null, the folder is
            // left untouched.
            return
        }

        Log.e(TAG, "Log file count (${logFiles.size}) exceeds limit (5). Starting cleanup...")

        try {
            // 1. 排序，最旧的文件在最前面
            val sortedFiles = logFiles.sortedWith(FileTimeComparator())

            // 2. 确定需要删除的文件数量
            val filesToDelete = sortedFiles.size - 5

            // 3. 删除最旧的文件
            for (i in 0 until filesToDelete) {
                // Deletes the first size - 5 files in FileTimeComparator order. For example, with
                // 8 files, indices 0 to 2 are removed and 5 remain. A failed delete is only
                // logged, so more than five files can remain.
                val fileToDelete = sortedFiles[i]
                if (fileToDelete.delete()) {
                    Log.i(TAG, "Deleted old log file: ${fileToDelete.name}")
                } else {
                    Log.w(TAG, "Failed to delete old log file: ${fileToDelete.name}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during log file cleanup", e)
        }
    }


    // --- 后台线程实现 ---
    /**
     * 启动一个后台线程来处理日志队列中的消息，并将其写入文件。
     * 确保主线程（UI线程）不会因为文件I/O而阻塞。
     */
    private fun startWriterThread() {
        // This method runs the given runnable on a thread that it names, marks as daemon and
        // starts.
        val thread = Thread(androidx.camera.core.processing.d(2))
        thread.name = "LogUtil-WriterThread"
        // As a daemon thread, it does not keep the JVM from exiting.
        thread.isDaemon = true
        thread.start()
    }

    /**
     * This path never touches logQueue or isInitialized; it needs only debug mode and an assigned
     * logFile.
     */
    fun appendLogLine(line: String) {

        val debugFlag = AppConfig.isNameDebugMode()
        if (!debugFlag){
            Log.e("LogOut", "isNameDebugMode return.")
            return
        }
        // 在访问 logFile 前检查初始化状态
        if (!::logFile.isInitialized) {
            // 日志未初始化时直接忽略
            return
        }

        // Each task goes to the single-thread executor, so appended lines are handled one after
        // another in the order they were submitted.
        val task = LogTask(line, 0)

        // 提交任务到单线程执行器
        logExecutor.execute(task)
    }

    fun write(level: String, tag: String, message: String) = writeLog(level, tag, message)

    fun logError(tag: String, message: String){
        writeLog("E", tag, message)
    }

    fun logUpdateList(message: String){
        // The tag keeps its trailing space as written.
        writeLog("D", "updateList ", message)
    }

}
