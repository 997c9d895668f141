package unnamed;

/**
 * Builds a MessageType from reader, resolving extensions through the given set.
 */
public interface MessageParser<MessageType>{

     MessageType parsePartialFrom(
            final Reader reader,
            final ExtensionSet getter);

}
