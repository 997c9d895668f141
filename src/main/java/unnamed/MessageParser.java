/*
 * Generic contract for building a MessageType from a protobuf CodedInputStream, given an
 * ExtensionRegistryLite for extension lookup.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;

public interface MessageParser<MessageType>{

     MessageType parsePartialFrom(
            final CodedInputStream reader,
            final ExtensionRegistryLite getter);

}
