package logging

import android.util.Log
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
    fun log(tag: String, msg: String) = log(Log.INFO, tag, msg)

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
        LogConfig.getInstance()?.appenders?.forEach { it?.append(priority, tag, msg) }
    }

    @JvmStatic
    fun error(msg: String) = log(Log.ERROR, DEFAULT_TAG, msg)

    @JvmStatic
    fun error(msg: String, t: Throwable) = log(Log.ERROR, DEFAULT_TAG, msg + "\n" + Log.getStackTraceString(t))

    @JvmStatic
    fun logCrash(t: Throwable) = error("crash", t)
}
