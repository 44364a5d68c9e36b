@file:JvmName("CollectionsKt")
@file:JvmMultifileClass

package kotlin.collections

import java.util.EnumSet
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

fun <T> c(collection: MutableCollection<in T>, iterable: Iterable<T>) {
    CollectionsKt__MutableCollectionsKt.addAll(collection, iterable)
}

fun <T> d(collection: MutableCollection<in T>, sequence: Sequence<T>) {
    CollectionsKt__MutableCollectionsKt.addAll(collection, sequence)
}

fun <T> e(collection: MutableCollection<in T>, elements: Array<out T>) {
    CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
}

/**
 * Gives the size of a collection, or 10 for any other iterable.
 */
fun f(iterable: Iterable<Any?>) = CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10)

/**
 * The element comes first and the set second.
 */
fun g(c: Class<*>, set: Set<Class<*>>) = CollectionsKt___CollectionsKt.contains(set, c)

/**
 * The count comes before the list. Throws if the count is negative.
 */
fun <T> h(n: Int, list: List<T>) = CollectionsKt___CollectionsKt.drop(list, n)

/**
 * An empty collection gives an empty range.
 */
fun i(o: Collection<*>): IntRange = CollectionsKt__CollectionsKt.getIndices(o)

fun <T> j(list: List<T>, builder: StringBuilder, s: String): Appendable = CollectionsKt___CollectionsKt.joinTo(list, builder, separator = s)

// mask marks the arguments that fall back to joinToString's defaults
fun <T> k(
    collection: Collection<T>,
    s: String?,
    s1: String?,
    s2: String?,
    transform: ((T) -> CharSequence)?,
    mask: Int
): String = CollectionsKt___CollectionsKt.joinToString(collection,
    separator = if (mask and 1 != 0) ", " else s!!,
    prefix = if (mask and 2 != 0) "" else s1!!,
    postfix = if (mask and 4 != 0) "" else s2!!,
    limit = if (mask and 8 != 0) -1 else 0,
    transform = if (mask and 32 != 0) null else transform)

/**
 * Returns null for an empty list.
 */
fun <T : Comparable<T>> l(list: ArrayList<T>) = CollectionsKt___CollectionsKt.minOrNull(list)

/**
 * Keeps only the elements the predicate accepts.
 */
fun <T : Enum<T>> m(set: EnumSet<T>, predicate: (T) -> Boolean) {
    CollectionsKt__MutableCollectionsKt.retainAll(set, predicate)
}

/**
 * Throws unless the collection holds exactly one element.
 */
fun <T> n(collection: Collection<T>) = CollectionsKt___CollectionsKt.single(collection)

fun <T : Comparable<T>> o(list: List<T>) = CollectionsKt___CollectionsKt.sorted(list)

/**
 * The count comes before the list.
 */
fun <T> p(n: Int, list: List<T>) = CollectionsKt___CollectionsKt.take(list, n)

fun q(list: List<Int>) = CollectionsKt___CollectionsKt.toIntArray(list)

fun <T> r(list: ArrayList<T>) = CollectionsKt___CollectionsKt.toSet(list)

/**
 * The result is as long as the shorter list.
 */
fun <T, R> s(list: List<T>, list1: ArrayList<R>) = CollectionsKt___CollectionsKt.zip(list, list1)
