package log

import logging.Logger2

/** The scan screen's name for the app log. */
object LogPrinter {
    /**
     * Same output as Logger2.log: logcat plus the installed appenders.
     */
    fun print(level: Int, tag: String, message: String) = Logger2.log(level, tag, message)
}
