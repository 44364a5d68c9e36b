package logging

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines to one file a day in [directory]; files older than [retentionMillis] are
 * deleted when the logger is created.
 */
class FileLogger private constructor(private val directory: File, private val retentionMillis: Long) : LogAppender {
    /**
     * SimpleDateFormat is not thread-safe; both formats are used only inside the synchronized
     * append.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    init {
        directory.mkdirs()
        // Cleanup runs only at creation and deletes any file in the directory older than the
        // cutoff. For example, a 7-day retention removes files last modified over 7 days ago.
        val oldest = System.currentTimeMillis() - retentionMillis
        directory.listFiles()?.filter { it.isFile && it.lastModified() < oldest }?.forEach { it.delete() }
    }

    @Synchronized
    override fun append(priority: Int, tag: String, msg: String) {
        val now = Date()
        try {
            // The name follows the local date, so a new file starts when the day changes.
            File(directory, "log_" + dayFormat.format(now) + ".txt")
                .appendText(timeFormat.format(now) + " " + priority + "/" + tag + ": " + msg + "\n")
        } catch (e: Exception) {
            // Storage not writable: the line still went to logcat.
        }
    }

    companion object {
        private var defaultInstance: FileLogger? = null

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(directory: String, retentionMillis: Long): FileLogger {
            // The first call's directory and retention win; later arguments are ignored.
            return defaultInstance ?: FileLogger(File(directory), retentionMillis).also { defaultInstance = it }
        }
    }
}
