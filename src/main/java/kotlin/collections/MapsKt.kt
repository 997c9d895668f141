package kotlin.collections

import java.util.AbstractMap
import java.util.SortedMap

/**
 * Returns a new [SortedMap][java.util.SortedMap] with the specified [comparator] with the copy of this map contents.
 */
public fun <K, V> LinkedHashMap<K, V>.`oOoOŞoOoO๓Ş`(comparator: Comparator<in K>): SortedMap<K, V> {
    // When keys compare equal, the later value replaces the earlier one under the first key.
    return toSortedMap(comparator)
}

/**
 * Returns the value for the given key.
 * @throws NoSuchElementException when the map doesn't contain a value for the specified key.
 */
@SinceKotlin("1.1")
public fun <V> LinkedHashMap<String, V>.`oOooOęoOooOၑę`(key: String): V {
    // Absent keys throw instead of returning null.
    return getValue(key)
}

/**
 * Returns a read-only copy of the map.
 */
@SinceKotlin("1.1")
public fun <K : Any?, V : Any?> AbstractMap<K, V>.`oOoooĚoOoooюĚ`(): Map<K, V> {
    return toMap()
}
