package logging

import android.util.Log
import app.transfer2.AppConfig
import wifi.p2p.LogConfig

/**
 * The app's logger: each line goes to logcat and to the appenders of the installed LogConfig.
 */
object Logger2 {
    private const val DEFAULT_TAG = "ChatsGo"

    @JvmStatic
    fun log(msg: String) = log(Log.INFO, DEFAULT_TAG, msg)

    @JvmStatic
    fun log(priority: Int, msg: String) = log(priority, DEFAULT_TAG, msg)

    @JvmStatic
    fun logAt(priority: Int, msg: String) = log(priority, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = log(Log.INFO, tag, msg)

    @JvmStatic
    fun logWithTag(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        // Logcat first, then the appenders, so a failing appender does not stop the logcat line.
        Log.println(priority, tag, msg)
        // With no LogConfig installed, lines go only to logcat. Null appenders are skipped.
        LogConfig.getInstance()?.appenders?.forEach { it?.append(priority, tag, msg) }
    }

    @JvmStatic
    fun error(msg: String) = log(Log.ERROR, DEFAULT_TAG, msg)

    /**
     * The stack trace follows the message after a newline, as one entry.
     */
    @JvmStatic
    fun error(msg: String, t: Throwable) = log(Log.ERROR, DEFAULT_TAG, msg + "\n" + Log.getStackTraceString(t))

    @JvmStatic
    fun logError(msg: String, t: Throwable) = error(msg, t)

    /** The throwable's own text is the message. */
    @JvmStatic
    fun logException(t: Throwable) = error(t.toString(), t)

    @JvmStatic
    fun logCrash(t: Throwable) = error("crash", t)

    /** Debug output is on in a build whose app name says debug. */
    @JvmStatic
    fun isDebug(): Boolean = AppConfig.isDebugBuild()

    /** Whether a licence is registered; the scan screen asks this before it goes on. */
    @JvmStatic
    fun isRegistered(): Boolean = AppConfig.isRegistered()
}
