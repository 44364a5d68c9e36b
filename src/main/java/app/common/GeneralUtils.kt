/*
 * Groups stateless helpers: releasing resources, shutting down executors, mapping a status to a
 * flag, small arithmetic and hashing, and many StringBuilder wrappers that join prefixes, numbers
 * and suffixes in a fixed order. Each function works only on its arguments. The ones that take a
 * StringBuilder change that builder in place.
 */
package app.common

import android.content.res.TypedArray
import android.graphics.Canvas
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.fragment.app.Fragment
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.InlineMarker

object GeneralUtils {

/**
 * A non-null argument matches the first branch and is closed, so any exception from close
 * propagates to the caller. A null argument falls to the else branch and throws
 * IllegalArgumentException.
 */
fun closeQuietly(closeable: AutoCloseable?) {
    when (closeable) {
        is AutoCloseable -> closeable.close()
        is ExecutorService -> closeable.shutdownAndAwait()
        is TypedArray -> closeable.recycle()
        is MediaMetadataRetriever -> closeable.release()
        is MediaDrm -> closeable.release()
        else -> throw IllegalArgumentException()
    }
}

/**
 * Shuts the executor down and blocks until its tasks finish. ForkJoinPool.commonPool() ignores
 * shutdown, so it is skipped here.
 */
private fun ExecutorService.shutdownAndAwait() {
    if (this !== ForkJoinPool.commonPool()) {
        var terminated = isTerminated
        if (!terminated) {
            shutdown()
            var transferInterrupted = false
            // Waits in one-day slices until the executor terminates. An interrupt does not end the
            // wait; only the first one escalates to shutdownNow, which interrupts running tasks.
            while (!terminated) {
                try {
                    terminated = awaitTermination(1L, TimeUnit.DAYS)
                } catch (interruptedException: InterruptedException) {
                    if (!transferInterrupted) {
                        shutdownNow()
                        transferInterrupted = true
                    }
                }
            }
            // The flag is restored after the loop rather than inside it, so awaitTermination does
            // not throw again at once on each pass.
            if (transferInterrupted) { // Set the interrupt flag on the way out
                Thread.currentThread().interrupt()
            }
        }
    }
}

fun concatTwo(first: String, second: String): String = first + second

fun concatThree(first: String, second: String, third: String): String = first + second + third

/**
 * Statuses 1 to 3 map to false and 4 or 5 map to true. Any other value, including 0 or a negative,
 * throws NullPointerException.
 */
fun regCode(status: Int): Boolean =
    when (status) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }

/**
 * Example: value 5, origin 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
 */
fun scaleDifference(value: Float, origin: Float, scale: Float, offset: Float): Float =
    (value - origin) * scale + offset

/**
 * Int arithmetic wraps on overflow, so the result can be negative.
 */
fun mixHash(seed: Int, multiplier: Int, text: String): Int =
    (text.hashCode() + seed) * multiplier

/**
 * Offset counts from the end, starting at 1. With three elements, offset 1 reads index 2, the last
 * one. Offset 0, or any offset above the size, throws IndexOutOfBoundsException.
 */
fun elementFromEnd(offset: Int, list: List<*>): Any? = list[list.size - offset]

fun formatTwoInts(first: Int, second: Int, prefix: String, separator: String): String =
    StringBuilder(prefix).append(first).append(separator).append(second).toString()

fun appendInt(value: Int, prefix: String): String =
    StringBuilder(prefix).append(value).toString()

fun concatInt(value: Int, prefix: String): String = appendInt(value, prefix)

fun wrapInt(value: Int, prefix: String, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

fun appendLong(prefix: String, value: Long): String =
    StringBuilder(prefix).append(value).toString()

fun concatLong(prefix: String, value: Long): String = appendLong(prefix, value)

fun wrapFragment(prefix: String, fragment: Fragment, suffix: String): String =
    StringBuilder(prefix).append(fragment).append(suffix).toString()

fun joinTwo(first: String, second: String): String =
    StringBuilder(first).append(second).toString()

fun joinThree(first: String, second: String, third: String): String =
    StringBuilder(first).append(second).append(third).toString()

/**
 * Appends to the caller's builder, so the builder keeps the value and text afterwards. The
 * returned string is a snapshot of its whole content.
 */
fun appendLongAndText(builder: StringBuilder, value: Long, text: String): String {
    builder.append(value)
    builder.append(text)
    return builder.toString()
}

/**
 * The value is appended before the text, even though the text comes first in the parameter list.
 */
fun appendIntAndText(builder: StringBuilder, text: String, value: Int): String {
    builder.append(value)
    builder.append(text)
    return builder.toString()
}

fun appendTwoAndBuild(builder: StringBuilder, first: String, second: String): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

@JvmStatic
fun appendTwoStrings(builder: StringBuilder, first: String, second: String): String = appendTwoAndBuild(builder, first, second)

/**
 * Argument order differs from output order: first 3, prefix "(", second 4, separator "," and
 * suffix ")" build "(3,4)".
 */
fun builderTwoInts(first: Int, prefix: String, second: Int, separator: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)

fun builderWrapInt(value: Int, prefix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

fun builderOf(text: String): StringBuilder = StringBuilder().append(text)

fun builderOfTwo(first: String, second: String): StringBuilder =
    StringBuilder().append(first).append(second)

fun builderOfThree(first: String, second: String, third: String): StringBuilder =
    StringBuilder(first).append(second).append(third)

fun builderOfFive(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder =
    StringBuilder(first).append(second).append(third).append(fourth).append(fifth)

fun buildQuad(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder =
    builderOfFive(first, second, third, fourth, fifth)

/**
 * Rolls the canvas back to saveCount, dropping every save made after that count. The marker calls
 * take the two ints as given.
 */
fun restoreCanvasInFinally(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
    InlineMarker.finallyStart(startMarker)
    canvas.restoreToCount(saveCount)
    InlineMarker.finallyEnd(endMarker)
}

fun logDebugInt(value: Int, prefix: String, tag: String) {
    Log.d(tag, StringBuilder(prefix).append(value).toString())
}

@JvmStatic
fun logDebug(value: Int, prefix: String, tag: String) = logDebugInt(value, prefix, tag)
}
