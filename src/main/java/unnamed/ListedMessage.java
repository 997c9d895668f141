/*
 * Reads, builds and writes a protobuf-lite message with extensions, holding an int field 1 that
 * defaults to 6, a repeated ProtoRecord field 2 and a repeated int32 field 31, with unrecognized
 * fields kept as raw bytes. PARSER passes a CodedInputStream to the parsing constructor, which
 * fills the fields tag by tag. The nested Builder gathers values from parsed or existing messages
 * and hands them to a new message through buildPartial. Each message caches its initialization
 * check and serialized size, and writeTo relies on those caches. The builder uses bit flags to
 * record which of its lists it owns, and copies a shared list before appending to it.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListedMessage extends GeneratedMessageLite.ExtendableMessage<ListedMessage> {

    /**
     * Parsing runs entirely in the constructor below, which can throw with a partly filled message
     * attached to the exception.
     */
    public static final AbstractParser PARSER = new AbstractParser() {
        @Override
        public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ListedMessage(input, extensionRegistry);
        }
    };
    /**
     * The int constructor leaves the fields unset, so the static block below fills in the
     * defaults. Its bitField stays 0, so level counts as absent and is never written.
     */
    public static final ListedMessage defaultInstance = new ListedMessage(0);
    // field 1, defaults to 6
    public int level;
    // field 2
    public List<ProtoRecord> items;
    // field 31, read plain or packed, always written plain
    public List<Integer> packedIds;

    static {
        defaultInstance.level = 6;
        defaultInstance.items = Collections.emptyList();
        defaultInstance.packedIds = Collections.emptyList();
    }

    /**
     * Bytes of fields this class does not recognize, written back unchanged after the known fields
     * and extensions.
     */
    public final ByteString unknownFields;
    /**
     * Bit 0x1 marks level as present, and only then is level written or counted in the size.
     */
    public int bitField;
    /**
     * -1 means not yet checked, 0 means false and 1 means true.
     */
    public byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs; after that the cached value is returned.
     */
    public int memoizedSerializedSize;

    /**
     * Used by buildPartial: the superclass and unknownFields are taken from the builder, and
     * buildPartial assigns the declared fields afterwards.
     */
    public ListedMessage(GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.getUnknownFields();
    }

    @Override
    public final MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message is initialized only when every item and every extension is. A failure is
        // cached as 0, so later calls return at once.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Called for its side effect: it fills the size cache of this message and, through
        // computeMessageSize, of each item, which writeMessage then reuses for the length
        // prefixes.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<ListedMessage>.ExtensionWriter extensionWriter = newExtensionWriter();
        if ((bitField & 0x00000001) == 0x00000001) output.writeInt32(1, level);
        for (int i = 0; i < items.size(); i++) output.writeMessage(2, items.get(i));
        // Each element is written unpacked with its own tag, which matches the two tag bytes per
        // element counted in getSerializedSize.
        for (int i = 0; i < packedIds.size(); i++) output.writeInt32(31, packedIds.get(i));
        // Extensions are written after the declared fields, limited by the writer to those below
        // the given bound. The unknown bytes go last.
        extensionWriter.writeUntil(0x4A38, output);
        output.writeRawBytes(unknownFields);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        // Copies through mergeFrom, so level carries over only if its presence bit is set, and the
        // lists are adopted by reference.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Example: level 6 with its bit set costs 1 tag byte plus 1 value byte, which is 2.
        if ((bitField & 0x00000001) == 0x00000001) size += CodedOutputStream.computeInt32Size(1, level);
        for (int i = 0; i < items.size(); i++) size += CodedOutputStream.computeMessageSize(2, items.get(i));
        {
            int dataSize = 0;
            // Example: packedIds [1, 300] gives a dataSize of 1 + 2 = 3, plus 2 * 2 tag bytes, for
            // 7 in total. A negative value costs 10 bytes.
            for (int i = 0; i < packedIds.size(); i++) dataSize += CodedOutputStream.computeInt32SizeNoTag(packedIds.get(i));
            size += dataSize;
            // each element carries its own two-byte tag
            size += 2 * packedIds.size();
        }
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final MessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Used only for the default instance. The argument is ignored, and the list fields stay null
     * until the static block runs.
     */
    public ListedMessage(int notUseful) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = ByteString.EMPTY;
    }

    public ListedMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        level = 6;
        items = Collections.emptyList();
        packedIds = Collections.emptyList();
        // parseUnknownField collects unrecognized fields into this buffer, and the finally block
        // turns it into unknownFields.
        ByteString.Output unknownFields = ByteString.newOutput();
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);
        // tracks which lists were replaced by mutable copies during parsing
        int mutableBitField = 0;
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left by 3, OR the wire type. 8 is field 1
                // as a varint, 18 is field 2 as length-delimited, 248 is field 31 as a varint and
                // 250 is field 31 packed. 0 marks the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // A false return ends parsing, just as tag 0 does.
                        if (parseUnknownField(input, output, extensionRegistry, tag)) break;
                        done = true;
                        break;
                    case 8: {
                        bitField |= 0x00000001;
                        level = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Lists start as the shared immutable empty list. The first element swaps
                        // in an ArrayList and sets the bit, so later elements append to it.
                        if ((mutableBitField & 0x00000002) != 0x00000002) {
                            items = new ArrayList<ProtoRecord>();
                            mutableBitField |= 0x00000002;
                        }
                        items.add((ProtoRecord) input.readMessage(ProtoRecord.PARSER, extensionRegistry));
                        break;
                    }
                    case 248: {
                        if ((mutableBitField & 0x00000004) != 0x00000004) {
                            packedIds = new ArrayList<Integer>();
                            mutableBitField |= 0x00000004;
                        }
                        packedIds.add(input.readInt32());
                        break;
                    }
                    case 250: {
                        // For a packed run, the length sets a temporary limit and varints are read
                        // until it is used up. For example, length 3 holding 1 and 300 adds two
                        // values. An empty run leaves the list untouched, and packed and plain
                        // entries gather in the same list.
                        int length = input.readInt32();
                        int limit = input.pushLimit(length);
                        if (((mutableBitField & 0x00000004) != 0x00000004) && (input.getBytesUntilLimit() > 0)) {
                            packedIds = new ArrayList<Integer>();
                            mutableBitField |= 0x00000004;
                        }
                        while (input.getBytesUntilLimit() > 0) packedIds.add(input.readInt32());
                        // Restores the outer limit so that reading continues past the packed run.
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Other I/O failures are rethrown as InvalidProtocolBufferException with the partial
            // message attached, so callers handle only one type.
            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e.getMessage());
            exception.setUnfinishedMessage(this);
            throw exception;
        } finally {
            // Runs on success and on failure, so even the unfinished message attached to an
            // exception holds read-only lists and its unknown bytes.
            if ((mutableBitField & 0x00000002) == 0x00000002) items = Collections.unmodifiableList(items);
            if ((mutableBitField & 0x00000004) == 0x00000004) packedIds = Collections.unmodifiableList(packedIds);
            try {
                output.flush();
            } catch (IOException e) {
                // Intentionally left blank
            } finally {
                this.unknownFields = unknownFields.toByteString();
                makeExtensionsImmutable();
            }
        }
    }

    // Always fails; instances are made through the other constructors.
    public ListedMessage() {
        throw null;
    }

    /**
     * Builds ListedMessage instances. Bit 0x1 of bitField marks level as set, and bits 0x2 and 0x4
     * mean the builder owns a mutable ArrayList for items or packedIds.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final ListedMessage getDefaultInstanceForType() {
            return ListedMessage.defaultInstance;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a full message on each call, and buildPartial also freezes any list the
            // builder owns.
            return buildPartial().isInitialized();
        }
        public int level = 6;
        public List<ProtoRecord> items = Collections.emptyList();
        public List<Integer> packedIds = Collections.emptyList();
        public int bitField;

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFromInput(input, extensionRegistry);
            return this;
        }

        public final GeneratedMessageLite.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFromInput(input, extensionRegistry);
            return this;
        }

        /**
         * Same as clone: snapshots the current state through buildPartial and merges it into a
         * fresh builder.
         */
        public final GeneratedMessageLite.Builder cloneBuilder() {
            Builder builder = new Builder();
            builder.mergeFrom(this.buildPartial());
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            // The argument must be a ListedMessage, or the cast throws ClassCastException.
            mergeFrom((ListedMessage) other);
            return this;
        }

        public final ListedMessage buildPartial() {
            ListedMessage result = new ListedMessage(this);
            // Only the presence bit moves to the message, because the ownership bits have meaning
            // only inside the builder.
            int from_bitField = bitField;
            int to_bitField = 0;
            if ((from_bitField & 0x00000001) == 0x00000001) to_bitField |= 1;
            // level is copied even when unset, but without its bit the message neither writes it
            // nor counts it in the size.
            result.level = level;
            if ((bitField & 0x00000002) == 0x00000002) {
                // An owned list is wrapped read-only, given to the message, and its ownership bit
                // is cleared. The next append in this builder therefore copies the list first
                // instead of changing the built message.
                items = Collections.unmodifiableList(items);
                bitField &= ~0x00000002;
            }
            result.items = items;
            if ((bitField & 0x00000004) == 0x00000004) {
                packedIds = Collections.unmodifiableList(packedIds);
                bitField &= ~0x00000004;
            }
            result.packedIds = packedIds;
            result.bitField = to_bitField;
            return result;
        }

        public final void mergeFrom(ListedMessage other) {
            // The default instance has nothing to merge.
            if (other == defaultInstance) {
                return;
            }
            boolean optional = (other.bitField & 0x00000001) == 0x00000001;
            if (optional) {
                bitField |= 0x00000001;
                level = other.level;
            }
            if (!other.items.isEmpty()) {
                // An empty builder list takes the other list by reference without ownership.
                // Otherwise the builder copies to its own ArrayList once and then appends, so [a]
                // merged with [b, c] gives [a, b, c].
                if (items.isEmpty()) {
                    items = other.items;
                    bitField &= ~0x00000002;
                } else {
                    if ((bitField & 0x00000002) != 0x00000002) {
                        items = new ArrayList<ProtoRecord>(items);
                        bitField |= 0x00000002;
                    }
                    items.addAll(other.items);
                }
            }
            if (!other.packedIds.isEmpty()) {
                if (packedIds.isEmpty()) {
                    packedIds = other.packedIds;
                    bitField &= ~0x00000004;
                } else {
                    if ((bitField & 0x00000004) != 0x00000004) {
                        packedIds = new ArrayList<Integer>(packedIds);
                        bitField |= 0x00000004;
                    }
                    packedIds.addAll(other.packedIds);
                }
            }
            mergeExtensionFields(other);
            // Unknown bytes are concatenated, with the builder's bytes first.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
        }

        public final void mergeFromInput(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // If parsing fails, the finally block still merges the partial message carried by the
            // exception, so fields read before the error stay in the builder while the exception
            // propagates.
            ListedMessage parsedMessage = null;
            try {
                parsedMessage = (ListedMessage) ListedMessage.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ListedMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        }

        @Override
        public final MessageLite build() {
            // Throws when any item or extension is uninitialized, a check that buildPartial alone
            // skips.
            ListedMessage result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public final Builder clone() {
            Builder builder = new Builder();
            builder.mergeFrom(this.buildPartial());
            return builder;
        }
    }
}
