package util

/**
 * A negative index throws IndexOutOfBoundsException too, as List.get does.
 */
object ListUtils {
    /** The item at the index; an index past the end throws. */
    fun itemAt(index: Int, list: List<*>) = list[index]
}
