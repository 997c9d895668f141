/*
 * Holds one protobuf-lite record of six optional fields (four int32 values and two nested Type
 * messages) plus extensions and unknown bytes, and converts it to and from the wire format.
 * Reading runs through the CodedInputStream constructor, which both PARSER and
 * Builder.mergeFromInput call. Builder collects values and presence bits, and buildPartial copies
 * them into a new record. bitField0 on the record and on its Builder use the same bit layout, so
 * presence carries over through every copy and merge. getSerializedSize and isInitialized cache
 * their first result in the record, so changing a field afterwards leaves those caches stale.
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
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import java.io.IOException;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeTable;

/**
 * Only fieldTwo is required: a record without it reports itself uninitialized, so build() and
 * initialization-checking parses reject it.
 */
public final class ProtoRecord extends GeneratedMessageLite.ExtendableMessage<ProtoRecord> {
    /**
     * Each merge either overwrites a scalar or merges a nested Type, and buildPartial snapshots
     * the current state into a new ProtoRecord without any checks.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final ProtoRecord getDefaultInstanceForType() {
            return ProtoRecord.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a full snapshot on every call, so each check costs a copy of all six fields;
            // the answer is that snapshot's required-field check.
            return buildPartial().isInitialized();
        }
        /**
         * Same bit layout as ProtoRecord.bitField0, so a bit set here is exactly a field that will
         * be present in the built record.
         */
        public int bitField0;
        public int fieldOne;
        public int fieldTwo;
        public Type fieldThree;
        public Type fieldFour;
        public int fieldFive;
        public int fieldSix;

        /**
         * Nested fields start as Type's default instance rather than null, so mergeFrom can
         * compare them by identity and buildPartial never copies a null.
         */
        public Builder() {
            fieldThree = Type.getDefaultInstance();
            fieldFour = Type.getDefaultInstance();
        }

        public final GeneratedMessageLite.Builder mergeFromStream(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            mergeFromInput(reader, extensionSet);
            return this;
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            mergeFromInput(reader, extensionSet);
            return this;
        }

        /**
         * Copies through a built snapshot, so only fields whose presence bit is set carry over,
         * together with extensions and unknown bytes.
         */
        public final GeneratedMessageLite.Builder cloneBuilder() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            // The cast throws ClassCastException for any other message type.
            mergeFrom((ProtoRecord) message);
            return this;
        }

        /**
         * Copies every value whatever its bit, but rebuilds the record's mask only from the bits
         * that are set.
         */
        public final ProtoRecord buildPartial() {
            int bits;
            ProtoRecord protoRecord = new ProtoRecord(this);
            // Example: a builder bitField0 of 34 (bits 2 and 32) gives bits = 34, so only fieldTwo
            // and fieldSix count as present, although all six values are copied.
            if ((this.bitField0 & 1) == 1) {
                bits = 1;
            } else {
                bits = 0;
            }
            protoRecord.fieldOne = this.fieldOne;
            if ((this.bitField0 & 2) == 2) {
                bits |= 2;
            }
            protoRecord.fieldTwo = this.fieldTwo;
            if ((this.bitField0 & 4) == 4) {
                bits |= 4;
            }
            protoRecord.fieldThree = this.fieldThree;
            if ((this.bitField0 & 8) == 8) {
                bits |= 8;
            }
            protoRecord.fieldFive = this.fieldFive;
            if ((this.bitField0 & 16) == 16) {
                bits |= 16;
            }
            protoRecord.fieldFour = this.fieldFour;
            if ((this.bitField0 & 32) == 32) {
                bits |= 32;
            }
            protoRecord.fieldSix = this.fieldSix;
            protoRecord.bitField0 = bits;
            return protoRecord;
        }

        public final void mergeFrom(ProtoRecord record) {
            // Identity check against the shared empty record: merging it would change nothing, so
            // it returns early.
            if (record == DEFAULT_INSTANCE) {
                return;
            }
            boolean hasFieldOne = (record.bitField0 & 1) == 1;
            if (hasFieldOne) {
                int value = record.fieldOne;
                this.bitField0 |= 1;
                this.fieldOne = value;
            }
            boolean hasFieldTwo = (record.bitField0 & 2) == 2;
            if (hasFieldTwo) {
                int value = record.fieldTwo;
                this.bitField0 |= 2;
                this.fieldTwo = value;
            }
            boolean hasFieldThree = (record.bitField0 & 4) == 4;
            if (hasFieldThree) {
                Type nestedRecord = record.fieldThree;
                // If this builder has no value yet, or only the default, the incoming Type is
                // taken as is. Otherwise the two are merged field by field, so a fieldThree that
                // arrives in two records is combined rather than replaced.
                if ((this.bitField0 & 4) != 4 || this.fieldThree == Type.getDefaultInstance()) {
                    this.fieldThree = nestedRecord;
                } else {
                    Type.Builder nestedBuilder = Type.newBuilder(this.fieldThree);
                    nestedBuilder.mergeFrom(nestedRecord);
                    this.fieldThree = nestedBuilder.buildPartial();
                }
                this.bitField0 |= 4;
            }
            boolean hasFieldFive = (record.bitField0 & 8) == 8;
            if (hasFieldFive) {
                int value = record.fieldFive;
                this.bitField0 |= 8;
                this.fieldFive = value;
            }
            boolean hasFieldFour = (record.bitField0 & 16) == 16;
            if (hasFieldFour) {
                Type nestedRecord = record.fieldFour;
                if ((this.bitField0 & 16) != 16 || this.fieldFour == Type.getDefaultInstance()) {
                    this.fieldFour = nestedRecord;
                } else {
                    Type.Builder nestedBuilder = Type.newBuilder(this.fieldFour);
                    nestedBuilder.mergeFrom(nestedRecord);
                    this.fieldFour = nestedBuilder.buildPartial();
                }
                this.bitField0 |= 16;
            }
            boolean hasFieldSix = (record.bitField0 & 32) == 32;
            if (hasFieldSix) {
                int value = record.fieldSix;
                this.bitField0 |= 32;
                this.fieldSix = value;
            }
            // Extensions are merged after the declared fields, and incoming unknown bytes are
            // appended after this builder's own, so repeated merges keep every unknown field in
            // arrival order.
            mergeExtensionFields(record);
            setUnknownFields(getUnknownFields().concat(record.unknownFields));
        }

        /**
         * The parse fills a separate record. The catch only captures the partial record so that
         * the finally block can merge it, and the exception still reaches the caller.
         */
        public final void mergeFromInput(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            ProtoRecord unfinished = null;
            ProtoRecord parsed;
            try {
                parsed = new ProtoRecord(reader, extensionSet);
            } catch (InvalidProtocolBufferException e) {
                unfinished = (ProtoRecord) e.getUnfinishedMessage();
                throw e;
            } finally {
                // Whatever was read before a failure is still merged.
                if (unfinished != null) {
                    mergeFrom(unfinished);
                }
            }
            mergeFrom(parsed);
        }

        @Override
        public final GeneratedMessageLite build() {
            // Unlike buildPartial, this throws an UninitializedMessageException when fieldTwo is
            // missing or when a present nested Type or an extension is uninitialized.
            ProtoRecord buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw newUninitializedMessageException(buildPartial);
        }

        @Override
        public final Builder clone() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }
    }

    /**
     * parsePartialFrom does no initialization check, so it returns records that lack fieldTwo.
     */
    public static final AbstractParser PARSER = new AbstractParser() {
        @Override
        public final Object parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            return new ProtoRecord(reader, extensionSet);
        }
    };
    /**
     * Shared empty record; its nested fields are set in the static block below, and mergeFrom
     * compares against it by identity.
     */
    public static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord(0);
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized;
    /**
     * Cache for getSerializedSize; -1 means not yet computed.
     */
    public int memoizedSerializedSize;
    // Presence bits: 1 fieldOne, 2 fieldTwo, 4 fieldThree, 8 fieldFive, 16 fieldFour, 32 fieldSix.
    public int bitField0;
    /**
     * Raw bytes of the fields this class does not recognize, kept so that writeTo can emit them
     * again.
     */
    public final ByteString unknownFields;
    public int fieldOne;
    public int fieldTwo;
    public Type fieldThree;
    public int fieldFive;
    public Type fieldFour;
    public int fieldSix;

    @Override
    public final GeneratedMessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public final GeneratedMessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final boolean isInitialized() {
        // A cached result is returned directly, so nested Types and extensions are checked at most
        // once per record.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // fieldTwo is the only field whose absence alone fails the check. Nested Types are checked
        // only when present, so an absent fieldThree or fieldFour passes.
        boolean hasFieldTwo = (this.bitField0 & 2) == 2;
        if (!hasFieldTwo) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        boolean hasFieldThree = (this.bitField0 & 4) == 4;
        if (hasFieldThree && !this.fieldThree.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        boolean hasFieldFour = (this.bitField0 & 16) == 16;
        if (hasFieldFour && !this.fieldFour.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        if (!extensionsAreInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final int getSerializedSize() {
        int total;
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int size = 0;
        if ((this.bitField0 & 1) == 1) {
            // Each int32 costs one tag byte plus its varint. fieldOne = 5 gives 1 + 1 = 2 bytes,
            // while a negative value takes 1 + 10 = 11 bytes, because int32 is sign-extended to 64
            // bits.
            size = 0 + CodedOutputStream.computeInt32Size(1, this.fieldOne);
        }
        if ((this.bitField0 & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.fieldTwo);
        }
        if ((this.bitField0 & 4) == 4) {
            // A message field costs its tag, a length prefix and the nested Type's own
            // getSerializedSize.
            size += CodedOutputStream.computeMessageSize(3, this.fieldThree);
        }
        // Sizes are summed in field-number order, not bit order, matching the order in which
        // writeTo emits the fields.
        if ((this.bitField0 & 16) == 16) {
            size += CodedOutputStream.computeMessageSize(4, this.fieldFour);
        }
        if ((this.bitField0 & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(5, this.fieldFive);
        }
        if ((this.bitField0 & 32) == 32) {
            total = size + CodedOutputStream.computeInt32Size(6, this.fieldSix);
        } else {
            total = size;
        }
        int serializedSize = extensionsSerializedSize() + total + this.unknownFields.size();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream writer2) throws IOException {
        // Called first for its side effect: the size caches of this record and its nested Types
        // are filled before writeMessage needs their lengths.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<ProtoRecord>.ExtensionWriter extensionWriter = newExtensionWriter();
        // Fields are written in field-number order, so fieldFour (bit 16) goes before fieldFive
        // (bit 8).
        if ((this.bitField0 & 1) == 1) {
            writer2.writeInt32(1, this.fieldOne);
        }
        if ((this.bitField0 & 2) == 2) {
            writer2.writeInt32(2, this.fieldTwo);
        }
        if ((this.bitField0 & 4) == 4) {
            writer2.writeMessage(3, this.fieldThree);
        }
        if ((this.bitField0 & 16) == 16) {
            writer2.writeMessage(4, this.fieldFour);
        }
        if ((this.bitField0 & 8) == 8) {
            writer2.writeInt32(5, this.fieldFive);
        }
        if ((this.bitField0 & 32) == 32) {
            writer2.writeInt32(6, this.fieldSix);
        }
        // Writes the extensions whose field numbers are below 200, after all declared fields and
        // before the unknown bytes.
        extensionWriter.writeUntil(200, writer2);
        writer2.writeRawBytes(this.unknownFields);
    }

    public ProtoRecord(GeneratedMessageLite.ExtendableBuilder extendableBuilder) {
        super(extendableBuilder);
        // Both caches start as unknown; buildPartial sets the field values after this constructor
        // returns.
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = extendableBuilder.getUnknownFields();
    }

    public ProtoRecord(int i) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    public ProtoRecord() {
        throw null;
    }

    static {
        // Runs after DEFAULT_INSTANCE is created, so its nested fields hold Type's default
        // instance instead of null.
        DEFAULT_INSTANCE.fieldOne = 0;
        DEFAULT_INSTANCE.fieldTwo = 0;
        DEFAULT_INSTANCE.fieldThree = Type.getDefaultInstance();
        DEFAULT_INSTANCE.fieldFive = 0;
        DEFAULT_INSTANCE.fieldFour = Type.getDefaultInstance();
        DEFAULT_INSTANCE.fieldSix = 0;
    }

    /**
     * Reads tags until the end of input or until parseUnknownField stops the loop. On failure it
     * attaches itself, partly filled, to the exception.
     */
    public ProtoRecord(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
        boolean done = false;
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set before reading, so any field absent from the input reads as zero or the
        // default Type, with its bit clear.
        this.fieldOne = 0;
        this.fieldTwo = 0;
        this.fieldThree = Type.getDefaultInstance();
        this.fieldFive = 0;
        this.fieldFour = Type.getDefaultInstance();
        this.fieldSix = 0;
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        // Unrecognized fields are re-encoded into this buffer as they are met.
        CodedOutputStream unknownFieldsWriter = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        try {
            while (!done) {
                // A tag is the field number shifted left by three, plus the wire type: 8 is field
                // 1 as a varint, 26 is field 3 as length-delimited (3 << 3 | 2), and 48 is field 6
                // as a varint.
                int readTag = reader.readTag();
                switch (readTag) {
                    // readTag returns 0 at the end of input, which ends the loop.
                    case 0:
                        done = true;
                        break;
                    case 8:
                        // When a scalar appears twice, the last value read is kept.
                        this.bitField0 |= 1;
                        this.fieldOne = reader.readInt32();
                        break;
                    case 16:
                        this.bitField0 |= 2;
                        this.fieldTwo = reader.readInt32();
                        break;
                    case 26: {
                        // A repeated occurrence is merged into the value read before.
                        Type.Builder nestedBuilder = null;
                        // The previous value is captured before readMessage overwrites the field,
                        // because the merge needs both.
                        if ((this.bitField0 & 4) == 4) {
                            nestedBuilder = Type.newBuilder(this.fieldThree);
                        }
                        this.fieldThree = (Type) reader.readMessage(Type.PARSER, extensionSet);
                        if (nestedBuilder != null) {
                            nestedBuilder.mergeFrom(this.fieldThree);
                            this.fieldThree = nestedBuilder.buildPartial();
                        }
                        this.bitField0 |= 4;
                        break;
                    }
                    // Field 4 follows the same merge-on-repeat rule as field 3, under bit 16.
                    case 34: {
                        Type.Builder nestedBuilder = null;
                        if ((this.bitField0 & 16) == 16) {
                            nestedBuilder = Type.newBuilder(this.fieldFour);
                        }
                        this.fieldFour = (Type) reader.readMessage(Type.PARSER, extensionSet);
                        if (nestedBuilder != null) {
                            nestedBuilder.mergeFrom(this.fieldFour);
                            this.fieldFour = nestedBuilder.buildPartial();
                        }
                        this.bitField0 |= 16;
                        break;
                    }
                    // Field 5 sets bit 8, not bit 16, so bit order and field order differ here.
                    case 40:
                        this.bitField0 |= 8;
                        this.fieldFive = reader.readInt32();
                        break;
                    case 48:
                        this.bitField0 |= 32;
                        this.fieldSix = reader.readInt32();
                        break;
                    default:
                        // parseUnknownField consumes unknown tags and any extensions registered in
                        // extensionSet; a false return, as for an end-group tag, ends the loop.
                        if (!parseUnknownField(reader, unknownFieldsWriter, extensionSet, readTag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly built record lets mergeFromInput merge what was read before
            // the error.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Other I/O errors are wrapped the same way, so callers see one exception type that
            // carries the unfinished record.
            InvalidProtocolBufferException invalidMessageException = new InvalidProtocolBufferException(e.getMessage());
            invalidMessageException.setUnfinishedMessage(this);
            throw invalidMessageException;
        } finally {
            try {
                unknownFieldsWriter.flush();
            } catch (IOException e) {
            } finally {
                // Set on both success and failure, so an unfinished record attached to an
                // exception still carries the unknown bytes read so far.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }
}
