package unnamed

/**
 * Holds the storage that resolvers compute into; initialize readies it before first use.
 */
interface StorageManager {
    fun initialize()
}
