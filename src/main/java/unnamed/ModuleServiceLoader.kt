package unnamed

import java.util.ServiceLoader

/**
 * Finds the ModuleService implementation registered in META-INF/services.
 */
object ModuleServiceLoader {
    @JvmStatic
    fun load(): ModuleService? =
        ServiceLoader.load(ModuleService::class.java, ModuleService::class.java.classLoader).firstOrNull()

    @JvmStatic
    fun loadService(): ModuleService? = load()
}
