/*
 * Protocol buffer lite message whose only known field, number 1, is a repeated list of
 * TypeParameter messages. The parsing constructor, reached through PARSER, reads each
 * length-delimited entry into items and copies every other field into unknownFields, so that field
 * is written back unchanged. Builder gathers entries from streams or other instances into a
 * copy-on-write list, with bit 1 of bitField0 marking that it owns a private mutable copy.
 * buildPartial freezes that list and shares it with the new message. The serialized size is
 * computed once and memoized, and writeTo requests it before writing.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter;

/**
 * Message holding a repeated list of {@link TypeParameter} entries (field 1).
 */
public final class ItemList extends
        GeneratedMessageLite implements MessageLiteOrBuilder {

    /**
     * Entry point for parsing: each call runs the parsing constructor, which rethrows read
     * failures unchecked with the partial message attached.
     */
    public static final AbstractParser PARSER
            = new AbstractParser() {

        @Override
        public final Object parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite set) {
            return new ItemList(reader, set);
        }
    };

    /**
     * Shared empty message; Builder.mergeFrom compares against it by identity to skip merging
     * entirely.
     */
    public static final ItemList DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ItemList();
        DEFAULT_INSTANCE.items = Collections.<TypeParameter>emptyList();
    }

    /**
     * Raw bytes of every field other than 1, kept in stream order and appended verbatim after the
     * items on write.
     */
    public final ByteString unknownFields;

    /**
     * Tri-state cache: -1 means not yet checked, 1 means initialized, 0 means not initialized;
     * only 1 is ever stored here.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached result of getSerializedSize, with -1 meaning not computed yet.
     */
    public int memoizedSize = -1;

    public ItemList(GeneratedMessageLite.Builder builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    public ItemList() {
        unknownFields = ByteString.EMPTY;
    }

    public ItemList(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)  {
        try {

            // Starts from the shared empty list so a stream with no field 1 allocates nothing.
            items = Collections.<TypeParameter>emptyList();
            int mutable_bitField0_ = 0;

            ByteString.Output unknownFields =
                    ByteString.newOutput();
            CodedOutputStream unknownFieldsOutput =
                    CodedOutputStream.newInstance(
                            unknownFields, 1);

            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 marks end of input; a tag of 10 is field 1 with wire type 2 (1 <<
                    // 3 | 2), a length-delimited nested message.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // skipField copies the unrecognized field into unknownFieldsOutput and
                            // returns false on an end-group tag, which also ends this message.
                            if (!input.skipField(tag,
                                    unknownFieldsOutput)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            // The first entry swaps the shared empty list for a fresh ArrayList;
                            // later entries append to it.
                            if ((mutable_bitField0_ & 1) != 1) {
                                items = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            items.add(input.readMessage(
                                    TypeParameter.PARSER,
                                    extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching the partly filled message lets Builder.parseAndMerge still merge
                // whatever was read before the failure.
                e.setUnfinishedMessage(this);
                throw e;
            } catch (IOException e) {
                InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
                ex.setUnfinishedMessage(this);
                throw ex;
            } finally {
                // Runs on success and on failure, so even a partial message exposes an
                // unmodifiable list.
                if ((mutable_bitField0_ & 1) == 1) {
                    items = Collections.unmodifiableList(items);
                }
                try {
                    unknownFieldsOutput.flush();
                } catch (IOException e) {
                    // Silently ignore.
                } finally {
                    // Unknown bytes are captured even when the loop threw, so a partial message
                    // keeps what was skipped.
                    this.unknownFields = unknownFields.toByteString();
                }
            }
        } catch (Throwable th) {
            // The constructor declares no checked exceptions, so rethrow passes
            // InvalidProtocolBufferException through unchecked.
            throw rethrow(th);
        }

    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates with its
        // real type.
        throw (T) thrown;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {

        /**
         * Bit 1 set means items is a mutable ArrayList owned by this builder; clear means it may
         * be shared and must be copied before adding.
         */
        public int bitField0;

        public List<TypeParameter> items =
                Collections.<TypeParameter>emptyList();

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream input,
                                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        public final GeneratedMessageLite.Builder mergeFrom2(CodedInputStream input,
                                  ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        public final GeneratedMessageLite.Builder copy() {
            Builder builder =
                    new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public final void mergeFrom(ItemList other) {
            if (other == ItemList.DEFAULT_INSTANCE) return;
            // An empty builder list simply shares the other's list and clears bit 1, so a later
            // merge copies before appending and the other message is never modified.
            if (!other.items.isEmpty()) {
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0 = (bitField0 & ~1);
                } else {
                    if ((bitField0 & 1) != 1) {
                        items = new ArrayList<>(items);
                        bitField0 |= 1;
                    }
                    items.addAll(other.items);
                }
            }
            // Unknown fields accumulate in merge order, the other's bytes after this builder's.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
        }

        /**
         * Freezes the list and clears bit 1, so this builder and the result share one immutable
         * list and any later merge copies it first.
         */
        public final ItemList buildPartial() {
            ItemList result = new ItemList(this);
            if ((bitField0 & 1) == 1) {
                items = Collections.unmodifiableList(items);
                bitField0 = (bitField0 & ~1);
            }
            result.items = items;

            return result;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            mergeFrom((ItemList) other);
            return this;
        }

        /**
         * On a parse failure the partial message is still merged in finally before the exception
         * leaves, so the builder keeps the entries read so far.
         */
        public final void parseAndMerge(CodedInputStream input,
                                      ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            ItemList parsedMessage = null;
            try {
                parsedMessage = (ItemList) ItemList.PARSER.parsePartialFrom(input, extensionRegistry);
            }  catch (InvalidProtocolBufferException e) {
                parsedMessage = (ItemList) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        }
        @Override
        public final ItemList getDefaultInstanceForType() {
            return ItemList.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public final MessageLite build() {
            ItemList result = buildPartial();
            // The message's isInitialized only ever returns true, so this check never throws.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }
        @Override
        public final Builder clone() {
            // buildPartial freezes this builder's list, which the new builder then shares without
            // copying.
            Builder builder =
                    new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }
    }
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computes and memoizes the sizes before any bytes are written, as generated lite messages
        // do.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        output.writeRawBytes(unknownFields);
    }
    @Override
    public final ItemList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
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
        // For example, two entries whose bodies are 3 bytes each cost 1 tag byte + 1 length byte +
        // 3 = 5 apiece, and 2 unknown bytes give 5 + 5 + 2 = 12.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSize = size;
        return size;
    }

    /**
     * Unmodifiable in every built or parsed message; the default instance holds the empty list.
     */
    public List<TypeParameter> items;
}
