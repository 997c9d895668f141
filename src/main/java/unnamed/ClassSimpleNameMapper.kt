package unnamed

object ClassSimpleNameMapper : (Class<*>) -> ClassNameUtils? {
  /**
   * Returns null, skipping fromSimpleName, when isValidSimpleName rejects the simple name.
   */
  override fun invoke(clazz: Class<*>): ClassNameUtils? {
    return clazz.simpleName
        .takeIf { ClassNameUtils.isValidSimpleName(it) }
        ?.let { ClassNameUtils.fromSimpleName(it) }
  }
}
