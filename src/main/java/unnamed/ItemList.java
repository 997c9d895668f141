package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message holding a repeated list of {@link Item} entries (field 1).
 */
public final class ItemList extends
        BaseMessage implements ItemListOrBuilder {

    /**
     * Parsing is done by the message constructor, so every input stream yields a new ItemList.
     */
    public static final AbstractParser PARSER
            = new AbstractParser() {

        @Override
        public final Object parsePartialFrom(Reader reader, ExtensionSet set) {
            return new ItemList(reader, set);
        }
    };

    /**
     * Shared empty instance. Builder.mergeFrom(ItemList) skips it by identity, so merging it
     * changes nothing.
     */
    public static final ItemList DEFAULT_INSTANCE;

    static {
        // The no-argument constructor leaves items null, so the default instance has its list set
        // here.
        DEFAULT_INSTANCE = new ItemList();
        DEFAULT_INSTANCE.items = Collections.<Item>emptyList();
    }

    public final Unknown unknownFields;

    public byte memoizedIsInitialized = -1;
    public int memoizedSize = -1;

    public ItemList(BaseMessage.Builder builder) {
        super(0);
        unknownFields = builder.unknownFields;
    }

    public ItemList() {
        unknownFields = Unknown.EMPTY;
    }

    public ItemList(
            Reader input,
            ExtensionSet extensionRegistry)  {
        try {

            items = Collections.<Item>emptyList();
            // Bit 1 set means items is a private ArrayList made by this parse and may be appended
            // to; before that it is the shared empty list.
            int mutable_bitField0_ = 0;

            Unknown.Builder unknownFields =
                    new Unknown.Builder();
            Writer2 unknownFieldsOutput =
                    Writer2.newInstance(
                            unknownFields, 1);

            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 means the end of the input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Fields other than field 1 are copied into the unknown-field set. A
                            // false return also ends the loop.
                            if (!input.skipField(tag,
                                    unknownFieldsOutput)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2 =
                        // 10.
                        case 10: {
                            if ((mutable_bitField0_ & 1) != 1) {
                                items = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            items.add(input.readMessage(
                                    Item.PARSER,
                                    extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolException e) {
                // The partly read message goes with the exception so parseAndMerge can still merge
                // what was read before the failure.
                e.unfinishedMessage = this;
                throw e;
            } catch (IOException e) {
                InvalidProtocolException ex = new InvalidProtocolException(e.getMessage());
                ex.unfinishedMessage = this;
                throw ex;
            } finally {
                // This runs in finally, so a partly parsed message also ends up with an
                // unmodifiable list.
                if ((mutable_bitField0_ & 1) == 1) {
                    items = Collections.unmodifiableList(items);
                }
                try {
                    unknownFieldsOutput.flush();
                } catch (IOException e) {
                    // Silently ignore.
                } finally {
                    // Assigned in finally, so unknownFields is set even when flushing or parsing
                    // fails.
                    this.unknownFields = unknownFields.build();
                }
            }
        } catch (Throwable th) {
            // Checked exceptions are passed on without being wrapped.
            throw rethrow(th);
        }

    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Builder extends
            BaseMessage.Builder
            implements ItemListOrBuilder {

        /**
         * Bit 1 means items is a list owned by this builder that can be changed. When it is clear,
         * items may be shared with a message.
         */
        public int bitField0;

        public List<Item> items =
                Collections.<Item>emptyList();

        @Override
        public final MessageLite.Builder mergeFrom(Reader input,
                                 ExtensionSet extensionRegistry)
                throws InvalidProtocolException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        @Override
        public final AbstractMessage.Builder mergeFrom2(Reader input,
                                  ExtensionSet extensionRegistry) throws InvalidProtocolException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        @Override
        public final BaseMessage.Builder copy() {
            Builder builder =
                    new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public final void mergeFrom(ItemList other) {
            if (other == ItemList.DEFAULT_INSTANCE) return;
            if (!other.items.isEmpty()) {
                // While the builder is empty, it takes the other message's list without copying
                // it. The bit is cleared so a later merge copies the list before adding.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0 = (bitField0 & ~1);
                } else {
                    // Copy before appending, because the current list may be shared or
                    // unmodifiable.
                    if ((bitField0 & 1) != 1) {
                        items = new ArrayList<>(items);
                        bitField0 |= 1;
                    }
                    items.addAll(other.items);
                }
            }
            unknownFields = unknownFields.merge(other.unknownFields);
        }

        public final ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // The list is frozen and handed to the result, and the bit is cleared. A later merge
            // into this builder then copies instead of changing the built message.
            if ((bitField0 & 1) == 1) {
                items = Collections.unmodifiableList(items);
                bitField0 = (bitField0 & ~1);
            }
            result.items = items;

            return result;
        }

        @Override
        public final BaseMessage.Builder mergeFrom(BaseMessage other) {
            mergeFrom((ItemList) other);
            return this;
        }

        public final void parseAndMerge(Reader input,
                                      ExtensionSet extensionRegistry)
                throws InvalidProtocolException {
            ItemList parsedMessage = null;
            try {
                parsedMessage = (ItemList) ItemList.PARSER.parsePartialFrom(input, extensionRegistry);
            }  catch (InvalidProtocolException e) {
                // Merged in finally, so items read before the failure still reach this builder
                // before the exception propagates.
                parsedMessage = (ItemList) e.unfinishedMessage;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        }
        @Override
        public final MessageLite build() {
            ItemList result = buildPartial();
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }
        @Override
        public final Object clone() {
            Builder builder =
                    new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }
    }
    /**
     * The message has no required fields, so the answer is always true. -1 means not yet computed.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(Writer2 output)
            {
        // Fills memoizedSize before any bytes are written.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        output.writeUnknownFields(unknownFields);
    }
    @Override
    public final MessageLite.Builder newBuilderForType() {
        return new ItemList.Builder();
    }
    @Override
    public final MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }
    @Override
    public final int getSerializedSize() {
        // The message does not change after construction, so its size is computed once and cached.
        // -1 means not yet computed.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += Writer2
                    .computeMessageSize(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSize = size;
        return size;
    }

    public List<Item> items;
}
