/*
 * Stores the given resolvers and calls initialize on the storage manager once, during
 * construction.
 */
package unnamed

class SamWithReceiverResolverHolder(
    storageManager: StorageManager,
    val samWithReceiverResolvers: Iterable<Any>
) : TypeMarker {
    init {
        storageManager.initialize()
    }
}
