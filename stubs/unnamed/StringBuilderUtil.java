package unnamed;

/**
 * Stand-in of the Dangbei pay SDK's builder helper (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it.
 */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    /** Appends the parts to the builder in order. */
    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }
}
