/*
 * Protobuf-lite message, built on the Kotlin runtime's embedded protobuf classes, with one
 * optional int32 field number 1, extension support and preservation of unrecognised fields. Bytes
 * are parsed by PARSER through the stream constructor, and Builder.readAndMerge merges the result
 * into a builder. Builder then copies its value and presence bit into a new Message in build or
 * clone. Serialized size and initialization state are cached on the message after first use.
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

import java.io.IOException;

public final class Message extends GeneratedMessageLite.ExtendableMessage<Message> {
    /**
     * Each call runs the stream constructor, so every parse yields a fresh Message;
     * Builder.readAndMerge uses it.
     */
    public static final AbstractParser PARSER = new AbstractParser() {
        @Override
        public final Object parsePartialFrom(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            return new Message(reader, extensionSet);
        }
    };
    /**
     * Has no presence bit and no unknown fields; Builder.mergeFrom skips it by identity.
     */
    public static final Message DEFAULT_INSTANCE = new Message(0);
    /**
     * Tri-state cache: -1 not yet checked, 0 not initialized, 1 initialized.
     */
    public byte memoizedIsInitialized;
    /**
     * -1 means not yet computed; set by the first getSerializedSize call.
     */
    public int memoizedSerializedSize;
    public final ByteString unknownFields;
    public int value_;
    /**
     * Only bit 0 is used, marking value_ as present.
     */
    public int bitField0_;

    static {
        DEFAULT_INSTANCE.value_ = 0;
    }

    /**
     * Takes unknown fields from the builder; callers such as build and clone copy value_ and
     * bitField0_ afterwards.
     */
    public Message(GeneratedMessageLite.ExtendableBuilder ebuilder) {
        super(ebuilder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ebuilder.getUnknownFields();
    }

    /**
     * The int argument is ignored and only selects this constructor.
     */
    public Message(int i) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    // Not meant to be called.
    public Message() {
        // Throwing null raises a NullPointerException on every call.
        throw null;
    }

    @Override
    public final MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public final MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Counts field 1 only when its bit is set; for value_ 150 that is 1 tag byte plus 2 varint
        // bytes, giving 3, while a negative value encodes as 10 varint bytes plus the tag, giving
        // 11.
        int computeInt32Size = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeInt32Size(1, this.value_) : 0;
        int extensionsSerializedSize = extensionsSerializedSize() + computeInt32Size;
        // Extension and unknown-field bytes are added, and the total is cached so later calls
        // return it directly.
        this.memoizedSerializedSize = this.unknownFields.size() + extensionsSerializedSize;
        return this.memoizedSerializedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream writer2) throws IOException {
        // Computes and caches the size, including extension sizes, before any bytes are written.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<Message>.ExtensionWriter newExtensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            writer2.writeInt32(1, this.value_);
        }
        // Writes extensions with field numbers below 200 after field 1, then the kept unknown
        // bytes last.
        newExtensionWriter.writeUntil(200, writer2);
        writer2.writeRawBytes(this.unknownFields);
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // The message has no required fields of its own, so only its extensions decide the result.
        if (!extensionsAreInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public Message(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        boolean z = false;
        this.value_ = 0;
        // Unrecognised fields are re-encoded into this in-memory output, later turned into
        // unknownFields.
        ByteString.Output newBuilder = ByteString.newOutput();
        CodedOutputStream newInstance = CodedOutputStream.newInstance(newBuilder, 1);
        try {
            while (!z) {
                int readTag = reader.readTag();
                // Tag 0 signals end of input and ends the loop.
                if (readTag != 0) {
                    // field 1, varint
                    if (readTag == 8) {
                        // A repeated field 1 overwrites the earlier value, so the last one read
                        // wins.
                        this.bitField0_ |= 1;
                        this.value_ = reader.readInt32();
                        continue;
                    }
                    // Stores unknown tags or registered extensions and returns false on an
                    // end-group tag, which also ends the loop.
                    if (parseUnknownField(reader, newInstance, extensionSet, readTag)) {
                        continue;
                    }
                }
                z = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so readAndMerge can keep what was read before the
            // error.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e2) {
            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
            invalidProtocolBufferException.setUnfinishedMessage(this);
            throw invalidProtocolBufferException;
        } finally {
            try {
                // Flush errors are ignored, and the inner finally assigns the final unknownFields
                // field on every path, even after a thrown error.
                newInstance.flush();
            } catch (IOException unused) {
            } finally {
                this.unknownFields = newBuilder.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {
        public int value_;
        public int bitField0_;

        @Override
        public final AbstractMessageLite.Builder mergeFrom(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            readAndMerge(reader, extensionSet);
            return this;
        }

        /**
         * Same behaviour as mergeFrom with a stream.
         */
        public final AbstractMessageLite.Builder mergeFromCodedInput(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            readAndMerge(reader, extensionSet);
            return this;
        }

        /**
         * Copies state through a temporary Message, so the new builder also receives the
         * extensions and unknown fields.
         */
        public final GeneratedMessageLite.Builder cloneBuilder() {
            Builder builder = new Builder();
            Message message = new Message(this);
            int i = (this.bitField0_ & 1) == 1 ? 1 : 0;
            message.value_ = this.value_;
            message.bitField0_ = i;
            builder.mergeFrom(message);
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            mergeFrom((Message) message);
            return this;
        }

        public final void mergeFrom(Message message) {
            if (message == Message.DEFAULT_INSTANCE) {
                return;
            }
            // Copies the value only when the source has it set; otherwise the builder keeps its
            // own.
            if ((message.bitField0_ & 1) == 1) {
                this.bitField0_ |= 1;
                this.value_ = message.value_;
            }
            mergeExtensionFields(message);
            // Appends the source's unknown bytes, so both sets are kept in order.
            setUnknownFields(getUnknownFields().concat(message.unknownFields));
        }

        public final void readAndMerge(CodedInputStream reader, ExtensionRegistryLite extensionSet) throws InvalidProtocolBufferException {
            Message message2 = null;
            Message message;
            try {
                try {
                    message = (Message) Message.PARSER.parsePartialFrom(reader, extensionSet);
                } catch (InvalidProtocolBufferException e) {
                    message2 = (Message) e.getUnfinishedMessage();
                    throw e;
                }
            } catch (Throwable th) {
                // On a parse error the partial message is merged before rethrowing, so fields read
                // before the error stay in the builder.
                if (message2 != null) {
                    mergeFrom(message2);
                }
                throw th;
            }
            mergeFrom(message);
        }

        @Override
        public final Message getDefaultInstanceForType() {
            return Message.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Mirrors Message.isInitialized: only extensions can make a builder incomplete.
            return extensionsAreInitialized();
        }

        @Override
        public final MessageLite build() {
            Message message = new Message(this);
            // Only bit 0 is carried over, mapped to 1 or 0.
            int i = (this.bitField0_ & 1) == 1 ? 1 : 0;
            message.value_ = this.value_;
            message.bitField0_ = i;
            // Throws when any extension is not initialized.
            if (!message.isInitialized()) {
                throw newUninitializedMessageException(message);
            }
            return message;
        }

        @Override
        public final Builder clone() {
            // Same steps as cloneBuilder, returned with the Builder type.
            Builder builder = new Builder();
            Message message = new Message(this);
            int i = (this.bitField0_ & 1) == 1 ? 1 : 0;
            message.value_ = this.value_;
            message.bitField0_ = i;
            builder.mergeFrom(message);
            return builder;
        }
    }
}
