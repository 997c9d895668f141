/*
 * Models a type bounded by lower and upper SimpleTypes. It forwards its constructor, annotations,
 * parameters, nullability and kind to a delegate chosen by each subclass, while toString always
 * goes through the default renderer.
 */
package unnamed

abstract class FlexibleType(val lowerBound: SimpleType, val upperBound: SimpleType) : TypeBase(), TypeContract {

    override val typeConstructor: TypeConstructor get() = delegate.typeConstructor

    override val annotations: Annotations get() = delegate.annotations

    final override val parameters: List<TypedElement> get() = delegate.parameters

    override val isMarkedNullable: Boolean get() = delegate.isMarkedNullable

    final override fun getKind(): TypeKind = delegate.getKind()

    abstract val delegate: SimpleType
    abstract fun render(renderer: TypeRenderer, options: RenderOptions): String

    final override fun toString(): String = TypeRenderer.DEFAULT.renderType(this)
}
