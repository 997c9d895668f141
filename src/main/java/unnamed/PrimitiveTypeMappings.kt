/*
 * Builds lookup tables from every PrimitiveType entry: the set of type names, the set of array
 * class names, and maps in both directions between each class id and its array class id.
 * isBuiltinTypeName uses the name set to test whether a type's declaration sits directly in the
 * built-ins package under one of those names.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames.BUILT_INS_PACKAGE_FQ_NAME as builtInsPackageFqName
import kotlin.reflect.jvm.internal.impl.builtins.UnsignedType as PrimitiveType
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.types.KotlinType as TypeToken2
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.jvm.JvmStatic

object PrimitiveTypeMappings {
    val typeNames = run {
        PrimitiveType.values().map { it.typeName }.toSet()
    }

    @JvmStatic
    fun isBuiltinTypeName(constructor: TypeToken2): Boolean {
        // Returns false for the no-expected-type markers before reading the constructor.
        if (TypeUtils.noExpectedType(constructor)) {
            return false
        }

        val descriptor = constructor.constructor.declarationDescriptor
        if (descriptor != null) {
            val original = descriptor.containingDeclaration
            if (original is PackageFragmentDescriptor && original.fqName == builtInsPackageFqName && PrimitiveTypeMappings.typeNames.contains(descriptor.name)) {
                return true
            }
        }
        return false
    }

    val arrayClassIds = LinkedHashSet<FqName>()
    val arrayToClassIds = hashMapOf<ClassId, ClassId>()
    val classToArrayIds = hashMapOf<ClassId, ClassId>()
    /**
     * Both maps are filled from the same entries, so each inverts the other as long as no two
     * entries share a class id.
     */
    init {
        for (type in PrimitiveType.values()) {
            val arrayType = type.arrayClassId
            arrayClassIds.add(arrayType.asSingleFqName())
        }
        for (type in PrimitiveType.values()) {
            val classId = type.classId
            val arrayClassId = type.arrayClassId
            arrayToClassIds[arrayClassId] = classId
            classToArrayIds[classId] = arrayClassId
        }
    }
}
