/*
 * Exposes the given insertion-ordered map as a read-only Map without copying it.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers as ServerInfo

class NodeMapHolder(serverInfoMap: LinkedHashMap<Int, ServerInfo>) {
    val serverInfoMap: Map<Int, ServerInfo> = serverInfoMap
}
