/*
 * Holds one protobuf-lite message with extension support, mapping wire fields 1 to 9, 30, 31 and
 * 32 onto the Java fields below and keeping unrecognised bytes in unknownFields. Instances come
 * from three routes: the stream constructor used by PARSER, Builder.buildPartial through the
 * builder constructor, and the no-init constructor for DEFAULT_INSTANCE. One presence mask,
 * bitField0, records which singular fields are set, and getSerializedSize and writeTo emit only
 * those fields plus every list element. Builder keeps a wider mask of its own, which buildPartial
 * translates into the message layout, so the two masks are not interchangeable.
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
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Contract;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Definition extends GeneratedMessageLite.ExtendableMessage<Definition> {
    /**
     * Shared empty message holding initFields defaults. Builder.mergeFrom returns at once when
     * handed it, and both getDefaultInstanceForType methods return it.
     */
    public static final Definition DEFAULT_INSTANCE;
    /**
     * Each parsePartialFrom call builds a new message straight from the stream. Required-field
     * checks are left to the caller.
     */
    public static final AbstractParser PARSER;
    /**
     * Presence mask for singular fields: 0x0001 revision, 0x0002 version, 0x0004 count, 0x0008
     * name, 0x0010 level, 0x0020 defaultValue, 0x0040 mode, 0x0080 extraMessage, 0x0100
     * nestedMessage. The three lists have no bit and are written whenever they are non-empty.
     */
    public int bitField0;
    public int count;
    public Contract nestedMessage;
    public int mode;
    /**
     * -1 means not yet computed, 0 means known incomplete and 1 means known complete.
     * isInitialized fills it on its first call.
     */
    public byte memoizedIsInitialized;
    public Type name;
    public List<TypeParameter> optionList;
    public TypeTable extraMessage;
    public Type defaultValue;
    public int revision;
    public int level;
    /**
     * Stays -1 until getSerializedSize first runs. The shown code never resets it afterwards, so
     * fields must not change after that call.
     */
    public int memoizedSerializedSize;
    public List<ProtoRecord> items;
    public int version;
    public List<Integer> codes;

    static {
        // Built with the no-init constructor and then given defaults by initFields. Because
        // bitField0 stays 0, no field counts as set.
        Definition definition = new Definition(0);
        DEFAULT_INSTANCE = definition;
        definition.initFields();
        PARSER = new AbstractParser() {
            @Override
            public final Object parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite extensions)
                    throws InvalidProtocolBufferException {
                return new Definition(reader, extensions);
            }
        };
    }

    /**
     * Raw bytes of fields the parse did not recognise. writeTo writes them back verbatim after the
     * known fields and extensions, and getSerializedSize counts them.
     */
    public final ByteString unknownFields;

    /**
     * Used by Builder.buildPartial, which copies the field values and the translated mask
     * afterwards. Only the unknown fields are taken here.
     */
    public Definition(GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Parses one message from reader until tag 0 or until parseUnknownField signals an end. Any
     * failure is rethrown as InvalidProtocolBufferException carrying the partly filled message.
     */
    public Definition(CodedInputStream reader, ExtensionRegistryLite extensions) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set first so that fields absent from the stream keep them. For example,
        // revision and version read back as 6.
        initFields();
        // parseUnknownField re-encodes unrecognised fields into this buffer, and the finally block
        // turns it into unknownFields.
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsWriter = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        boolean done = false;
        // Local flags marking which lists were replaced by a fresh ArrayList during this parse:
        // 0x0020 optionList, 0x0100 items, 0x0400 codes. The finally block wraps exactly those
        // lists in unmodifiable views.
        int mutableBits = 0;
        try {
            while (!done) {
                int tag = reader.readTag();
                // Each case label is the field number times 8 plus the wire type. For example, 26
                // = 3*8 + 2 (field 3, length-delimited), 248 = 31*8 + 0 (field 31, varint) and 250
                // = 31*8 + 2 (field 31, packed).
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    default: {
                        // A false result ends the loop the same way tag 0 does.
                        if (!parseUnknownField(reader,
                                unknownFieldsWriter, extensions,
                                tag)) {
                            done = true;
                        }
                        continue;
                    }
                    case 8:
                        this.bitField0 |= 0x0002;
                        this.version = reader.readInt32();
                        continue;
                    case 16:
                        this.bitField0 |= 0x0004;
                        this.count = reader.readInt32();
                        continue;
                    case 26: {
                        Type.Builder nameBuilder = null;
                        // A second occurrence of field 3 is merged into the earlier value instead
                        // of replacing it, which is the protobuf rule for singular message fields.
                        if ((this.bitField0 & 0x0008) == 0x0008) {
                            nameBuilder = Type.newBuilder(this.name);
                        }
                        this.name =
                                (Type) reader.readMessage(Type.PARSER,
                                        extensions);
                        if (nameBuilder != null) {
                            nameBuilder.mergeFrom(this.name);
                            this.name = nameBuilder.buildPartial();
                        }
                        this.bitField0 |= 0x0008;
                        continue;
                    }
                    case 34:
                            // The first element of field 4 replaces the shared empty list with a
                            // fresh ArrayList, and later elements append to it.
                            if ((mutableBits & 0x0020) != 0x0020) {
                                this.optionList =
                                        new ArrayList<TypeParameter>();
                                mutableBits |= 0x0020;
                            }
                            this.optionList.add(
                                    (TypeParameter) reader.readMessage(TypeParameter.PARSER,
                                            extensions));
                            continue;
                    case 42: {
                        Type.Builder defaultValueBuilder = null;
                        // Merged across repeats in the same way as name, using presence bit
                        // 0x0020.
                        if ((this.bitField0 & 0x0020) == 0x0020) {
                            defaultValueBuilder = Type.newBuilder(this.defaultValue);
                        }
                        this.defaultValue =
                                (Type) reader.readMessage(Type.PARSER,
                                        extensions);
                        if (defaultValueBuilder != null) {
                            defaultValueBuilder.mergeFrom(this.defaultValue);
                            this.defaultValue = defaultValueBuilder.buildPartial();
                        }
                        this.bitField0 |= 0x0020;
                        continue;
                    }
                    case 50:
                            // Follows the same first-element rule as optionList, using local flag
                            // 0x0100.
                            if ((mutableBits & 0x0100) != 0x0100) {
                                this.items = new ArrayList<ProtoRecord>();
                                mutableBits |= 0x0100;
                            }
                            this.items.add(
                                    (ProtoRecord) reader.readMessage(ProtoRecord.PARSER,
                                            extensions));
                            continue;
                    case 56: {
                        this.bitField0 |= 0x0010;
                        this.level = reader.readInt32();
                        continue;
                    }
                    case 64: {
                        this.bitField0 |= 0x0040;
                        this.mode = reader.readInt32();
                        continue;
                    }
                    case 72: {
                        this.bitField0 |= 0x0001;
                        this.revision = reader.readInt32();
                        continue;
                    }
                    case 242: {
                        TypeTable.Builder extraBuilder = null;
                        // Field 30 repeats merge into the earlier table, like name.
                        if ((this.bitField0 & 0x0080) == 0x0080) {
                            extraBuilder = TypeTable.newBuilder(this.extraMessage);
                        }
                        this.extraMessage =
                                (TypeTable) reader.readMessage(TypeTable.PARSER,
                                        extensions);
                        if (extraBuilder != null) {
                            extraBuilder.mergeFrom(this.extraMessage);
                            this.extraMessage = extraBuilder.buildPartial();
                        }
                        this.bitField0 |= 0x0080;
                        continue;
                    }
                    case 248: {
                        // Unpacked field 31 carries one varint per tag. It shares the list and
                        // flag with the packed case below, so both encodings can mix in one
                        // stream.
                        if ((mutableBits & 0x0400) != 0x0400) {
                            this.codes = new ArrayList<Integer>();
                            mutableBits |= 0x0400;
                        }
                        this.codes.add(reader.readInt32());
                        continue;
                    }
                    case 250: {
                        // Packed form of field 31.
                        int limit = reader.pushLimit(reader.readInt32());
                        if ((mutableBits & 0x0400) != 0x0400
                                && reader.getBytesUntilLimit() > 0) {
                            this.codes = new ArrayList<Integer>();
                            mutableBits |= 0x0400;
                        }
                        while (reader.getBytesUntilLimit() > 0) {
                            this.codes.add(reader.readInt32());
                        }
                        reader.popLimit(limit);
                        continue;
                    }
                    case 258: {
                        Contract.Builder nestedBuilder = null;
                        // Repeats of field 32 merge into the earlier Contract, like the other
                        // singular messages.
                        if ((this.bitField0 & 0x0100) == 0x0100) {
                            nestedBuilder = Contract.newBuilder();
                            nestedBuilder.mergeFrom(this.nestedMessage);
                        }
                        this.nestedMessage =
                                (Contract) reader.readMessage(Contract.PARSER,
                                        extensions);
                        if (nestedBuilder != null) {
                            nestedBuilder.mergeFrom(this.nestedMessage);
                            this.nestedMessage = nestedBuilder.buildPartial();
                        }
                        this.bitField0 |= 0x0100;
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers such as Builder.parsePartialFrom can
            // keep what was read.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Plain I/O failures are wrapped so callers see one exception type, still carrying the
            // partial message.
            InvalidProtocolBufferException parseException =
                    new InvalidProtocolBufferException(e.getMessage());
            parseException.setUnfinishedMessage(this);
            throw parseException;
        } finally {
            // Runs on success and failure alike, so even a partial message exposes read-only lists
            // and its collected unknown fields.
            if ((mutableBits & 0x0020) == 0x0020) {
                this.optionList = Collections.unmodifiableList(this.optionList);
            }
            if ((mutableBits & 0x0100) == 0x0100) {
                this.items = Collections.unmodifiableList(this.items);
            }
            if ((mutableBits & 0x0400) == 0x0400) {
                this.codes = Collections.unmodifiableList(this.codes);
            }
            try {
                // Pushes bytes still buffered in the writer into unknownFieldsOutput. A flush
                // failure is ignored so that unknownFields is always assigned.
                unknownFieldsWriter.flush();
            } catch (IOException e) {
            } finally {
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            // Freezes the extension set gathered during parsing.
            makeExtensionsImmutable();
        }
    }

    @Override
    public final GeneratedMessageLite.Builder newBuilderForType() {
        // Returns an empty Builder whose defaults match initFields.
        return new Builder();
    }

    /**
     * Sets values only and leaves bitField0 alone, so all of these count as unset. The lists start
     * as the shared immutable empty list.
     */
    public final void initFields() {
        this.revision = 6;
        this.version = 6;
        this.count = 0;
        this.name = Type.getDefaultInstance();
        this.level = 0;
        this.optionList = Collections.emptyList();
        this.defaultValue = Type.getDefaultInstance();
        this.mode = 0;
        this.items = Collections.emptyList();
        this.extraMessage = TypeTable.getDefaultInstance();
        this.codes = Collections.emptyList();
        this.nestedMessage = Contract.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;
        // count (field 2) is the only required field. Without its bit the message is incomplete,
        // whatever else holds.
        if (!((this.bitField0 & 0x0004) == 0x0004)) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        // Singular sub-messages are checked only when present, but every list element is checked.
        // For example, an optionList of three whose second element is incomplete returns false at
        // i = 1.
        if ((this.bitField0 & 0x0008) == 0x0008) {
            if (!this.name.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int i = 0; i < this.optionList.size(); i++) {
            if (!this.optionList.get(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        if ((this.bitField0 & 0x0020) == 0x0020) {
            if (!this.defaultValue.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        if ((this.bitField0 & 0x0080) == 0x0080) {
            if (!this.extraMessage.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        if ((this.bitField0 & 0x0100) == 0x0100) {
            if (!this.nestedMessage.isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        // Extensions are checked last, and 1 is cached only after every check passes.
        if (!extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream writer) throws IOException {
        // Computing the size first fills the memoized sizes of this message and its sub-messages,
        // which writeMessage uses for length prefixes.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<Definition>.ExtensionWriter extensionWriter = newExtensionWriter();
        // Fields are written in ascending field number: 1 to 9, then 30, 31 and 32. Each singular
        // field is written only when its bit is set, and each list is written once per element.
        if ((this.bitField0 & 0x0002) == 0x0002) {
            writer.writeInt32(1, this.version);
        }
        if ((this.bitField0 & 0x0004) == 0x0004) {
            writer.writeInt32(2, this.count);
        }
        if ((this.bitField0 & 0x0008) == 0x0008) {
            writer.writeMessage(3, this.name);
        }
        for (int i = 0; i < optionList.size(); i++) {
            writer.writeMessage(4, optionList.get(i));
        }
        if ((this.bitField0 & 0x0020) == 0x0020) {
            writer.writeMessage(5, this.defaultValue);
        }
        for (int i = 0; i < items.size(); i++) {
            writer.writeMessage(6, items.get(i));
        }
        if ((this.bitField0 & 0x0010) == 0x0010) {
            writer.writeInt32(7, this.level);
        }
        if ((this.bitField0 & 0x0040) == 0x0040) {
            writer.writeInt32(8, this.mode);
        }
        if ((this.bitField0 & 0x0001) == 0x0001) {
            writer.writeInt32(9, this.revision);
        }
        if ((this.bitField0 & 0x0080) == 0x0080) {
            writer.writeMessage(30, this.extraMessage);
        }
        // Field 31 is written unpacked, one tag per element, which matches the
        // two-byte-per-element tag count in getSerializedSize.
        for (int i = 0; i < codes.size(); i++) {
            writer.writeInt32(31, this.codes.get(i));
        }
        if ((this.bitField0 & 0x0100) == 0x0100) {
            writer.writeMessage(32, this.nestedMessage);
        }
        // Extensions numbered below 19000 follow the known fields, and the raw unknown bytes go
        // last.
        extensionWriter.writeUntil(19000, writer);
        writer.writeRawBytes(this.unknownFields);
    }

    @Override
    public final GeneratedMessageLite.Builder toBuilder() {
        // The builder starts from this message's set fields. Lists are shared until the builder
        // next appends.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0 & 0x0002) == 0x0002) {
            size +=
                    CodedOutputStream.computeInt32Size(1, this.version);
        }
        if ((this.bitField0 & 0x0004) == 0x0004) {
            size +=
                    CodedOutputStream.computeInt32Size(2, this.count);
        }
        if ((this.bitField0 & 0x0008) == 0x0008) {
            size +=
                    CodedOutputStream.computeMessageSize(3, this.name);
        }
        for (int i = 0; i < optionList.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, optionList.get(i));
        }
        if ((this.bitField0 & 0x0020) == 0x0020) {
            size +=
                    CodedOutputStream.computeMessageSize(5, this.defaultValue);
        }
        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, items.get(i));
        }
        if ((this.bitField0 & 0x0010) == 0x0010) {
            size +=
                    CodedOutputStream.computeInt32Size(7, this.level);
        }
        if ((this.bitField0 & 0x0040) == 0x0040) {
            size +=
                    CodedOutputStream.computeInt32Size(8, this.mode);
        }
        if ((this.bitField0 & 0x0001) == 0x0001) {
            size +=
                    CodedOutputStream.computeInt32Size(9, this.revision);
        }
        if ((this.bitField0 & 0x0080) == 0x0080) {
            size +=
                    CodedOutputStream.computeMessageSize(30, this.extraMessage);
        }
        // Worked case: codes [1, 300] gives 1 + 2 data bytes plus 2*2 tag bytes, 7 in all. A
        // negative code costs 10 data bytes as an int32 varint.
        int codesDataSize = 0;
        for (int i = 0; i < this.codes.size(); i++) {
            codesDataSize +=
                    CodedOutputStream.computeInt32SizeNoTag(this.codes.get(i));
        }
        size += codesDataSize;
        // Field 31 needs a two-byte tag per element.
        size += 2 * this.codes.size();
        if ((this.bitField0 & 0x0100) == 0x0100) {
            size +=
                    CodedOutputStream.computeMessageSize(32, this.nestedMessage);
        }
        // Extension and unknown bytes are counted last, in the same order writeTo emits them.
        size += extensionsSerializedSize();
        size += this.unknownFields.size();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable staging area for a message. Its bitField0 uses its own layout: 0x0001 revision,
     * 0x0002 version, 0x0004 count, 0x0008 name, 0x0010 level, 0x0020 optionList privately owned,
     * 0x0040 defaultValue, 0x0080 mode, 0x0100 items privately owned, 0x0200 extraMessage, 0x0400
     * codes privately owned, 0x0800 nestedMessage.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final Definition getDefaultInstanceForType() {
            return Definition.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a full snapshot on every call, so each check costs a buildPartial. That call
            // also freezes this builder's lists.
            return buildPartial().isInitialized();
        }
        public int bitField0;
        /**
         * These defaults mirror initFields, so a fresh builder and DEFAULT_INSTANCE agree.
         */
        public int revision = 6;
        public int version = 6;
        public int count;
        public Type name = Type.getDefaultInstance();
        public int level;
        public List<TypeParameter> optionList = Collections.emptyList();
        public Type defaultValue = Type.getDefaultInstance();
        public int mode;
        public List<ProtoRecord> items = Collections.emptyList();
        public TypeTable extraMessage = TypeTable.getDefaultInstance();
        public List<Integer> codes = Collections.emptyList();
        public Contract nestedMessage = Contract.getDefaultInstance();

        public Builder() {
        }

        public final GeneratedMessageLite.Builder mergeFromReader(CodedInputStream reader, ExtensionRegistryLite extensions)
                throws InvalidProtocolBufferException {
            // Merges parsed data into this builder rather than replacing it, exactly as the
            // overriding mergeFrom below does.
            parsePartialFrom(reader, extensions);
            return this;
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream reader, ExtensionRegistryLite extensions)
                throws InvalidProtocolBufferException {
            parsePartialFrom(reader, extensions);
            return this;
        }

        public final void mergeFrom(Definition other) {
            // Bits read from other.bitField0 use the message layout, while bits set on this
            // builder use the builder layout.
            if (other == Definition.DEFAULT_INSTANCE)
                return;
            // Each scalar set in other overwrites this builder's value and sets the matching
            // builder bit.
            if ((other.bitField0 & 0x0001) == 0x0001) {
                bitField0 |= 0x0001;
                revision = other.revision;
            }
            if ((other.bitField0 & 0x0002) == 0x0002) {
                bitField0 |= 0x0002;
                version = other.version;
            }
            if ((other.bitField0 & 0x0004) == 0x0004) {
                bitField0 |= 0x0004;
                count = other.count;
            }
            if ((other.bitField0 & 0x0008) == 0x0008) {
                // Merges field by field only when this builder already holds a non-default name.
                // Otherwise other's instance is taken by reference.
                if ((bitField0 & 0x0008) == 0x0008 &&
                        name != Type.getDefaultInstance()) {
                    Type.Builder nameBuilder = Type.newBuilder(name);
                    nameBuilder.mergeFrom(other.name);
                    name = nameBuilder.buildPartial();
                } else {
                    name = other.name;
                }
                bitField0 |= 0x0008;
            }
            if ((other.bitField0 & 0x0010) == 0x0010) {
                bitField0 |= 0x0010;
                level = other.level;
            }
            // If this list is empty, other's read-only list is shared and the ownership bit
            // cleared, so the next append copies it first. Otherwise the list is copied once into
            // an ArrayList and then appended to.
            if (!other.optionList.isEmpty()) {
                if (optionList.isEmpty()) {
                    optionList = other.optionList;
                    bitField0 &= (~0x0020);
                } else {
                    if ((bitField0 & 0x0020) != 0x0020) {
                        optionList = new ArrayList<TypeParameter>(optionList);
                        bitField0 |= 0x0020;
                    }
                    optionList.addAll(other.optionList);
                }
            }
            // Message bit 0x0020 maps to builder bit 0x0040 here. The same kind of shift applies
            // to mode, extraMessage and nestedMessage below.
            if ((other.bitField0 & 0x0020) == 0x0020) {
                if ((bitField0 & 0x0040) == 0x0040 &&
                        defaultValue != Type.getDefaultInstance()) {
                    Type.Builder defaultValueBuilder = Type.newBuilder(defaultValue);
                    defaultValueBuilder.mergeFrom(other.defaultValue);
                    defaultValue = defaultValueBuilder.buildPartial();
                } else {
                    defaultValue = other.defaultValue;
                }
                bitField0 |= 0x0040;
            }
            if ((other.bitField0 & 0x0040) == 0x0040) {
                bitField0 |= 0x0080;
                mode = other.mode;
            }
            if (!other.items.isEmpty()) {
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0 &= (~0x0100);
                } else {
                    if ((bitField0 & 0x0100) != 0x0100) {
                        items = new ArrayList<ProtoRecord>(items);
                        bitField0 |= 0x0100;
                    }
                    items.addAll(other.items);
                }
            }
            if ((other.bitField0 & 0x0080) == 0x0080) {
                if ((bitField0 & 0x0200) == 0x0200 &&
                        extraMessage != TypeTable.getDefaultInstance()) {
                    TypeTable.Builder extraBuilder = TypeTable.newBuilder(extraMessage);
                    extraBuilder.mergeFrom(other.extraMessage);
                    extraMessage = extraBuilder.buildPartial();
                } else {
                    extraMessage = other.extraMessage;
                }
                bitField0 |= 0x0200;
            }
            // Example: merging codes [1, 2] into an empty builder shares that list. Merging [3]
            // next copies it into a new ArrayList, sets 0x0400 and appends, giving [1, 2, 3].
            if (!other.codes.isEmpty()) {
                if (codes.isEmpty()) {
                    codes = other.codes;
                    bitField0 &= (~0x0400);
                } else {
                    if ((bitField0 & 0x0400) != 0x0400) {
                        codes = new ArrayList<Integer>(codes);
                        bitField0 |= 0x0400;
                    }
                    codes.addAll(other.codes);
                }
            }
            if ((other.bitField0 & 0x0100) == 0x0100) {
                if ((bitField0 & 0x0800) == 0x0800 &&
                        nestedMessage != Contract.getDefaultInstance()) {
                    Contract.Builder nestedBuilder = Contract.newBuilder();
                    nestedBuilder.mergeFrom(nestedMessage);
                    nestedBuilder.mergeFrom(other.nestedMessage);
                    nestedMessage = nestedBuilder.buildPartial();
                } else {
                    nestedMessage = other.nestedMessage;
                }
                bitField0 |= 0x0800;
            }
            // Extensions merge through the base class. Other's unknown bytes are appended after
            // this builder's own, so they come later on write.
            mergeExtensionFields(other);
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
        }

        public final void parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite extensions)
                throws InvalidProtocolBufferException {
            Definition parsedMessage = null;
            try {
                // If parsing fails, the partial message from the exception is still merged in the
                // finally block before the exception propagates.
                parsedMessage = new Definition(reader, extensions);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (Definition) e.getUnfinishedMessage();
                throw e;
            } finally {
                // Keep whatever was read, even when parsing failed part way.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        }

        public final GeneratedMessageLite.Builder copy() {
            // buildPartial freezes this builder's owned lists, so afterwards the copy and this
            // builder share read-only lists and each copies before its next append.
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            mergeFrom((Definition) message);
            return this;
        }

        @Override
        public final Builder clone() {
            Builder builder = new Builder();
            // Takes the same route as copy.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        /**
         * Throws UninitializedMessageException when count is unset or any set sub-message, list element
         * or extension is incomplete. buildPartial skips this check.
         */
        @Override
        public final GeneratedMessageLite build() {
            Definition result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public final Definition buildPartial() {
            // The builder constructor takes only unknown fields. Every value below is copied
            // whether or not its bit is set, and only the mask is translated.
            Definition result = new Definition(this);
            // from_bitField0_ uses the builder layout and to_bitField0_ the message layout.
            int from_bitField0_ = bitField0;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 0x0001) == 0x0001) {
                to_bitField0_ |= 0x0001;
            }
            result.revision = revision;
            if ((from_bitField0_ & 0x0002) == 0x0002) {
                to_bitField0_ |= 0x0002;
            }
            result.version = version;
            if ((from_bitField0_ & 0x0004) == 0x0004) {
                to_bitField0_ |= 0x0004;
            }
            result.count = count;
            if ((from_bitField0_ & 0x0008) == 0x0008) {
                to_bitField0_ |= 0x0008;
            }
            result.name = name;
            if ((from_bitField0_ & 0x0010) == 0x0010) {
                to_bitField0_ |= 0x0010;
            }
            result.level = level;
            {
                // An owned list is wrapped read-only and its bit cleared, so the message and this
                // builder share it and the builder copies before any later append.
                if ((bitField0 & 0x0020) == 0x0020) {
                    optionList = Collections.unmodifiableList(optionList);
                    bitField0 = (bitField0 & ~0x0020);
                }
                result.optionList = optionList;
            }
            // Builder 0x0040 becomes message 0x0020. Below, 0x0080 becomes 0x0040, 0x0200 becomes
            // 0x0080 and 0x0800 becomes 0x0100.
            if ((from_bitField0_ & 0x0040) == 0x0040) {
                to_bitField0_ |= 0x0020;
            }
            result.defaultValue = defaultValue;
            if ((from_bitField0_ & 0x0080) == 0x0080) {
                to_bitField0_ |= 0x0040;
            }
            result.mode = mode;
            {
                if ((bitField0 & 0x0100) == 0x0100) {
                    items = Collections.unmodifiableList(items);
                    bitField0 = (bitField0 & ~0x0100);
                }
                result.items = items;
            }
            if ((from_bitField0_ & 0x0200) == 0x0200) {
                to_bitField0_ |= 0x0080;
            }
            result.extraMessage = extraMessage;
            {
                if ((bitField0 & 0x0400) == 0x0400) {
                    codes = Collections.unmodifiableList(codes);
                    bitField0 = (bitField0 & ~0x0400);
                }
                result.codes = codes;
            }
            if ((from_bitField0_ & 0x0800) == 0x0800) {
                to_bitField0_ |= 0x0100;
            }
            result.nestedMessage = nestedMessage;
            // Builder bits 0x0020, 0x0100 and 0x0400 never reach the message, since lists have no
            // presence bit there.
            result.bitField0 = to_bitField0_;
            return result;
        }

    }

    /**
     * Leaves every field at its Java zero value and unknownFields empty. In the shown code only
     * the static initializer uses it, and it calls initFields right after.
     */
    public Definition(int noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    // Always fails; instances come from the other constructors.
    public Definition() {
        throw null;
    }
}
