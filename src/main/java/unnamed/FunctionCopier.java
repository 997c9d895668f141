package unnamed;

import java.util.ArrayList;

import kotlin.Pair;

public interface FunctionCopier extends Declaration {

    /**
     * Takes the extension, context and dispatch receivers plus a signature pair.
     */
    FunctionCopier copy( TypeToken2 extensionReceiverParameter,
                         ArrayList contextReceiverParameters,
                         TypeToken2 dispatchReceiverParameter,
                         Pair initialSignatureFunctions );
}
