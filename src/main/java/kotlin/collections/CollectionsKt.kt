@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import java.util.EnumSet
import java.util.LinkedHashSet
import kotlin.sequences.Sequence
import unnamed.ElementPredicate
import unnamed.IterableSource
import unnamed.MutableCollectionTarget
import unnamed.OtherIterable

/**
 * Returns a mutable view of this list in reversed order.
 */
public fun <T> ArrayList<T>.`O000oŠO000o͗Š`(): MutableList<T> {
    // Writes through this view change the list, and index 0 maps to its last element.
    return asReversed()
}

/**
 * Returns the collection size of this iterable, defaulting to 10.
 */
@PublishedApi
internal fun <T> Iterable<T>.`O00ooťO00ooӂť`(): Int {
    // Collections report their real size, while other iterables get 10 as a capacity guess.
    return collectionSizeOrDefault(10)
}

/**
 * Returns `true` if [element] is found in the collection.
 */
public fun <T : Any?> Collection<T>.`O0O0oŦO0O0oࢼŦ`(element: T): Boolean {
    return contains(element)
}

/**
 * Returns a list containing only distinct elements from the given list.
 */
public fun <T : Any?> ArrayList<T>.`O0OOoŨO0OOoચŨ`(): List<T> {
    // Keeps the first occurrence of each element, in the original order.
    return distinct()
}

/**
 * Returns a list containing all elements except the last one.
 */
public fun <T> List<T>.`O0Oo0ũO0Oo0ಒũ`(): List<T> {
    // An empty list gives an empty list instead of throwing.
    return dropLast(1)
}

/**
 * Returns a set containing all elements that are contained by both this set and the [other] set.
 */
public infix fun <T> Set<T>.`O0OooūO0Oooېū`(other: Set<T>): Set<T> {
    // The result keeps this set's iteration order, filtered by membership in other.
    return intersect(other)
}

/**
 * Appends the string from all the elements separated using [separator] and using the given [prefix] and [postfix].
 *
 * Bits of [defaultMask] select the arguments that take their default values.
 */
public fun <T> Iterable<T>.`O0o00ŬO0o00̹Ŭ`(
    buffer: Appendable,
    separator: String,
    prefix: String,
    postfix: String,
    transform: ((T) -> CharSequence)?,
    defaultMask: Int
): Appendable {
    // This mask starts one bit higher than the joinToString variant: 2 separator, 4 prefix, 8
    // postfix, 16 limit, 32 marker, 64 transform. Bit 1 is never read.
    return joinTo(
        buffer,
        if ((defaultMask and 2) != 0) ", " else separator,
        if ((defaultMask and 4) != 0) "" else prefix,
        if ((defaultMask and 8) != 0) "" else postfix,
        if ((defaultMask and 16) != 0) -1 else 0,
        // an unset truncation bit leaves the marker null, which is appended as "null"
        if ((defaultMask and 32) != 0) "..." else "null",
        if ((defaultMask and 64) != 0) null else transform
    )
}

/**
 * Creates a string from all the elements separated by ", " and wrapped in "<" and ">".
 */
public fun <T> Iterable<T>.`O0o0oůO0o0oͻů`(): String {
    // A limit of -1 never truncates, so "..." is never appended and [1, 2] gives "<1, 2>".
    return joinToString(", ", "<", ">", -1, "...", null)
}

/**
 * Creates a string from all the elements separated using [separator] and using the given [prefix] and [postfix].
 *
 * Bits of [defaultMask] select the arguments that take their default values.
 */
public fun <T> Iterable<T>.`O0oO0űO0oO0ƙű`(
    separator: String,
    prefix: String,
    postfix: String,
    transform: ((T) -> CharSequence)?,
    defaultMask: Int
): String {
    // Mask bits here are 1 separator, 2 prefix, 4 postfix, 8 limit -1, 16 "..." and 32 null
    // transform. Mask 63 turns [a, b] into "a, b".
    return joinToString(
        if ((defaultMask and 1) != 0) ", " else separator,
        if ((defaultMask and 2) != 0) "" else prefix,
        if ((defaultMask and 4) != 0) "" else postfix,
        if ((defaultMask and 8) != 0) -1 else 0,
        // an unset truncation bit leaves the marker null, which is appended as "null"
        if ((defaultMask and 16) != 0) "..." else "null",
        if ((defaultMask and 32) != 0) null else transform
    )
}

/**
 * Returns the smallest element or `null` if there are no elements.
 */
@SinceKotlin("1.4")
public fun <T : Comparable<T>> ArrayList<T>.`O0oOOŲO0oOOࢲŲ`(): T? {
    return minOrNull()
}

/**
 * Returns a list containing all elements of the original collection without the first occurrence of "value".
 */
public fun Iterable<Any?>.`O0oOoųO0oOoৈų`(): List<Any?> {
    return minus("value")
}

/**
 * Returns a list containing all elements of this collection and then all elements of [elements].
 */
public fun IterableSource.`O0oo0ŴO0oo0ဉŴ`(
    elements: OtherIterable
): List<Any?> {
    return plus(elements)
}

/**
 * Returns a list with elements in reversed order.
 */
public fun <T> List<T>.`O0oooŷO0oooـŷ`(): List<T> {
    return reversed()
}

/**
 * Retains only the elements of this set that match the given [predicate].
 */
public fun <T : Enum<T>> EnumSet<T>.`O0ooŵO0ooॷŵ`(predicate: (T) -> Boolean) {
    retainAll(predicate)
}

/**
 * Returns a list of all elements sorted according to the specified comparator.
 */
public fun <T> Collection<T>.`OOOoźOOOoօź`(
    contentToString: Comparator<in T>
): List<T> {
    // The sort is stable, so elements ranked equal keep their original order.
    return sortedWith(contentToString)
}

/**
 * Returns an array of Int containing all of the elements of this list.
 */
public fun ArrayList<Int>.`OOo0ŻOOo0૭Ż`(): IntArray {
    return toIntArray()
}

/**
 * Returns a mutable copy of the set.
 */
public fun <T : Any?> Set<T>.`OOoOŽOOoOࣗŽ`(): Set<T> {
    // Returns a new set, so later changes leave the source untouched.
    return toMutableSet()
}

/**
 * Returns a set containing all distinct elements from both sets.
 */
public infix fun <T : Any?> Set<T>.`Oo00oƀOo00oરƀ`(other: Set<T>): Set<T> {
    // Elements of this set come first, then new ones from other.
    return union(other)
}

/**
 * Returns `true` if all elements of the set match the given [predicate].
 */
public fun LinkedHashSet<Any?>.`oOOooşoOOooವş`(
    predicate: ElementPredicate
): Boolean {
    // An empty set gives true.
    return all(predicate)
}

/**
 * Appends all elements of the given [elements] sequence to this [MutableCollection].
 */
public fun <T> MutableCollection<in T>.`oOoOŞoOoO๓Ş`(elements: Sequence<T>): Unit {
    addAll(elements)
}

/**
 * Adds all elements of the given array to this collection.
 */
public fun MutableCollectionTarget.`oOooOęoOooOၑę`(elements: Array<out Any?>): Unit {
    addAll(elements)
}

/**
 * Adds all elements of the given iterable to this collection.
 */
public fun <T> MutableCollection<in T>.`oOoooĚoOoooюĚ`(elements: Iterable<T>): Unit {
    addAll(elements)
}
