package unnamed;

public interface InlineDescriptor extends ResultProvider, Annotated {

    Scope getMemberScope();

    /**
     * Overrides an inherited declaration; the other members are new here.
     */
    @Override
    Visibility getVisibility();

    boolean isExternal();

    boolean isExpect();

    boolean isInline();

}
