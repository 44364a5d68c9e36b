package model

/**
 * A running count of exported items and their size in bytes.
 */
data class CallLogProgress(val count: Int, val size: Long)
