package unnamed;

/**
 * Stand-in of the Dangbei pay SDK's string helper (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it; also the outlined append of a class name and a text that
 * gson's single-type adapter factories call in their toString.
 */
public final class Strings {
    private Strings() {
    }

    /** The parts joined in order. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        StringBuilderUtil.appendAll(builder, parts);
        return builder.toString();
    }

    /** Appends the class's name, then the text. */
    public static void appendClass(Class<?> type, StringBuilder builder, String text) {
        builder.append(type.getName()).append(text);
    }
}
