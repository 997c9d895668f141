package unnamed;

/**
 * An Element with a type, an optional flag and a fallback.
 */
public interface TypedElement extends Element {

    Fallback getFallback();

    boolean isOptional();

    TypeToken2 getType();

    TypedElement withSpec(Spec spec);
}
