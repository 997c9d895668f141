/*
 * A protobuf-lite extendable message with three optional sub-messages (fields 1 to 3: StringTable,
 * QualifiedNameTable, Package), a repeated list of Class messages (field 4), extensions, and
 * unrecognised bytes kept verbatim. BundleParserImpl parses by calling the stream constructor,
 * which reads tags until the input ends and merges repeated occurrences of a singular field into
 * one. Builder holds its own copies of the fields and presence bits, where bit 8 means its list is
 * a private mutable copy. Serialized size and initialization state are memoized on the message,
 * and writeTo sizes the whole tree before writing any bytes.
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
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Class;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Package;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.StringTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Bundle2 extends GeneratedMessageLite.ExtendableMessage<Bundle2> {

    /**
     * Shared empty message built in the static block with default sub-messages and an empty list;
     * Builder.mergeBundle returns at once when handed this exact instance.
     */
    public static final Bundle2 DEFAULT_INSTANCE;

    /**
     * Assigned before DEFAULT_INSTANCE is built, and each parse through it runs the stream
     * constructor.
     */
    public static final BundleParserImpl PARSER;
    public StringTable header;
    public QualifiedNameTable body;
    public Package footer;
    public List<Class> items;
    /**
     * Raw bytes of fields the parser did not recognise; writeTo appends them last and
     * getSerializedSize adds their length.
     */
    public final ByteString unknownFields;
    /**
     * Cache for isInitialized: -1 not yet checked, 0 false, 1 true.
     */
    public byte memoizedIsInitialized;
    /**
     * Cache for getSerializedSize; -1 means not yet computed.
     */
    public int memoizedSerializedSize;
    // Presence bits: 1 header, 2 body, 4 footer.
    public int bitField0;

    static {
        PARSER = new BundleParserImpl();
        // The int argument is ignored; this constructor only resets the caches and sets
        // unknownFields to the empty ByteString.
        Bundle2 bundle = new Bundle2(0);
        DEFAULT_INSTANCE = bundle;
        bundle.header = StringTable.getDefaultInstance();
        bundle.body = QualifiedNameTable.getDefaultInstance();
        bundle.footer = Package.getDefaultInstance();
        bundle.items = Collections.emptyList();
    }

    /**
     * Every field starts at its default so that a field missing from the input still reads as an
     * empty message or an empty list.
     */
    public Bundle2(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.header = StringTable.getDefaultInstance();
            this.body = QualifiedNameTable.getDefaultInstance();
            this.footer = Package.getDefaultInstance();
            this.items = Collections.emptyList();
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            // Unrecognised fields are re-encoded into this stream with a buffer size of 1 and
            // turned into unknownFields in the finally block.
            CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
            boolean done = false;
            // Bit 8 marks that items holds a fresh mutable list.
            int mutableBits = 0;
            try {
                while (!done) {
                    try {
                        // readTag returns 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); likewise 18, 26 and
                            // 34 are fields 2, 3 and 4.
                            if (tag == 10) {
                                StringTable.Builder builder = null;
                                // If a header was already read, the new one is merged into it, so
                                // two occurrences of field 1 combine rather than the last
                                // replacing the first.
                                if ((this.bitField0 & 1) == 1) {
                                    builder = StringTable.newBuilder();
                                    builder.mergeFrom(this.header);
                                }
                                StringTable parsedHeader = (StringTable) input.readMessage(StringTable.PARSER, extensionRegistry);
                                this.header = parsedHeader;
                                if (builder != null) {
                                    builder.mergeFrom(parsedHeader);
                                    this.header = builder.buildPartial();
                                }
                                this.bitField0 |= 1;
                            }
                            else if (tag == 18) {
                                QualifiedNameTable.Builder builder2 = null;
                                if ((this.bitField0 & 2) == 2) {
                                    builder2 = QualifiedNameTable.newBuilder();
                                    builder2.mergeFrom(this.body);
                                }
                                QualifiedNameTable parsedBody = (QualifiedNameTable) input.readMessage(QualifiedNameTable.PARSER, extensionRegistry);
                                this.body = parsedBody;
                                if (builder2 != null) {
                                    builder2.mergeFrom(parsedBody);
                                    this.body = builder2.buildPartial();
                                }
                                this.bitField0 |= 2;
                            }
                            else if (tag == 26) {
                                Package.Builder builder3 = null;
                                if ((this.bitField0 & 4) == 4) {
                                    builder3 = Package.newBuilder();
                                    builder3.mergeFrom(this.footer);
                                }
                                Package parsedFooter = (Package) input.readMessage(Package.PARSER, extensionRegistry);
                                this.footer = parsedFooter;
                                if (builder3 != null) {
                                    builder3.mergeFrom(parsedFooter);
                                    this.footer = builder3.buildPartial();
                                }
                                this.bitField0 |= 4;
                            }
                            else if (tag == 34) {
                                // The first item swaps out the shared empty list for a fresh
                                // ArrayList; later items reuse it because bit 8 is then set.
                                if ((mutableBits & 8) != 8) {
                                    this.items = new ArrayList<>();
                                    mutableBits |= 8;
                                }
                                this.items.add((Class) input.readMessage(Class.PARSER, extensionRegistry));
                            }
                            else if (!this.parseUnknownField(input, unknownFieldsStream, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        }
                        done = true;
                    }
                    catch (InvalidProtocolBufferException e) {
                        // The partly filled message rides on the exception so
                        // Builder.parsePartialFrom can still merge what was read.
                        e.setUnfinishedMessage(this);
                        throw e;
                    }
                    catch (IOException e) {
                        // Other I/O errors are rewrapped as InvalidProtocolBufferException, again
                        // carrying the unfinished message.
                        final InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw wrapped;
                    }
                }
            }
            finally {
                // This finally block also runs on failure, so the unfinished message likewise ends
                // up with an unmodifiable list and its unknown bytes.
                if ((mutableBits & 8) == 8) {
                    this.items = Collections.unmodifiableList(this.items);
                }
                try {
                    unknownFieldsStream.flush();
                }
                catch (IOException ex) {}
                finally {
                    // Kept in an inner finally so the final field is assigned even if flush
                    // throws.
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }
                this.makeExtensionsImmutable();
            }
        } catch (Throwable thrown) {
            // Rethrows the parse exception unchanged even though this constructor declares no
            // checked exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Used only by Builder.buildPartial, which fills the data fields afterwards; extensions pass
     * through super and unknown bytes come from the builder.
     */
    public Bundle2(final GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * The marker value is unused; it only distinguishes this constructor from the others.
     */
    public Bundle2(int marker) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    // Always fails; instances come from the other constructors.
    public Bundle2() {
        throw null;
    }

    @Override
    public final MessageLite.Builder newBuilderForType() {
        return new Bundle2.Builder();
    }

    @Override
    public final boolean isInitialized() {
        // Fields 2 and 3 are checked only when their presence bits are set, header is never
        // checked, and every item and the extensions must be initialized; the first failure caches
        // 0.
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        int i;
        if ((this.bitField0 & 0x2) == 0x2) {
            i = 1;
        }
        else {
            i = 0;
        }
        if (i != 0 && !this.body.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if ((this.bitField0 & 0x4) == 0x4) {
            i = 1;
        }
        else {
            i = 0;
        }
        if (i != 0 && !this.footer.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        int j = 0;
        while (j < this.items.size()) {
            if (!this.items.get(j).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            ++j;
        }
        if (!this.extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(final CodedOutputStream output) throws IOException {
        // Computes and caches the serialized size.
        this.getSerializedSize();
        // Created before any field is written, so extensions can be emitted after the regular
        // fields.
        final GeneratedMessageLite.ExtendableMessage<Bundle2>.ExtensionWriter extensionWriter = newExtensionWriter();
        int i = 0;
        if ((this.bitField0 & 0x1) == 0x1) {
            output.writeMessage(1, this.header);
        }
        if ((this.bitField0 & 0x2) == 0x2) {
            output.writeMessage(2, this.body);
        }
        if ((this.bitField0 & 0x4) == 0x4) {
            output.writeMessage(3, this.footer);
        }
        while (i < this.items.size()) {
            output.writeMessage(4, this.items.get(i));
            ++i;
        }
        // Writes extensions with field numbers below 200 after field 4, before the unknown bytes.
        extensionWriter.writeUntil(200, output);
        // Unknown fields go last, byte for byte as they were read.
        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        final Bundle2.Builder builder = new Bundle2.Builder();
        builder.mergeBundle(this);
        return builder;
    }

    @Override
    public final int getSerializedSize() {
        // Size is the sum of tag, length prefix and body for each present field, plus extensions
        // and unknown bytes. For example, a 5-byte header costs 7: one tag byte, one length byte
        // and five body bytes.
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int serializedSize;
        if ((this.bitField0 & 0x1) == 0x1) {
            serializedSize = 0 + CodedOutputStream.computeMessageSize(1, this.header);
        }
        else {
            serializedSize = 0;
        }
        if ((this.bitField0 & 0x2) == 0x2) {
            serializedSize += CodedOutputStream.computeMessageSize(2, this.body);
        }
        if ((this.bitField0 & 0x4) == 0x4) {
            serializedSize += CodedOutputStream.computeMessageSize(3, this.footer);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            serializedSize += CodedOutputStream.computeMessageSize(4, this.items.get(i));
        }
        // Cached, so changing the public fields after this call leaves a stale size.
        return this.memoizedSerializedSize = serializedSize + this.extensionsSerializedSize() + this.unknownFields.size();
    }

    @Override
    public final MessageLite getDefaultInstanceForType() {
        return Bundle2.DEFAULT_INSTANCE;
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at the call site, the compiler requires no
        // throws clause, while any Throwable is still thrown unchanged.
        throw (T) thrown;
    }

    /**
     * Accumulates fields to build a Bundle2; merges from messages or streams combine into whatever
     * the builder already holds.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder
    {

        @Override
        public final Bundle2 getDefaultInstanceForType() {
            return Bundle2.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a fresh partial message on every call just to check it.
            return buildPartial().isInitialized();
        }
        /**
         * Bits 1, 2 and 4 mark header, body and footer as set; bit 8 marks that items is a mutable
         * list this builder owns.
         */
        public int bitField0;
        public StringTable header;
        public QualifiedNameTable body;
        public Package footer;
        public List<Class> items;

        public Builder() {
            this.header = StringTable.getDefaultInstance();
            this.body = QualifiedNameTable.getDefaultInstance();
            this.footer = Package.getDefaultInstance();
            this.items = Collections.emptyList();
        }

        @Override
        public final MessageLite build() {
            // Fails with the exception from newUninitializedMessageException when a required
            // nested part is missing, for example an item that is not initialized.
            final Bundle2 result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public final Builder clone() {
            // buildPartial freezes the current list, so clone and original share it until either
            // one adds items and copies it.
            final Builder builder = new Builder();
            builder.mergeBundle(this.buildPartial());
            return builder;
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.parsePartialFrom(input, extensionRegistry);
            return this;
        }

        /**
         * Same as mergeFrom(CodedInputStream, ExtensionRegistryLite).
         */
        public final AbstractMessageLite.Builder mergeFromInput(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.parsePartialFrom(input, extensionRegistry);
            return this;
        }

        public final GeneratedMessageLite.Builder copyBuilder() {
            final Builder builder = new Builder();
            builder.mergeBundle(this.buildPartial());
            return builder;
        }

        @Override
        public final GeneratedMessageLite.Builder mergeFrom(final GeneratedMessageLite other) {
            this.mergeBundle((Bundle2) other);
            return this;
        }

        /**
         * The three sub-messages are copied whether or not they are set; only bits 1, 2 and 4
         * carry presence into the result. For example, builder bits 13 (8 + 4 + 1) give the result
         * bits 5.
         */
        public final Bundle2 buildPartial() {
            final Bundle2 result = new Bundle2(this);
            int n = this.bitField0;
            int bitField0 = 0;
            if ((n & 0x1) == 0x1) {
                bitField0 = 0 | 0x1;
            }
            result.header = this.header;
            if ((n & 0x2) == 0x2) {
                bitField0 |= 0x2;
            }
            result.body = this.body;
            if ((n & 0x4) == 0x4) {
                bitField0 |= 0x4;
            }
            result.footer = this.footer;
            // Once the list is handed to the message it is wrapped read-only and bit 8 is cleared,
            // so a later mergeBundle copies instead of changing the message's list.
            if ((n & 0x8) == 0x8) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField0 &= 0xFFFFFFF7;
            }
            result.items = this.items;
            result.bitField0 = bitField0;
            return result;
        }

        /**
         * Merges another message into this builder: set sub-messages are merged, items are
         * appended, and extensions and unknown bytes are combined.
         */
        public final void mergeBundle(final Bundle2 bundle2) {
            if (bundle2 == Bundle2.DEFAULT_INSTANCE) {
                return;
            }
            int i;
            if ((bundle2.bitField0 & 0x1) == 0x1) {
                i = 1;
            }
            else {
                i = 0;
            }
            // Presence bits are read before any merging, so each field's choice between merge and
            // replace depends on what the builder held beforehand.
            final int bitField0 = this.bitField0;
            if (i != 0) {
                final StringTable header = bundle2.header;
                // A merge is done only when the builder already has a set, non-default header;
                // otherwise the incoming reference is taken as is.
                if ((bitField0 & 0x1) == 0x1 && this.header != StringTable.getDefaultInstance()) {
                    final StringTable.Builder builder = StringTable.newBuilder();
                    builder.mergeFrom(this.header);
                    builder.mergeFrom(header);
                    this.header = builder.buildPartial();
                }
                else {
                    this.header = header;
                }
                this.bitField0 |= 0x1;
                i = 1;
            }
            if ((bundle2.bitField0 & 0x2) == 0x2) {
                i = 1;
            }
            else {
                i = 0;
            }
            if (i != 0) {
                final QualifiedNameTable body = bundle2.body;
                if ((bitField0 & 0x2) == 0x2 && this.body != QualifiedNameTable.getDefaultInstance()) {
                    final QualifiedNameTable.Builder builder2 = QualifiedNameTable.newBuilder();
                    builder2.mergeFrom(this.body);
                    builder2.mergeFrom(body);
                    this.body = builder2.buildPartial();
                }
                else {
                    this.body = body;
                }
                this.bitField0 |= 0x2;
                i = 1;
            }
            if ((bundle2.bitField0 & 0x4) == 0x4) {
                i = 1;
            }
            else {
                i = 0;
            }
            if (i != 0) {
                final Package footer = bundle2.footer;
                if ((bitField0 & 0x4) == 0x4 && this.footer != Package.getDefaultInstance()) {
                    final Package.Builder builder3 = Package.newBuilder();
                    builder3.mergeFrom(this.footer);
                    builder3.mergeFrom(footer);
                    this.footer = builder3.buildPartial();
                }
                else {
                    this.footer = footer;
                }
                this.bitField0 |= 0x4;
            }
            if (!bundle2.items.isEmpty()) {
                // With an empty list the other message's list is shared rather than copied, and
                // bit 8 is cleared so a later append copies it first.
                if (this.items.isEmpty()) {
                    this.items = bundle2.items;
                    this.bitField0 &= 0xFFFFFFF7;
                }
                else {
                    // Copies the list once before the first append, since it may still be shared
                    // with a built or parsed message.
                    if ((this.bitField0 & 0x8) != 0x8) {
                        this.items = new ArrayList<>(this.items);
                        this.bitField0 |= 0x8;
                    }
                    this.items.addAll(bundle2.items);
                }
            }
            this.mergeExtensionFields(bundle2);
            // Unknown bytes are concatenated, this builder's first.
            setUnknownFields(getUnknownFields().concat(bundle2.unknownFields));
        }

        /**
         * On failure, whatever was parsed before the error is still merged into this builder
         * before the exception propagates.
         */
        public final void parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Bundle2 partial = null;
            Bundle2 parsed;
            try {
                try {
                    // A dead branch that only lets the compiler accept the catch of
                    // InvalidProtocolBufferException below.
                    if (false) {
                        // The parser throws this exception without declaring it.
                        throw (InvalidProtocolBufferException) null;
                    }
                    parsed = (Bundle2) Bundle2.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e) {
                    // The unfinished message attached by the stream constructor, with an
                    // unmodifiable list and its unknown bytes.
                    partial = (Bundle2) e.getUnfinishedMessage();
                    throw e;
                }
            }
            catch (Throwable e) {
                if (partial != null) {
                    this.mergeBundle(partial);
                }
                throw e;
            }
            this.mergeBundle(parsed);
        }
    }

    /**
     * Stateless; parsePartialFrom builds a new Bundle2 straight from the stream without checking
     * initialization.
     */
    public static final class BundleParserImpl extends AbstractParser {

        @Override
        public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new Bundle2(input, extensionRegistry);
        }
    }
}
