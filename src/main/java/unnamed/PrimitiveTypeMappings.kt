package unnamed

import kotlin.jvm.JvmStatic

object PrimitiveTypeMappings {
    val typeNames = run {
        PrimitiveType.values().map { it.typeName }.toSet()
    }

    @JvmStatic
    fun isBuiltinTypeName(constructor: TypeToken2): Boolean {
        // Local types never count as built-in, whatever their name.
        if (TypeUtils.isLocal(constructor)) {
            return false
        }

        val descriptor = constructor.constructor.declarationDescriptor
        if (descriptor != null) {
            val original = descriptor.original
            // Requires all three: a package fragment origin, the built-ins package, and a
            // primitive type name.
            if (original is PackageFragmentDescriptor && original.fqName == builtInsPackageFqName && PrimitiveTypeMappings.typeNames.contains(descriptor.name)) {
                return true
            }
        }
        return false
    }

    /**
     * LinkedHashSet keeps the enum declaration order of PrimitiveType.
     */
    val arrayClassIds = LinkedHashSet<FqName>()
    val arrayToClassIds = hashMapOf<ClassId, ClassId>()
    val classToArrayIds = hashMapOf<ClassId, ClassId>()
    init {
        for (type in PrimitiveType.values()) {
            val arrayType = type.arrayClassId
            arrayClassIds.add(arrayType.asSingleFqName())
        }
        // The two maps are exact inverses, one entry per primitive type.
        for (type in PrimitiveType.values()) {
            val classId = type.classId
            val arrayClassId = type.arrayClassId
            arrayToClassIds[arrayClassId] = classId
            classToArrayIds[classId] = arrayClassId
        }
    }
}
