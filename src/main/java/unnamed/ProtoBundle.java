/*
 * Holds one protocol-buffer message with seven int32 fields, three sub-message fields, two
 * repeated fields and extensions, built on the Kotlin metadata protobuf runtime. Data enters in
 * one of two ways. The parsing constructor, reached through PARSER, reads tags until end of input
 * and records which fields were present in bitField0. Alternatively, Builder collects fields
 * through its mergeFrom calls, and buildPartial packs them into a new message. writeTo and
 * getSerializedSize walk the same presence bits in field-number order and cache their results. The
 * message and Builder use different bit layouts, which buildPartial and mergeFrom translate
 * between.
 */
package unnamed;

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
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Contract;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable once constructed. Values come from parsing, from a Builder, or from initFields for
 * DEFAULT_INSTANCE.
 */
public final class ProtoBundle extends GeneratedMessageLite.ExtendableMessage<ProtoBundle> {
    /**
     * Presence bits: 1 eleventhValue, 2 firstValue, 4 secondValue, 8 thirdMessage, 16 ninthValue,
     * 32 extraMessage, 64 tenthValue, 128 nestedMessage, 256 seventhValue, 512 eighthValue. The
     * bits do not follow field-number order. The two lists have no bit; an empty list means
     * absent.
     */
    public int bitField0;
    public int eleventhValue;
    public int eighthValue;
    public List<Integer> codes;
    /**
     * Raw bytes of fields this class does not recognise. writeTo copies them back unchanged, so
     * they survive a parse and write round trip.
     */
    public final ByteString unknownFields;
    public Type extraMessage;
    public int tenthValue;
    public ProtoRecord nestedMessage;
    public int seventhValue;
    public List<TypeParameter> items;
    public Type thirdMessage;
    public int secondValue;
    public int ninthValue;

    public int firstValue;
    /**
     * -1 means not yet checked, 0 means not initialized, 1 means initialized; isInitialized fills
     * this on first call.
     */
    public byte memoizedIsInitialized;
    /**
     * -1 means not yet computed; getSerializedSize stores the byte count here.
     */
    public int memoizedSerializedSize;
    public static final ProtoBundle DEFAULT_INSTANCE;

    public ProtoBundle(CodedInputStream reader, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        // Loads defaults first, so any field missing from the input keeps its default value rather
        // than the Java zero.
        initFields();
        // Local flags for lists allocated during this parse: 32 for items, 2048 for codes. The
        // finally block uses them to know which lists to wrap as unmodifiable.
        int mutableBitField0 = 0;
        ByteString.Output unknownFieldBuilder = ByteString.newOutput();
        CodedOutputStream writer = CodedOutputStream.newInstance(unknownFieldBuilder, 1);
        try {
            boolean isDone = false;
            while (!isDone) {
                try {
                    // readTag returns 0 at end of input, which ends the loop through case 0.
                    int tag = reader.readTag();
                    switch (tag) {
                        case 0:
                            isDone = true;
                            break;

                        // Each tag is field number times 8 plus wire type, so 8 is field 1 as a
                        // varint and 16 is field 2.
                        case 8:
                            bitField0 |= 2;
                            firstValue = reader.readInt32();
                            break;

                        case 16:
                            bitField0 |= 4;
                            secondValue = reader.readInt32();
                            break;

                        // 26 = 3 × 8 + 2, a length-delimited field 3. If field 3 appears twice,
                        // the second copy is merged into the first rather than replacing it.
                        case 26:
                            Type.Builder subMessageBuilder = null;
                            if ((bitField0 & 8) == 8) {
                                subMessageBuilder = Type.newBuilder(thirdMessage);
                            }
                            thirdMessage = (Type) reader.readMessage(
                                    Type.PARSER,
                                    extensionRegistry);
                            if (subMessageBuilder != null) {
                                subMessageBuilder.mergeFrom(thirdMessage);
                                thirdMessage = subMessageBuilder.buildPartial();
                            }
                            bitField0 |= 8;
                            break;

                        // 34 = 4 × 8 + 2. Each occurrence appends one TypeParameter, and the list
                        // is created only on the first one.
                        case 34:
                            if ((mutableBitField0 & 32) != 32) {
                                items = new ArrayList<>();
                                mutableBitField0 |= 32;
                            }
                            items.add((TypeParameter) reader.readMessage(TypeParameter.PARSER, extensionRegistry));
                            break;

                        case 42:
                            // Reuses the builder variable declared in case 26, since all cases
                            // share one switch scope.
                            subMessageBuilder = null;
                            if ((bitField0 & 32) == 32) {
                                subMessageBuilder = Type.newBuilder(extraMessage);
                            }
                            extraMessage = (Type) reader.readMessage(
                                    Type.PARSER,
                                    extensionRegistry);
                            if (subMessageBuilder != null) {
                                subMessageBuilder.mergeFrom(extraMessage);
                                extraMessage = subMessageBuilder.buildPartial();
                            }
                            bitField0 |= 32;
                            break;

                        case 50:
                            // 50 = 6 × 8 + 2. A repeated field 6 is merged the same way as field
                            // 3, but through a fresh ProtoRecord.Builder seeded with the earlier
                            // value.
                            ProtoRecord.Builder nestedMessageBuilder = null;
                            if ((bitField0 & 128) == 128) {
                                nestedMessageBuilder = new ProtoRecord.Builder();
                                nestedMessageBuilder.mergeFrom(nestedMessage);
                            }
                            nestedMessage = (ProtoRecord) reader.readMessage(
                                    ProtoRecord.PARSER,
                                    extensionRegistry);
                            if (nestedMessageBuilder != null) {
                                nestedMessageBuilder.mergeFrom(nestedMessage);
                                nestedMessage = nestedMessageBuilder.buildPartial();
                            }
                            bitField0 |= 128;
                            break;

                        case 56:
                            bitField0 |= 256;
                            seventhValue = reader.readInt32();
                            break;

                        case 64:
                            bitField0 |= 512;
                            eighthValue = reader.readInt32();
                            break;

                        // Field 9 sets bit 16, field 10 sets bit 64 and field 11 sets bit 1,
                        // matching the layout documented on bitField0.
                        case 72:
                            bitField0 |= 16;
                            ninthValue = reader.readInt32();
                            break;

                        case 80:
                            bitField0 |= 64;
                            tenthValue = reader.readInt32();
                            break;

                        case 88:
                            bitField0 |= 1;
                            eleventhValue = reader.readInt32();
                            break;

                        // 248 = 31 × 8 + 0, a single unpacked varint for field 31, appended to
                        // codes.
                        case 248:
                            if ((mutableBitField0 & 2048) != 2048) {
                                codes = new ArrayList<>();
                                mutableBitField0 |= 2048;
                            }
                            codes.add(reader.readInt32());
                            break;

                        // 250 = 31 × 8 + 2, the packed form of field 31. The length prefix becomes
                        // a read limit, and values are read until it is exhausted. For example, a
                        // length of 3 holding bytes 1, 2 and 3 appends three codes.
                        case 250:
                            int limit = reader.pushLimit(reader.readInt32());
                            // A zero-length packed record leaves codes as the shared empty list,
                            // because no list is allocated when no bytes remain.
                            if ((mutableBitField0 & 2048) != 2048 && reader.getBytesUntilLimit() > 0) {
                                codes = new ArrayList<>();
                                mutableBitField0 |= 2048;
                            }

                            while (reader.getBytesUntilLimit() > 0) {
                                codes.add(reader.readInt32());
                            }
                            reader.popLimit(limit);
                            break;

                        default:
                            // Unrecognised tags are copied into the unknown-field stream or
                            // extensions. A false return ends the loop.
                            if (!parseUnknownField(reader, writer, extensionRegistry, tag)) {
                                isDone = true;
                            }
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partial message is attached so that mergeFrom(CodedInputStream) can keep the
                    // fields read before the error.
                    e.setUnfinishedMessage(this);
                    throw e;
                } catch (IOException e) {
                    // Plain I/O errors are rewrapped so callers see one exception type that still
                    // carries the partial message.
                    InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
                    ex.setUnfinishedMessage(this);
                    throw ex;
                }
            }
        } finally {
            // Runs on error too, so the unfinished message attached to the exception also has
            // read-only lists and its unknown bytes set.
            if ((mutableBitField0 & 32) == 32) {
                items = Collections.unmodifiableList(items);
            }
            if ((mutableBitField0 & 2048) == 2048) {
                codes = Collections.unmodifiableList(codes);
            }
            try {
                writer.flush();
            } catch (IOException e) {
            } finally {
                // Set in a nested finally so the final field is assigned even if flushing throws.
                unknownFields = unknownFieldBuilder.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Entry point for parsing. Every parse builds a new instance through the stream constructor.
     */
    public static final AbstractParser<ProtoBundle> PARSER = new AbstractParser<ProtoBundle>() {
        @Override
        public ProtoBundle parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return new ProtoBundle(reader, registry);
        }
    };

    public ProtoBundle(GeneratedMessageLite.ExtendableBuilder<ProtoBundle, ?> builder) {
        // Field values are not copied here; buildPartial assigns them on the returned object
        // afterwards.
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.getUnknownFields();
    }

    // Used only for the default instance.
    public ProtoBundle(int ignored) {
        // Does not call initFields; the static initializer does that for DEFAULT_INSTANCE.
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = ByteString.EMPTY;
    }

    // Not meant to be called.
    public ProtoBundle() {
        throw null;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public MessageLite.Builder toBuilder() {
        // Seeds a new Builder with every set field of this message, so edits to the builder leave
        // this instance unchanged.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of ProtoBundle. Its presence bits shift from 32 upward to make room for
     * the items flag.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final ProtoBundle getDefaultInstanceForType() {
            return ProtoBundle.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a fresh partial message on every call just to run the message-level check.
            return buildPartial().isInitialized();
        }
        /**
         * Builder bits: 1 eleventh, 2 first, 4 second, 8 third, 16 ninth, 32 items list owned, 64
         * extra, 128 tenth, 256 nested, 512 seventh, 1024 eighth, 2048 codes list owned.
         */
        public int bitField0;
        /**
         * These defaults mirror initFields, so a fresh Builder builds a message with the same
         * values as DEFAULT_INSTANCE and no presence bits set.
         */
        public int eleventhValue = 518;
        public int firstValue = 2054;
        public int secondValue;
        public Type thirdMessage = Type.getDefaultInstance();
        public int ninthValue;
        /**
         * Starts as a shared immutable list. Bit 32 is set only once the builder has its own copy
         * it may append to.
         */
        public List<TypeParameter> items = Collections.emptyList();

        public Type extraMessage = Type.getDefaultInstance();

        public int tenthValue;
        public ProtoRecord nestedMessage = ProtoRecord.DEFAULT_INSTANCE;
        public int seventhValue;
        public int eighthValue;

        public List<Integer> codes = Collections.emptyList();

        public Builder() {
        }

        public MessageLite.Builder mergeFromInput(CodedInputStream reader, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            // Both this and mergeFromReader delegate to the stream merge, differing only in return
            // type.
            mergeFrom(reader, registry);
            return this;
        }

        public GeneratedMessageLite.Builder mergeFromReader(CodedInputStream reader, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            mergeFrom(reader, registry);
            return this;
        }

        public GeneratedMessageLite.Builder copy() {
            Builder builder = new Builder();
            // Goes through buildPartial, which also freezes this builder's lists. The copy
            // therefore starts from the same immutable lists and copies them before appending.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public Builder clone() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            // The cast throws ClassCastException for any other message type.
            mergeFrom((ProtoBundle) message);
            return this;
        }

        @Override
        public MessageLite build() {
            ProtoBundle result = buildPartial();
            // Only the returned message is checked; a failing result is reported through an
            // UninitializedMessageException.
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        public ProtoBundle buildPartial() {
            // The new message takes unknown fields from this builder through the builder
            // constructor.
            ProtoBundle result = new ProtoBundle(this);
            int from = bitField0;
            int to = 0;
            if ((from & 1) == 1) {
                to |= 1;
            }
            // Values are copied whether or not their bit is set; only the translated mask in 'to'
            // decides presence.
            result.eleventhValue = eleventhValue;
            if ((from & 2) == 2) {
                to |= 2;
            }
            result.firstValue = firstValue;
            if ((from & 4) == 4) {
                to |= 4;
            }
            result.secondValue = secondValue;
            if ((from & 8) == 8) {
                to |= 8;
            }
            result.thirdMessage = thirdMessage;
            if ((from & 16) == 16) {
                to |= 16;
            }
            result.ninthValue = ninthValue;
            // Freezes the list and clears the owned flag. The built message and this builder then
            // share a read-only list, and the next append in mergeFrom copies it first.
            if ((bitField0 & 32) == 32) {
                items = Collections.unmodifiableList(items);
                bitField0 &= -33;
            }
            result.items = items;
            if ((from & 64) == 64) {
                // Builder bit 64 becomes message bit 32, and the bits from here on each shift down
                // by one place.
                to |= 32;
            }
            result.extraMessage = extraMessage;
            if ((from & 128) == 128) {
                to |= 64;
            }
            result.tenthValue = tenthValue;
            if ((from & 256) == 256) {
                to |= 128;
            }
            result.nestedMessage = nestedMessage;
            if ((from & 512) == 512) {
                to |= 256;
            }
            result.seventhValue = seventhValue;
            if ((from & 1024) == 1024) {
                to |= 512;
            }
            result.eighthValue = eighthValue;
            if ((bitField0 & 2048) == 2048) {
                codes = Collections.unmodifiableList(codes);
                bitField0 &= -2049;
            }
            result.codes = codes;
            // Bits 32 and 2048 never reach 'to', because list presence is carried by the lists
            // themselves.
            result.bitField0 = to;
            return result;
        }

        public void mergeFrom(ProtoBundle other) {
            // The default instance sets no bits and has empty lists, so there is nothing to merge.
            if (other == ProtoBundle.DEFAULT_INSTANCE) {
                return;
            }
            if ((other.bitField0 & 1) == 1) {
                bitField0 |= 1;
                eleventhValue = other.eleventhValue;
            }
            if ((other.bitField0 & 2) == 2) {
                bitField0 |= 2;
                firstValue = other.firstValue;
            }
            if ((other.bitField0 & 4) == 4) {
                bitField0 |= 4;
                secondValue = other.secondValue;
            }
            if ((other.bitField0 & 8) == 8) {
                // If the field is unset here or still the default instance, the other value is
                // taken as is. Otherwise the two are merged field by field through a Type.Builder.
                if ((bitField0 & 8) != 8 || thirdMessage == Type.getDefaultInstance()) {
                    thirdMessage = other.thirdMessage;
                } else {
                    Type.Builder subMessageBuilder = Type.newBuilder(thirdMessage);
                    subMessageBuilder.mergeFrom(other.thirdMessage);
                    thirdMessage = subMessageBuilder.buildPartial();
                }
                bitField0 |= 8;
            }
            if ((other.bitField0 & 16) == 16) {
                bitField0 |= 16;
                ninthValue = other.ninthValue;
            }
            // A non-empty list from the other message is either shared outright, when this list is
            // empty, or appended to a list this builder owns.
            if (!other.items.isEmpty()) {
                if (items.isEmpty()) {
                    items = other.items;
                    // Clears ownership because the shared list belongs to the other message and
                    // must be copied before any later append.
                    this.bitField0 &= -33;
                } else {
                    if ((bitField0 & 32) != 32) {
                        items = new ArrayList<>(items);
                        bitField0 |= 32;
                    }
                    items.addAll(other.items);
                }
            }
            if ((other.bitField0 & 32) == 32) {
                // The other message signals extraMessage with bit 32, while this builder tracks it
                // with bit 64.
                if ((bitField0 & 64) != 64 || extraMessage == Type.getDefaultInstance()) {
                    extraMessage = other.extraMessage;
                } else {
                    Type.Builder subMessageBuilder = Type.newBuilder(extraMessage);
                    subMessageBuilder.mergeFrom(other.extraMessage);
                    extraMessage = subMessageBuilder.buildPartial();
                }
                bitField0 |= 64;
            }
            if ((other.bitField0 & 64) == 64) {
                bitField0 |= 128;
                tenthValue = other.tenthValue;
            }
            if ((other.bitField0 & 128) == 128) {
                // Same replace-or-merge rule as thirdMessage, using builder bit 256 for message
                // bit 128.
                if ((bitField0 & 256) != 256 || nestedMessage == ProtoRecord.DEFAULT_INSTANCE) {
                    nestedMessage = other.nestedMessage;
                } else {
                    ProtoRecord.Builder nestedMessageBuilder = new ProtoRecord.Builder();
                    nestedMessageBuilder.mergeFrom(nestedMessage);
                    nestedMessageBuilder.mergeFrom(other.nestedMessage);
                    nestedMessage = nestedMessageBuilder.buildPartial();
                }
                bitField0 |= 256;
            }
            if ((other.bitField0 & 256) == 256) {
                bitField0 |= 512;
                seventhValue = other.seventhValue;
            }
            if ((other.bitField0 & 512) == 512) {
                bitField0 |= 1024;
                eighthValue = other.eighthValue;
            }
            if (!other.codes.isEmpty()) {
                if (codes.isEmpty()) {
                    codes = other.codes;
                    bitField0 &= -2049;
                } else {
                    if ((bitField0 & 2048) != 2048) {
                        codes = new ArrayList<>(codes);
                        bitField0 |= 2048;
                    }
                    codes.addAll(other.codes);
                }
            }
            // Extensions are merged, and the other message's unknown bytes are appended after this
            // builder's own.
            mergeExtensionFields(other);
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
        }

        @Override
        public Builder mergeFrom(CodedInputStream reader, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            ProtoBundle parsedMessage = null;
            try {
                // Parsing goes through the message constructor, so a successful parse is merged in
                // the finally block below.
                parsedMessage = PARSER.parsePartialFrom(reader, registry);
            } catch (InvalidProtocolBufferException e) {
                // Takes the partial message from the exception so fields read before the error are
                // still merged, then rethrows.
                parsedMessage = (ProtoBundle) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputStream writer) throws IOException {
        // Computes and caches this message's size before writing, as the runtime expects before
        // sub-messages are emitted.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<ProtoBundle>.ExtensionWriter extensionWriter = newExtensionWriter();

        if ((bitField0 & 2) == 2) {
            // Fields are written in field-number order 1 to 11, not in bit order, so each check
            // maps a field number to its bit.
            writer.writeInt32(1, firstValue);
        }
        if ((bitField0 & 4) == 4) {
            writer.writeInt32(2, secondValue);
        }
        if ((bitField0 & 8) == 8) {
            writer.writeMessage(3, thirdMessage);
        }


        // Each TypeParameter is written as its own field 4 record.
        for (int i = 0; i < items.size(); i++) {
            writer.writeMessage(4, items.get(i));
        }

        if ((bitField0 & 32) == 32) {
            writer.writeMessage(5, extraMessage);
        }
        if ((bitField0 & 128) == 128) {
            writer.writeMessage(6, nestedMessage);
        }
        if ((bitField0 & 256) == 256) {
            writer.writeInt32(7, seventhValue);
        }
        if ((bitField0 & 512) == 512) {
            writer.writeInt32(8, eighthValue);
        }
        if ((bitField0 & 16) == 16) {
            writer.writeInt32(9, ninthValue);
        }
        if ((bitField0 & 64) == 64) {
            writer.writeInt32(10, tenthValue);
        }
        if ((bitField0 & 1) == 1) {
            writer.writeInt32(11, eleventhValue);
        }
        // Codes are written unpacked, one tagged varint each, even if they were read in packed
        // form.
        for (int i1 = 0; i1 < codes.size(); i1++) {
            writer.writeInt32(31, codes.get(i1));
        }
        // Writes extensions numbered below 19000; unknown bytes follow last.
        extensionWriter.writeUntil(19000, writer);
        writer.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        // The cached value is returned without recomputation; the count mirrors writeTo field for
        // field.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField0 & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(1, firstValue);
        }
        if ((bitField0 & 4) == 4) {
            size += CodedOutputStream.computeInt32Size(2, secondValue);
        }
        if ((bitField0 & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(3, thirdMessage);
        }


        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, items.get(i));
        }

        if ((bitField0 & 32) == 32) {
            size += CodedOutputStream.computeMessageSize(5, extraMessage);
        }
        if ((bitField0 & 128) == 128) {
            size += CodedOutputStream.computeMessageSize(6, nestedMessage);
        }
        if ((bitField0 & 256) == 256) {
            size += CodedOutputStream.computeInt32Size(7, seventhValue);
        }
        if ((bitField0 & 512) == 512) {
            size += CodedOutputStream.computeInt32Size(8, eighthValue);
        }
        if ((bitField0 & 16) == 16) {
            size += CodedOutputStream.computeInt32Size(9, ninthValue);
        }
        if ((bitField0 & 64) == 64) {
            size += CodedOutputStream.computeInt32Size(10, tenthValue);
        }
        if ((bitField0 & 1) == 1) {
            size += CodedOutputStream.computeInt32Size(11, eleventhValue);
        }
        int dataSize = 0;
        for (int i1 = 0; i1 < codes.size(); i1++) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(codes.get(i1));
        }
        size += dataSize;
        // The field 31 tag is 248, which needs two varint bytes. For codes [1, 300], the data
        // takes 1 + 2 bytes and the tags take 4 bytes, 7 in all.
        size += 2 * codes.size();
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public boolean isInitialized() {
        // Returns the cached answer when one exists, so each check below runs at most once per
        // instance.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // secondValue is the only scalar whose absence fails the check.
        if ((bitField0 & 4) != 4) {
            memoizedIsInitialized = 0;
            return false;
        }
        if ((bitField0 & 8) == 8 && !thirdMessage.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Every list element must itself be initialized; an empty list passes.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if ((bitField0 & 32) == 32 && !extraMessage.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if ((bitField0 & 128) == 128 && !nestedMessage.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Extensions are checked last, after the sub-messages and list elements.
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = (byte) 0;
            return false;
        }
        memoizedIsInitialized = (byte) 1;
        return true;
    }

    static {
        // The int constructor leaves fields at Java zeros and null, so initFields fills in the
        // defaults here.
        DEFAULT_INSTANCE = new ProtoBundle(0);
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Sets default values only; presence bits and memoized values are left unchanged.
     */
    public void initFields() {
        eleventhValue = 518;
        firstValue = 2054;
        secondValue = 0;
        thirdMessage = Type.getDefaultInstance();
        ninthValue = 0;
        items = Collections.emptyList();
        extraMessage = Type.getDefaultInstance();
        tenthValue = 0;
        nestedMessage = ProtoRecord.DEFAULT_INSTANCE;
        seventhValue = 0;
        eighthValue = 0;
        codes = Collections.emptyList();
    }
}
