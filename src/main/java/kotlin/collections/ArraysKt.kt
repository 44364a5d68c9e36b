@file:JvmName("ArraysKt")
@file:JvmMultifileClass

package kotlin.collections

import channel.ChannelFactory

/**
 * Copies source[startIndex, endIndex) to destination, starting at destinationOffset.
 */
fun <T> l(source: Array<T>, destination: Array<T>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
}

// mask marks the index arguments that fall back to copyInto's defaults
fun <T> n(source: Array<T>, destination: Array<T>, destinationOffset: Int, startIndex: Int, endIndex: Int, mask: Int) {
    // For example, mask 8 copies from startIndex to the end of source.
    ArraysKt___ArraysJvmKt.copyInto(
        source,
        destination,
        if (mask and 2 != 0) 0 else destinationOffset,
        if (mask and 4 != 0) 0 else startIndex,
        if (mask and 8 != 0) source.size else endIndex
    )
}

fun j(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
}

fun k(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
}

fun m(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
}

/**
 * Resets every slot to ChannelFactory.EMPTY.
 */
fun q(array: Array<Any?>) = ArraysKt___ArraysJvmKt.fill(array, ChannelFactory.EMPTY)

/**
 * Sets every slot to -1.
 */
fun p(array: IntArray) = ArraysKt___ArraysJvmKt.fill(array, -1)

/**
 * Resets only [fromIndex, toIndex), and the end index is excluded.
 */
fun o(array: Array<Any?>, fromIndex: Int, toIndex: Int) = ArraysKt___ArraysJvmKt.fill(array, ChannelFactory.EMPTY, fromIndex, toIndex)

/**
 * Wraps the elements in angle brackets and separates them with ", ".
 */
fun <T> r(array: Array<T>, buffer: StringBuilder, transform: ((T) -> CharSequence)?) {
    ArraysKt___ArraysKt.joinTo(array, buffer, prefix = "<", postfix = ">", transform = transform)
}

fun <T> s(array: Array<T>): String = ArraysKt___ArraysKt.joinToString(array)
