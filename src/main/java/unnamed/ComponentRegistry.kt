/*
 * Static entry points to one shared ComponentWrapper. componentWrapper is read on every call, so
 * each call throws IllegalStateException until it is set.
 */
package unnamed

/**
 * The app-wide key-value store; App sets [componentWrapper] at start.
 */
object ComponentRegistry {
    @JvmStatic
    var componentWrapper: ComponentWrapper? = null

    val store: ComponentWrapper
        get() = componentWrapper ?: throw IllegalStateException("ComponentRegistry is used before App set it up")

    @JvmStatic
    fun <T> get(key: String, defaultValue: T): T = store.get(key, defaultValue)

    @JvmStatic
    fun <T> getObject(key: String, defaultValue: T): T = get(key, defaultValue)

    /**
     * A null value deletes the key, as ComponentWrapper.put does.
     */
    @JvmStatic
    fun <T> put(key: String, value: T?): Boolean = store.put(key, value)

    @JvmStatic
    fun <T> set(key: String, value: T?): Boolean = put(key, value)
}
