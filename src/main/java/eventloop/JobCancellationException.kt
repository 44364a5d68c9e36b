package eventloop

import java.util.concurrent.CancellationException

class JobCancellationException : CancellationException {
    /**
     * The job that was cancelled.
     */
    @JvmField
    @Transient // not serialized
    val job: f0_2

    constructor(message: String, cause: Throwable?, job: f0_2) : super(message) {
        this.job = job
        if (cause != null) initCause(cause)
    }

    override fun fillInStackTrace(): Throwable {
        setStackTrace(emptyArray())
        return this
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"
}
