package tools

import android.os.Handler
import android.os.Looper

/**
 * Runs small tasks on the main thread.
 */
object EventBus {
    /**
     * Built on the first post rather than when the object loads.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Queues the task on the main thread.
     */
    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }
}
