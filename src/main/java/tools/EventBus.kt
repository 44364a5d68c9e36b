package tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService

/**
 * Runs small tasks on the main thread and keeps the shared executors by type and priority.
 */
object EventBus {
    @JvmField
    val pools: MutableMap<Int, MutableMap<Int, ExecutorService>> = HashMap()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Queues the task on the main thread.
     */
    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }
}
