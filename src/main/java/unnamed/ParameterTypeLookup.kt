package unnamed

class ParameterTypeLookup(val parameter: ParameterDescriptor) : (Declaration) -> TypeToken2 {
    override fun invoke(declaration: Declaration) = (declaration.valueParameters[parameter.index] as ParameterDescriptor).type
}
