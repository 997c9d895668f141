/*
 * Defines a protobuf-lite message whose wire form holds three repeated nested-message fields
 * (numbers 3, 4 and 5), two optional nested tables (30 and 32), extension fields, and unknown
 * bytes kept for re-serialization. The stream constructor holds all decoding logic: the static
 * parser calls it directly, and the Builder's stream merge calls it and then folds the result in
 * with mergeFromMessage. The two tables' presence is tracked by bitField on the message and by
 * bitField0 on the Builder, whose low bits also record which lists it owns as mutable copies. Size
 * and initialization results are cached in memoized fields that start at -1.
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
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeAlias;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Schema extends GeneratedMessageLite.ExtendableMessage<Schema> {
    /**
     * Each parse builds a new message through the stream constructor, so a partial result reaches
     * the caller only through the exception that constructor throws.
     */
    public static final AbstractParser parser = new AbstractParser() {
        @Override
        public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Schema(input, extensionRegistry);
        }
    };

    /**
     * Shared empty instance; mergeFromMessage compares against it by identity to skip merging, and
     * both getDefaultInstanceForType methods return it.
     */
    public static final Schema defaultInstance;

    static {
        // The int constructor leaves the list and table fields null, so they are filled here
        // before any code reads them.
        defaultInstance = new Schema(0);
        defaultInstance.definitions = Collections.emptyList();
        defaultInstance.arguments = Collections.emptyList();
        defaultInstance.types = Collections.emptyList();
        defaultInstance.header = TypeTable.getDefaultInstance();
        defaultInstance.body = VersionRequirementTable.getDefaultInstance();
    }

    /**
     * Presence bits for the optional tables: 1 means header was read or set, 2 means body was.
     * Repeated fields need no bit because an empty list means absent.
     */
    public int bitField;
    public List<Definition> definitions;
    public List<Property> arguments;
    public List<TypeAlias> types;
    /**
     * header carries field 30 and body carries field 32; when absent, each holds its type's
     * default instance rather than null.
     */
    public TypeTable header;
    public VersionRequirementTable body;
    /**
     * Bytes of fields this type does not recognise, appended unchanged at the end of writeTo and
     * counted in getSerializedSize.
     */
    public final ByteString unknownFields;
    /**
     * Cached isInitialized result: -1 not yet computed, 0 false, 1 true.
     */
    public byte memoizedIsInitialized;
    public int memoizedSize;

    /**
     * Used by Builder.buildPartial, which assigns the field values after this returns; extensions
     * and unknown bytes come from the builder.
     */
    public Schema(GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used by the static block to create defaultInstance; the int argument is ignored.
     */
    public Schema(int i) {
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Reads tags until end of input or a group end, filling fields as they arrive, so field order
     * in the stream does not matter and repeated occurrences accumulate.
     */
    public Schema(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Local bits marking which repeated lists were replaced by a fresh ArrayList during this
        // parse: 1 definitions, 2 arguments, 4 types.
        int diesel;
        diesel = 0;
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.definitions = Collections.emptyList();
        this.arguments = Collections.emptyList();
        this.types = Collections.emptyList();
        this.header = TypeTable.getDefaultInstance();
        this.body = VersionRequirementTable.getDefaultInstance();
        // Unknown fields are re-encoded through output into unknownBuilder so they survive a round
        // trip.
        ByteString.Output unknownBuilder = ByteString.newOutput();
        CodedOutputStream output = CodedOutputStream.newInstance(unknownBuilder, 1);
        boolean mutable;
        // Set to true to stop the loop, either on tag 0 or when parseUnknownField reports the end
        // of a group.
        mutable = false;
        try {
            while (!mutable) {
                // Each tag is the field number shifted left by 3, combined with the wire type.
                int tag;
                tag = input.readTag();
                // readTag returns 0 at end of input, which ends the loop.
                if (tag != 0) {
                    // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26), a length-delimited
                    // Definition.
                    if (tag == 26) {
                        // The first occurrence swaps the shared empty list for a mutable
                        // ArrayList; later occurrences append to that same list.
                        if ((diesel & 1) != 1) {
                            this.definitions = new ArrayList<Definition>();
                            diesel |= 1;
                        }
                        this.definitions.add((Definition) input.readMessage
                                (Definition.PARSER, extensionRegistry));
                    } else if (tag == 34) {
                        // Tag 34 is field 4 (4 << 3 | 2 = 34); arguments uses bit 2 the same way
                        // definitions uses bit 1.
                        if ((diesel & 2) != 2) {
                            this.arguments = new ArrayList<Property>();
                            diesel |= 2;
                        }
                        this.arguments.add((Property) input.readMessage
                                (Property.PARSER, extensionRegistry));
                    } else if (tag == 42) {
                        // Tag 42 is field 5 (5 << 3 | 2 = 42), collected into types under bit 4.
                        if ((diesel & 4) != 4) {
                            this.types = new ArrayList<TypeAlias>();
                            diesel |= 4;
                        }
                        this.types.add((TypeAlias) input.readMessage
                                (TypeAlias.PARSER, extensionRegistry));
                    } else if (tag == 242) {
                        // Tag 242 is field 30 (30 << 3 | 2 = 242). If header was already read
                        // earlier in the stream, the new value is merged into it rather than
                        // replacing it.
                        TypeTable.Builder headerBuilder = null;
                        if ((this.bitField & 1) == 1) {
                            TypeTable header = this.header;
                            headerBuilder = TypeTable.newBuilder(header);
                        }
                        TypeTable input2h = (TypeTable) input.readMessage(
                                TypeTable.PARSER, extensionRegistry);
                        this.header = input2h;
                        if (headerBuilder != null) {
                            headerBuilder.mergeFrom(input2h);
                            this.header = headerBuilder.buildPartial();
                        }
                        this.bitField |= 1;
                    } else if (tag == 258) {
                        // Tag 258 is field 32 (32 << 3 | 2 = 258), merged into any earlier body
                        // the same way header is.
                        VersionRequirementTable.Builder bodyBuilder = null;
                        if ((this.bitField & 2) == 2) {
                            VersionRequirementTable body = this.body;
                            bodyBuilder = VersionRequirementTable.newBuilder();
                            bodyBuilder.mergeFrom(body);
                        }
                        VersionRequirementTable input4h = (VersionRequirementTable) input.readMessage(
                                VersionRequirementTable.PARSER, extensionRegistry);
                        this.body = input4h;
                        if (bodyBuilder != null) {
                            bodyBuilder.mergeFrom(input4h);
                            this.body = bodyBuilder.buildPartial();
                        }
                        this.bitField |= 2;
                    } else if (!parseUnknownField(input, output, extensionRegistry, tag)) {
                        mutable = true;
                    }
                } else {
                    mutable = true;
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            // Attaching this lets callers such as Builder.mergeFromStream recover the fields read
            // before the error.
            ex.setUnfinishedMessage(this);
            throw ex;
        } catch (IOException e) {
            // Other I/O failures are rethrown as InvalidProtocolBufferException with the same
            // message and the partial message attached.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
            wrapped.setUnfinishedMessage(this);
            throw wrapped;
        } finally {
            // Runs on success and on failure alike, so even a partial message handed out through
            // the exception has unmodifiable lists and its unknown bytes set.
            if ((diesel & 1) == 1) {
                this.definitions = Collections.unmodifiableList(this.definitions);
            }
            if ((diesel & 2) == 2) {
                this.arguments = Collections.unmodifiableList(this.arguments);
            }
            if ((diesel & 4) == 4) {
                this.types = Collections.unmodifiableList(this.types);
            }
            // flush pushes bytes still buffered in output into unknownBuilder before they are
            // captured.
            try {
                output.flush();
            } catch (IOException e6) {
            } finally {
                this.unknownFields = unknownBuilder.toByteString();
            }
            // Marks the parsed extension set immutable once parsing ends.
            makeExtensionsImmutable();
        }
    }

    public Schema() {
        throw null;
    }

    @Override
    public final MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    /**
     * Copies this message into a new Builder; because mergeFromMessage adopts non-empty lists
     * without copying, the builder copies each one only on its first append.
     */
    @Override
    public final MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFromMessage(this);
        return builder;
    }

    @Override
    public final MessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Sums each field's tag, length prefix and body, then extensions and unknown bytes, and caches
     * the total. For example, one Definition with a 5-byte body adds 1 tag byte, 1 length byte and
     * 5, so 7.
     */
    @Override
    public final int getSerializedSize() {
        int cake = this.memoizedSize;
        if (cake != -1) {
            return cake;
        }
        int fish = 0;
        for (int jam = 0; jam < this.definitions.size(); jam++) {
            fish += CodedOutputStream.computeMessageSize(3, this.definitions.get(jam));
        }
        for (int jam = 0; jam < this.arguments.size(); jam++) {
            fish += CodedOutputStream.computeMessageSize(4, this.arguments.get(jam));
        }
        for (int jam = 0; jam < this.types.size(); jam++) {
            fish += CodedOutputStream.computeMessageSize(5, this.types.get(jam));
        }
        if ((this.bitField & 1) == 1) {
            // Fields 30 and 32 have two-byte tags because 242 and 258 exceed 127;
            // computeMessageSize counts them.
            fish += CodedOutputStream.computeMessageSize(30, this.header);
        }
        if ((this.bitField & 2) == 2) {
            fish += CodedOutputStream.computeMessageSize(32, this.body);
        }
        int treat = fish + this.extensionsSerializedSize();
        int sandwich = treat + this.unknownFields.size();
        this.memoizedSize = sandwich;
        return sandwich;
    }

    /**
     * Checks nested definitions, arguments and types, the header when present, and the extensions,
     * stopping at the first failure and caching the answer.
     */
    @Override
    public final boolean isInitialized() {
        // A cached 1 returns true and a cached 0 returns false at once; only -1 runs the checks.
        byte b = this.memoizedIsInitialized;
        if (b != 1) {
            if (b != 0) {
                for (int i = 0; i < this.definitions.size(); i++) {
                    if (!this.definitions.get(i).isInitialized()) {
                        this.memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                for (int i2 = 0; i2 < this.arguments.size(); i2++) {
                    if (!this.arguments.get(i2).isInitialized()) {
                        this.memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                for (int i3 = 0; i3 < this.types.size(); i3++) {
                    if (!this.types.get(i3).isInitialized()) {
                        this.memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                if ((this.bitField & 1) == 1) {
                    boolean initialized = this.header.isInitialized();
                    if (!initialized) {
                        this.memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                if (extensionsAreInitialized()) {
                    this.memoizedIsInitialized = (byte) 1;
                    return true;
                }
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Writes fields in ascending number order, matching getSerializedSize term for term.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first caches the nested sizes that writeMessage needs for each length
        // prefix.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<Schema>.ExtensionWriter fowl = newExtensionWriter();
        for (int i = 0; i < this.definitions.size(); i++) {
            output.writeMessage(3, this.definitions.get(i));
        }
        for (int i2 = 0; i2 < this.arguments.size(); i2++) {
            output.writeMessage(4, this.arguments.get(i2));
        }
        for (int i3 = 0; i3 < this.types.size(); i3++) {
            output.writeMessage(5, this.types.get(i3));
        }
        if ((this.bitField & 1) == 1) {
            output.writeMessage(30, this.header);
        }
        if ((this.bitField & 2) == 2) {
            output.writeMessage(32, this.body);
        }
        // Writes extension fields numbered below 200 after the declared fields and before the
        // unknown bytes.
        fowl.writeUntil(200, output);
        output.writeRawBytes(this.unknownFields);
    }

    /**
     * Mutable accumulator for Schema. Lists start as the shared empty list or as lists adopted
     * from merged messages, and are copied into an owned ArrayList only before the first append,
     * as recorded in bitField0.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final Schema getDefaultInstanceForType() {
            return Schema.defaultInstance;
        }

        /**
         * Answers by building a partial message, which also freezes the builder's owned lists as
         * buildPartial does.
         */
        @Override
        public final boolean isInitialized() {
            return buildPartial().isInitialized();
        }

        /**
         * Bits 1, 2 and 4 mean definitions, arguments or types is an ArrayList this builder owns;
         * bits 8 and 16 mean header or body was set.
         */
        public int bitField0;
        public List<Definition> definitions;
        public List<Property> arguments;
        public List<TypeAlias> types;
        public TypeTable header;
        public VersionRequirementTable body;

        public Builder() {
            this.definitions = Collections.emptyList();
            this.arguments = Collections.emptyList();
            this.types = Collections.emptyList();
            this.header = TypeTable.getDefaultInstance();
            this.body = VersionRequirementTable.getDefaultInstance();
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFromStream(input, extensionRegistry);
            return this;
        }

        public final AbstractMessageLite.Builder mergeFromInput(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFromStream(input, extensionRegistry);
            return this;
        }

        /**
         * Copies through buildPartial, so the clone and this builder share the now unmodifiable
         * lists until either one appends.
         */
        public final GeneratedMessageLite.Builder cloneBuilder() {
            Builder builder = new Builder();
            builder.mergeFromMessage(buildPartial());
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            mergeFromMessage((Schema) message);
            return this;
        }

        @Override
        public final MessageLite build() {
            Schema result = buildPartial();
            // The result must pass isInitialized, or build throws UninitializedMessageException.
            // buildPartial skips this check.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public final Builder clone() {
            Builder builder = new Builder();
            builder.mergeFromMessage(buildPartial());
            return builder;
        }

        /**
         * Hands the current lists to the result after wrapping owned ones as unmodifiable and
         * clearing their ownership bits, so a later merge into this builder copies before
         * appending instead of changing the built message.
         */
        public final Schema buildPartial() {
            Schema result = new Schema(this);
            int i = this.bitField0;
            if ((i & 1) == 1) {
                this.definitions = Collections.unmodifiableList(this.definitions);
                this.bitField0 &= -2;
            }
            result.definitions = this.definitions;
            if ((this.bitField0 & 2) == 2) {
                this.arguments = Collections.unmodifiableList(this.arguments);
                this.bitField0 &= -3;
            }
            result.arguments = this.arguments;
            if ((this.bitField0 & 4) == 4) {
                this.types = Collections.unmodifiableList(this.types);
                this.bitField0 &= -5;
            }
            result.types = this.types;
            // Moves presence bits 8 and 16 down to the message's bits 1 and 2; for example, a
            // bitField0 of 24 gives a bitField of 3. i was read before the list bits were cleared,
            // but only its bits 8 and 16 are used here.
            int i2 = 1;
            if ((i & 8) != 8) {
                i2 = 0;
            }
            result.header = this.header;
            if ((i & 16) == 16) {
                i2 |= 2;
            }
            result.body = this.body;
            result.bitField = i2;
            return result;
        }

        /**
         * Appends the other message's list entries, merges its tables when present, then its
         * extensions and unknown bytes after the builder's own.
         */
        public final void mergeFromMessage(Schema other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == defaultInstance) {
                return;
            }
            if (!other.definitions.isEmpty()) {
                // An empty builder list adopts the other message's list and drops ownership, so a
                // later append copies it first; otherwise the list becomes an owned ArrayList and
                // the entries are appended.
                if (this.definitions.isEmpty()) {
                    this.definitions = other.definitions;
                    this.bitField0 &= -2;
                } else {
                    if ((this.bitField0 & 1) != 1) {
                        this.definitions = new ArrayList(this.definitions);
                        this.bitField0 |= 1;
                    }
                    this.definitions.addAll(other.definitions);
                }
            }
            if (!other.arguments.isEmpty()) {
                if (this.arguments.isEmpty()) {
                    this.arguments = other.arguments;
                    this.bitField0 &= -3;
                } else {
                    if ((this.bitField0 & 2) != 2) {
                        this.arguments = new ArrayList(this.arguments);
                        this.bitField0 |= 2;
                    }
                    this.arguments.addAll(other.arguments);
                }
            }
            if (!other.types.isEmpty()) {
                if (this.types.isEmpty()) {
                    this.types = other.types;
                    this.bitField0 &= -5;
                } else {
                    if ((this.bitField0 & 4) != 4) {
                        this.types = new ArrayList(this.types);
                        this.bitField0 |= 4;
                    }
                    this.types.addAll(other.types);
                }
            }
            if ((other.bitField & 1) == 1) {
                TypeTable input2h = other.header;
                // An unset or default header is replaced outright; otherwise the two tables are
                // merged field by field through a TypeTable builder.
                if ((this.bitField0 & 8) != 8 || this.header == TypeTable.getDefaultInstance()) {
                    this.header = input2h;
                } else {
                    TypeTable.Builder headerBuilder = TypeTable.newBuilder(this.header);
                    headerBuilder.mergeFrom(input2h);
                    this.header = headerBuilder.buildPartial();
                }
                this.bitField0 |= 8;
            }
            if ((other.bitField & 2) == 2) {
                VersionRequirementTable input4h = other.body;
                // body follows the same rule as header.
                if ((this.bitField0 & 16) != 16 || this.body == VersionRequirementTable.getDefaultInstance()) {
                    this.body = input4h;
                } else {
                    VersionRequirementTable.Builder bodyBuilder = VersionRequirementTable.newBuilder();
                    bodyBuilder.mergeFrom(this.body);
                    bodyBuilder.mergeFrom(input4h);
                    this.body = bodyBuilder.buildPartial();
                }
                this.bitField0 |= 16;
            }
            mergeExtensionFields(other);
            // Unknown bytes are concatenated with the builder's first, so writeTo emits both sets.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
        }

        /**
         * Parses a whole message with the stream constructor and merges it. On a parse error, the
         * partial message attached to the exception is merged before the exception is rethrown, so
         * fields read before the failure stay in the builder.
         */
        public final void mergeFromStream(CodedInputStream stream, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Schema xerox = null;
            try {
                try {
                    Schema schema = new Schema(stream, extensionRegistry);
                    mergeFromMessage(schema);
                } catch (InvalidProtocolBufferException input7hh) {
                    xerox = (Schema) input7hh.getUnfinishedMessage();
                    throw input7hh;
                }
            } catch (Throwable th) {
                if (xerox != null) {
                    mergeFromMessage(xerox);
                }
                throw th;
            }
        }
    }
}
