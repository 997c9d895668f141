package unnamed;

import kotlin.jvm.functions.Function1;

public final class DeclarationMapper implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        // Only casts; a non-Declaration argument throws ClassCastException, and null passes
        // through.
        return (Declaration) obj;
    }

}
