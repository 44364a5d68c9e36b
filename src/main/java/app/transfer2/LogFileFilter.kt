package app.transfer2

import java.io.File
import java.io.FileFilter

/** Accepts the log files that LogUtil writes (log_<timestamp>.txt). */
class LogFileFilter : FileFilter {
    /**
     * Directories, and names from which LogUtil extracts no timestamp, are skipped.
     */
    override fun accept(file: File): Boolean = file.isFile && LogUtil.extractTimestamp(file.name) != null
}
