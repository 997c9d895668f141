/*
 * Converts a class's simple name into an identifier Name, or returns null if isValidIdentifier
 * rejects it.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.Name as ClassNameUtils

object ClassSimpleNameMapper : (Class<*>) -> ClassNameUtils? {
  override fun invoke(clazz: Class<*>): ClassNameUtils? {
    return clazz.simpleName
        .takeIf { ClassNameUtils.isValidIdentifier(it) }
        ?.let { ClassNameUtils.identifier(it) }
  }
}
