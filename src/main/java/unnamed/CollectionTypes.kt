package unnamed

/**
 * The collection and function types that the extensions in kotlin/collections take, under the
 * names they use.
 */
typealias ArrayMapFunction = (Any?) -> Any?

typealias ElementPredicate = (Any?) -> Boolean

typealias IterableSource = Iterable<Any?>

typealias OtherIterable = Iterable<Any?>

typealias MutableCollectionTarget = MutableCollection<Any?>
