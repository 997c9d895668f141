package unnamed;

/**
 * Stand-in of the Dangbei pay SDK's string helper (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it.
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
}
