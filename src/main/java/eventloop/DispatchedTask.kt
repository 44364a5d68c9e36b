package eventloop

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

abstract class DispatchedTask<T>(

    @JvmField var resumeMode: Int
) : kotlinx.coroutines.scheduling.h_2(0L, kotlinx.coroutines.scheduling.k_2.f) {

    abstract fun takeState(): Any?

    /**
     * Called when the job of the continuation is no longer active before it is resumed.
     */
    abstract fun cancelCompletedResult(takenState: Any?, cause: CancellationException)

    /**
     * Returns the successful result held by the given state.
     */
    @Suppress("UNCHECKED_CAST")
    open fun getSuccessfulResult(state: Any?): T = state as T

    /**
     * Returns the failure cause held by the given state, if any.
     */
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? o_2)?.a

    abstract val delegate: Continuation<T>

    final override fun run() {
        val taskContext = this.k
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as kotlinx.coroutines.internal.e
            val continuation = delegate.n
            val context = continuation.context
            val oldValue = kotlinx.coroutines.internal.u.b(context, delegate.p)
            val undispatchedCompletion =
                if (oldValue !== kotlinx.coroutines.internal.u.a_2) y.p(continuation, context, oldValue) else null
            try {
                val jobContext = continuation.context
                val state = takeState()
                val exception = getExceptionalResult(state)
                // resume modes 1 and 2 are the cancellable ones
                val job = if (exception == null && (resumeMode == 1 || resumeMode == 2))
                    jobContext[u.k] as W? else null
                if (job != null && !job.a()) {
                    val nce = (job as f0_2).o()
                    cancelCompletedResult(state, nce)
                    continuation.resumeWith(Result.failure(nce))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resumeWith(Result.success(getSuccessfulResult(state)))
                    }
                }
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.M()) {
                    kotlinx.coroutines.internal.u.a(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            val result = runCatching { taskContext!!.javaClass }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val finalException = exception ?: finallyException!!
        val handlerException = x_2("Fatal exception in coroutines machinery for $this. " +
            "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            finalException)
        y.h(this.delegate.context, handlerException)
    }
}
