/*
 * Pairs a type with optional default qualifiers; toString prints the label
 * TypeAndDefaultQualifiers instead of the class name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers as ServerInfo
import kotlin.reflect.jvm.internal.impl.types.KotlinType as TypeToken2

data class TypeAndQualifiers(val type: TypeToken2, val defaultQualifiers: ServerInfo?) {
    override fun toString(): String = "TypeAndDefaultQualifiers(type=$type, defaultQualifiers=$defaultQualifiers)"
}
