package logging

/** Receives each line that Logger2 writes. */
interface LogAppender {
    /**
     * Called on the logging thread for every line, after it has gone to logcat.
     */
    fun append(priority: Int, tag: String, msg: String)
}
