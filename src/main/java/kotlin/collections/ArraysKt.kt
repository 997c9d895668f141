@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import unnamed.ArrayMapFunction

/**
 * Copies this array or its subrange into the [destination] array.
 *
 * Bits of [defaultMask] select the arguments that take their default values.
 */
public fun <T> Array<out T>.`O000oŠO000o͗Š`(
    destination: Array<T>,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    defaultMask: Int
) {
    // Mask bits 2, 4 and 8 restore defaults: offset 0, start 0, end size. For example, mask 8 with
    // start 3 copies from index 3 to the end. Bit 1 is never read.
    copyInto(
        destination,
        if ((defaultMask and 2) != 0) 0 else destinationOffset,
        if ((defaultMask and 4) != 0) 0 else startIndex,
        if ((defaultMask and 8) != 0) size else endIndex
    )
}

/**
 * Fills the given range of this array with the provided [value].
 */
public fun Array<Any?>.`O00ooťO00ooӂť`(
    value: Any?,
    fromIndex: Int,
    toIndex: Int
) {
    // The range is half-open: fromIndex is inclusive and toIndex is exclusive.
    fill(value, fromIndex, toIndex)
}

/**
 * Fills the whole array with the provided [value].
 */
public fun Array<Any?>.`O0O0oŦO0O0oࢼŦ`(value: Any?) {
    fill(value)
}

/**
 * Joins elements of this array into the given [buffer], wrapped in "<" and ">".
 *
 * The elements of the array are converted to string using the [transform] function.
 */
public fun <T> Array<out T>.`O0OOoŨO0OOoચŨ`(
    buffer: StringBuilder,
    transform: ((T) -> CharSequence)?
) {
    // A null transform falls back to each element's toString, and the separator stays ", ", so [1,
    // 2] gives "<1, 2>".
    joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

/**
 * Creates a string from all the elements without separator, using the given [prefix] and [postfix].
 */
public fun <T> Array<out T>.`O0Oo0ũO0Oo0ಒũ`(
    prefix: String,
    postfix: String,
    transform: ((T) -> CharSequence)?
): String {
    // The empty separator concatenates directly: ["a", "b"] with "(" and ")" gives "(ab)".
    return joinToString("", prefix, postfix, transform = transform)
}

/**
 * Returns a list containing the results of applying the given [transform] function
 * to each element in the original array.
 */
public fun Array<out Any?>.`O0OooūO0Oooېū`(transform: ArrayMapFunction): List<*> {
    return map(transform)
}

/**
 * Copies this array or its subrange into the [destination] array.
 */
@SinceKotlin("1.3")
public fun ShortArray.`oOOooşoOOooವş`(
    destination: ShortArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    // endIndex is exclusive, and copyInto throws if either the source range or the destination
    // slice runs past its array.
    copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Copies this array or its subrange into the [destination] array.
 */
@SinceKotlin("1.3")
public fun <T> Array<out T>.`oOoOŞoOoO๓Ş`(
    destination: Array<T>,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Copies this array or its subrange into the [destination] array.
 */
@SinceKotlin("1.3")
public fun IntArray.`oOooOęoOooOၑę`(
    destination: IntArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Copies this array or its subrange into the [destination] array.
 */
@SinceKotlin("1.3")
public fun LongArray.`oOoooĚoOoooюĚ`(
    destination: LongArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    copyInto(destination, destinationOffset, startIndex, endIndex)
}
