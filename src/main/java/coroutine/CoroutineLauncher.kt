package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * The socket test screen's scopes and jobs, on kotlinx.coroutines.
 */
object CoroutineLauncher {
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /**
     * The job starts at once in scope; cancelling the scope cancels it too.
     */
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): ScanJobHandle =
        ScanJobHandle(scope.launch(block = block))

    /**
     * Jobs launched into the scope after this are cancelled at once.
     */
    fun cancelScope(scope: CoroutineScope) = scope.cancel()
}

object DispatcherProvider {
    /**
     * Used for blocking socket work.
     */
    val ioDispatcher: CoroutineContext = Dispatchers.IO
}

/** A launched job, as the screen checks and cancels it. */
class ScanJobHandle(private val job: Job) {
    fun isActive(): Boolean = job.isActive

    /**
     * A null cause gives the default cancellation exception.
     */
    fun cancel(cause: CancellationException?) = job.cancel(cause)
}
