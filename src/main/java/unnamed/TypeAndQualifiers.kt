package unnamed

data class TypeAndQualifiers(val type: TypeToken2, val defaultQualifiers: ServerInfo?) {
    override fun toString(): String = "TypeAndDefaultQualifiers(type=$type, defaultQualifiers=$defaultQualifiers)"
}
