/*
 * Holds a protocol-buffer-lite message with integer fields 1, 2, 5 and 7, nested Type fields 4 and
 * 6, repeated TypeParameter field 3, repeated Annotation field 8 and repeated int field 31, plus
 * extensions and unknown fields. Bytes come in through PARSER, which runs the parsing constructor
 * over the wire tags and leaves every list unmodifiable. Bytes go out through writeTo, which first
 * fills the memoized size from getSerializedSize. Bits.Builder gathers values and its own presence
 * bits, and buildPartial copies them into a new message while remapping those bits to the
 * message's layout. DEFAULT_INSTANCE is the shared empty message that getDefaultInstanceForType
 * returns and mergeFrom skips.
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
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Annotation;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Contract;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.VersionRequirementTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extension fields live in the ExtendableMessage base; isInitialized, writeTo and
 * getSerializedSize each fold them in after the declared fields.
 */
public final class Bits extends GeneratedMessageLite.ExtendableMessage<Bits> {
   /**
    * Presence bits for singular fields: 1 version, 2 bitsVersion, 4 primary, 8 count, 16
    * secondary, 32 limit. Repeated fields have no bit here and are written whenever they are
    * non-empty.
    */
   public int bitField0_;
   public int version;
   public int bitsVersion;
   public List<TypeParameter> rules;
   public Type primary;
   public int count;
   public Type secondary;
   public int limit;
   public List<Annotation> items;
   /**
    * Written unpacked under field 31, but the parser accepts both the unpacked and the packed
    * encoding.
    */
   public List<Integer> codes;
   /**
    * parsePartialFrom does no required-field check, so a caller that needs one runs isInitialized
    * on the result.
    */
   public static final AbstractParser<Bits> PARSER = new AbstractParser<Bits>() {
      @Override
      public final Bits parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
         return new Bits(input, extensionRegistry);
      }
   };
   /**
    * Caches isInitialized: -1 means not yet computed, 0 false, 1 true.
    */
   public byte memoizedIsInitialized;
   /**
    * Caches getSerializedSize, with -1 meaning not yet computed; nothing here resets it once set.
    */
   public int memoizedSerializedSize;
   /**
    * Built with the no-init constructor, so its fields stay at Java defaults until the static
    * block runs initFields.
    */
   public static final Bits DEFAULT_INSTANCE = new Bits(0);
   /**
    * Bytes of fields the parser did not recognize, kept so writeTo can emit them again unchanged.
    */
   public final ByteString unknownFields;

   static {
      DEFAULT_INSTANCE.initFields();
   }

   /**
    * Tags follow the protobuf rule of field number << 3 | wire type, so 26 is field 3
    * length-delimited and 248 is field 31 as a varint; tag 0 marks the end of input.
    */
   public Bits(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      // Defaults must be in place before the loop, because the loop never assigns fields that are
      // absent from the input.
      this.initFields();
      ByteString.Output unknownFields = ByteString.newOutput();
      CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);
      // Records which lists this constructor has swapped for a fresh ArrayList (4 rules, 128
      // items, 256 codes). It is kept apart from bitField0_ so that presence and mutability stay
      // separate.
      int mutable_bitField0_ = 0;
      boolean done = false;

      try {
         while(!done) {
            int simpleTag = input.readTag();
            switch (simpleTag) {
               case 0:
                  done = true;
                  break;
               case 8:
                  this.bitField0_ = 1 | this.bitField0_;
                  this.version = input.readInt32();
                  break;
               case 16:
                  this.bitField0_ = 2 | this.bitField0_;
                  this.bitsVersion = input.readInt32();
                  break;
               case 26:
                  // The first element replaces the shared empty list from initFields with a
                  // growable one, and later elements append to it.
                  if ((mutable_bitField0_ & 4) != 4) {
                     this.rules = new ArrayList<>();
                     mutable_bitField0_ |= 4;
                  }

                  this.rules.add(input.readMessage(TypeParameter.PARSER, extensionRegistry));
                  break;
               case 34: {
                  Type.Builder subBuilder = null;
                  // A second occurrence of field 4 is merged into the earlier value instead of
                  // replacing it. For example, if the first Type sets one subfield and the second
                  // sets another, both survive.
                  if ((this.bitField0_ & 4) == 4) {
                     subBuilder = Type.newBuilder(this.primary);
                  }

                  this.primary = input.readMessage(Type.PARSER, extensionRegistry);
                  if (subBuilder != null) {
                     subBuilder.mergeFrom(this.primary);
                     this.primary = subBuilder.buildPartial();
                  }

                  this.bitField0_ = 4 | this.bitField0_;
                  break;
               }
               case 40:
                  this.bitField0_ = 8 | this.bitField0_;
                  this.count = input.readInt32();
                  break;
               case 50: {
                  Type.Builder subBuilder = null;
                  if ((this.bitField0_ & 16) == 16) {
                     subBuilder = Type.newBuilder(this.secondary);
                  }

                  this.secondary = input.readMessage(Type.PARSER, extensionRegistry);
                  if (subBuilder != null) {
                     subBuilder.mergeFrom(this.secondary);
                     this.secondary = subBuilder.buildPartial();
                  }

                  this.bitField0_ = 16 | this.bitField0_;
                  break;
               }
               case 56:
                  this.bitField0_ = 32 | this.bitField0_;
                  this.limit = input.readInt32();
                  break;
               case 66:
                  if ((mutable_bitField0_ & 128) != 128) {
                     this.items = new ArrayList<>();
                     mutable_bitField0_ |= 128;
                  }

                  this.items.add(input.readMessage(Annotation.PARSER, extensionRegistry));
                  break;
               case 248:
                  if ((mutable_bitField0_ & 256) != 256) {
                     this.codes = new ArrayList<>();
                     mutable_bitField0_ |= 256;
                  }

                  this.codes.add(input.readInt32());
                  break;
               case 250: {
                  // packed form of field 31
                  int oldLimit = input.pushLimit(input.readInt32());
                  // The length prefix bounds the reads. An empty packed block leaves codes
                  // untouched, so the empty default stays.
                  if ((mutable_bitField0_ & 256) != 256 && input.getBytesUntilLimit() > 0) {
                     this.codes = new ArrayList<>();
                     mutable_bitField0_ |= 256;
                  }

                  // Reads varints until the pushed limit is used up; popLimit then restores the
                  // outer bound so parsing goes on after the block.
                  while(input.getBytesUntilLimit() > 0) {
                     this.codes.add(input.readInt32());
                  }

                  input.popLimit(oldLimit);
                  break;
               }
               default:
                  // Other tags, including extensions known to the registry, go through
                  // parseUnknownField. A false result means an end-group tag, which stops the
                  // loop.
                  if (!this.parseUnknownField(input, output, extensionRegistry, simpleTag)) {
                     done = true;
                  }
            }
         }
      } catch (InvalidProtocolBufferException e) {
         // The partly filled message rides on the exception so that Builder.parseAndMerge can
         // still merge what was read.
         e.setUnfinishedMessage(this);
         throw e;
      } catch (IOException e) {
         // Plain I/O failures are rewrapped as protocol exceptions carrying the partial message,
         // so callers handle one exception type.
         InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
         wrapped.setUnfinishedMessage(this);
         throw wrapped;
      } finally {
         // Runs on success and on failure alike, so even a partial message never exposes a
         // growable list.
         if ((mutable_bitField0_ & 4) == 4) {
            this.rules = Collections.unmodifiableList(this.rules);
         }

         if ((mutable_bitField0_ & 128) == 128) {
            this.items = Collections.unmodifiableList(this.items);
         }

         if ((mutable_bitField0_ & 256) == 256) {
            this.codes = Collections.unmodifiableList(this.codes);
         }

         // Flushing moves buffered unknown-field bytes into the ByteString. The inner finally
         // assigns the final field even if the flush throws.
         try {
            output.flush();
         } catch (IOException e) {
            // ignored
         } finally {
            this.unknownFields = unknownFields.toByteString();
         }

         // Freezes the extension set so the parsed message stays fixed.
         this.makeExtensionsImmutable();
      }

   }

   @Override
   public final MessageLite getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Used by Builder.buildPartial. The base takes the builder's extensions, and buildPartial
    * copies the declared fields in afterward.
    */
   public Bits(GeneratedMessageLite.ExtendableBuilder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   /**
    * Leaves every field at its Java default and skips initFields, so a caller must run initFields
    * itself, as the static block does.
    */
   public Bits(int noInit) {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = ByteString.EMPTY;
   }

   // Always throws.
   public Bits() {
      throw null;
   }

   /**
    * Gives the values a field reads as when absent: version 6, zero for the other ints, default
    * Type instances and shared empty lists. Presence bits stay clear, so none of these defaults
    * are written out.
    */
   public final void initFields() {
      this.version = 6;
      this.bitsVersion = 0;
      this.rules = Collections.emptyList();
      this.primary = Type.getDefaultInstance();
      this.count = 0;
      this.secondary = Type.getDefaultInstance();
      this.limit = 0;
      this.items = Collections.emptyList();
      this.codes = Collections.emptyList();
   }

   @Override
   public final MessageLite.Builder newBuilderForType() {
      return new Bits.Builder();
   }

   @Override
   public final MessageLite.Builder toBuilder() {
      // Copies every set field through mergeFrom; lists are shared, not copied, until the builder
      // appends to them.
      Bits.Builder builder = new Bits.Builder();
      builder.mergeFrom(this);
      return builder;
   }

   @Override
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      }
      if (isInitialized == 0) {
         return false;
      }
      // bitsVersion is required
      if ((this.bitField0_ & 2) != 2) {
         this.memoizedIsInitialized = 0;
         return false;
      }

      // Nested messages are checked only where present: every list element always, and primary and
      // secondary only when their bit is set.
      for(int i = 0; i < this.rules.size(); ++i) {
         if (!this.rules.get(i).isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
         }
      }

      if ((this.bitField0_ & 4) == 4 && !this.primary.isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      }

      if ((this.bitField0_ & 16) == 16 && !this.secondary.isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      }

      for(int i = 0; i < this.items.size(); ++i) {
         if (!this.items.get(i).isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
         }
      }

      // Extensions must also pass their own checks for the message to count as initialized.
      if (!this.extensionsAreInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      }

      // Both outcomes are cached, and nothing here clears the cache afterward.
      this.memoizedIsInitialized = 1;
      return true;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // Computing the size first fills memoizedSerializedSize before any bytes go out.
      this.getSerializedSize();
      GeneratedMessageLite.ExtendableMessage<Bits>.ExtensionWriter extensionWriter = newExtensionWriter();
      // Writes in field-number order, then extensions, then unknown fields, matching
      // getSerializedSize term for term.
      if ((this.bitField0_ & 1) == 1) {
         output.writeInt32(1, this.version);
      }

      if ((this.bitField0_ & 2) == 2) {
         output.writeInt32(2, this.bitsVersion);
      }

      for(int i = 0; i < this.rules.size(); ++i) {
         output.writeMessage(3, this.rules.get(i));
      }

      if ((this.bitField0_ & 4) == 4) {
         output.writeMessage(4, this.primary);
      }

      if ((this.bitField0_ & 8) == 8) {
         output.writeInt32(5, this.count);
      }

      if ((this.bitField0_ & 16) == 16) {
         output.writeMessage(6, this.secondary);
      }

      if ((this.bitField0_ & 32) == 32) {
         output.writeInt32(7, this.limit);
      }

      for(int i = 0; i < this.items.size(); ++i) {
         output.writeMessage(8, this.items.get(i));
      }

      // Each element gets its own tag 248, the unpacked form, which the parser here reads as well
      // as the packed tag 250.
      for(int i = 0; i < this.codes.size(); ++i) {
         output.writeInt32(31, this.codes.get(i));
      }

      // Writes the extension fields whose numbers are below 200.
      extensionWriter.writeUntil(200, output);
      // Needs no tag of its own, since these bytes were captured from the input with their tags.
      output.writeRawBytes(this.unknownFields);
   }

   @Override
   public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         // Sums tag and payload sizes for each present field. It must agree exactly with writeTo,
         // since an enclosing message uses this value as the length prefix.
         size = 0;
         if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeInt32Size(1, this.version);
         }

         if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.bitsVersion);
         }

         for(int i = 0; i < this.rules.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(3, this.rules.get(i));
         }

         if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(4, this.primary);
         }

         if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(5, this.count);
         }

         if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeMessageSize(6, this.secondary);
         }

         if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeInt32Size(7, this.limit);
         }

         for(int i = 0; i < this.items.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(8, this.items.get(i));
         }

         // Example: codes [1, 300] give 1 + 2 = 3 data bytes and 2 * 2 = 4 tag bytes, 7 in all. A
         // negative code costs 10 data bytes as a sign-extended varint.
         int dataSize = 0;

         for(int i = 0; i < this.codes.size(); ++i) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(this.codes.get(i));
         }

         size += dataSize;
         // each element of field 31 carries a two-byte tag
         size += 2 * this.codes.size();
         size += this.extensionsSerializedSize();
         size += this.unknownFields.size();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   /**
    * Keeps its presence bits in a shifted layout: 1 version, 2 bitsVersion, 4 rules list mutable,
    * 8 primary, 16 count, 32 secondary, 64 limit, 128 items list mutable, 256 codes list mutable.
    */
   public static final class Builder extends GeneratedMessageLite.ExtendableBuilder {

        @Override
        public final Bits getDefaultInstanceForType() {
            return Bits.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // Runs a full buildPartial just to check. As a side effect this freezes the builder's
            // lists, so the next append copies them.
            return buildPartial().isInitialized();
        }
      public int bitField0_;
      public int version;
      public int bitsVersion;
      public List<TypeParameter> rules;
      public Type primary;
      public int count;
      public Type secondary;
      public int limit;
      public List<Annotation> items;
      public List<Integer> codes;

      /**
       * Round-trips through a built message, so the copy and this builder share only frozen lists
       * and each copies before appending.
       */
      public final GeneratedMessageLite.Builder copyBuilder() {
         Bits.Builder builder = new Bits.Builder();
         builder.mergeFrom(this.buildPartial());
         return builder;
      }

      /**
       * Uses the same defaults as initFields; bitsVersion, count and limit rely on Java's zero.
       */
      public Builder() {
         this.version = 6;
         this.rules = Collections.emptyList();
         this.primary = Type.getDefaultInstance();
         this.secondary = Type.getDefaultInstance();
         this.items = Collections.emptyList();
         this.codes = Collections.emptyList();
      }

      @Override
      public final MessageLite build() {
         Bits result = this.buildPartial();
         if (!result.isInitialized()) {
            // The exception carries the incomplete result, for example when bitsVersion was never
            // set.
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Remaps the bits: builder bits 8, 16, 32 and 64 become message bits 4, 8, 16 and 32, while
       * 1 and 2 pass through. Example: a builder with version and primary set holds 1 | 8 = 9, and
       * the result gets 1 | 4 = 5.
       */
      public final Bits buildPartial() {
         int from_bitField0_ = this.bitField0_;
         Bits result = new Bits(this);
         int to_bitField0_ = 0;
         if ((from_bitField0_ & 1) == 1) {
            to_bitField0_ |= 1;
         }

         // Values are copied whether or not their bit is set, so an absent field carries the
         // builder's default.
         result.version = this.version;
         if ((from_bitField0_ & 2) == 2) {
            to_bitField0_ |= 2;
         }

         result.bitsVersion = this.bitsVersion;
         // Freezing the list and clearing its mutable bit lets the result and the builder share
         // it. A later append in mergeFrom copies it first, so the built message never changes.
         if ((this.bitField0_ & 4) == 4) {
            this.rules = Collections.unmodifiableList(this.rules);
            this.bitField0_ &= -5;
         }

         result.rules = this.rules;
         if ((from_bitField0_ & 8) == 8) {
            to_bitField0_ |= 4;
         }

         result.primary = this.primary;
         if ((from_bitField0_ & 16) == 16) {
            to_bitField0_ |= 8;
         }

         result.count = this.count;
         if ((from_bitField0_ & 32) == 32) {
            to_bitField0_ |= 16;
         }

         result.secondary = this.secondary;
         if ((from_bitField0_ & 64) == 64) {
            to_bitField0_ |= 32;
         }

         result.limit = this.limit;
         if ((this.bitField0_ & 128) == 128) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField0_ &= -129;
         }

         result.items = this.items;
         if ((this.bitField0_ & 256) == 256) {
            this.codes = Collections.unmodifiableList(this.codes);
            this.bitField0_ &= -257;
         }

         result.codes = this.codes;
         result.bitField0_ = to_bitField0_;
         return result;
      }

      public final void mergeFrom(final Bits other) {
         // The default instance has nothing set, so merging it would change nothing.
         if (other == Bits.DEFAULT_INSTANCE) {
            return;
         }

         // Scalars from other overwrite the builder's values, message fields merge, and lists are
         // concatenated.
         if ((other.bitField0_ & 1) == 1) {
            this.bitField0_ |= 1;
            this.version = other.version;
         }

         if ((other.bitField0_ & 2) == 2) {
            this.bitField0_ |= 2;
            this.bitsVersion = other.bitsVersion;
         }

         // An empty builder list adopts other's list directly and marks it not mutable, so a later
         // append copies it instead of altering other's list. Example: merging [a] and then [b]
         // first shares [a], then copies it and gives [a, b].
         if (!other.rules.isEmpty()) {
            if (this.rules.isEmpty()) {
               this.rules = other.rules;
               this.bitField0_ &= -5;
            } else {
               if ((this.bitField0_ & 4) != 4) {
                  this.rules = new ArrayList<>(this.rules);
                  this.bitField0_ |= 4;
               }

               this.rules.addAll(other.rules);
            }
         }

         if ((other.bitField0_ & 4) == 4) {
            Type value = other.primary;
            Type current;
            // Merges into the current primary only when one is set and is not the default
            // instance; otherwise the incoming value is taken whole.
            if ((this.bitField0_ & 8) == 8 && (current = this.primary) != Type.getDefaultInstance()) {
               Type.Builder subBuilder = Type.newBuilder(current);
               subBuilder.mergeFrom(value);
               this.primary = subBuilder.buildPartial();
            } else {
               this.primary = value;
            }

            this.bitField0_ |= 8;
         }

         if ((other.bitField0_ & 8) == 8) {
            this.bitField0_ |= 16;
            this.count = other.count;
         }

         if ((other.bitField0_ & 16) == 16) {
            Type value = other.secondary;
            Type current;
            if ((this.bitField0_ & 32) == 32 && (current = this.secondary) != Type.getDefaultInstance()) {
               Type.Builder subBuilder = Type.newBuilder(current);
               subBuilder.mergeFrom(value);
               this.secondary = subBuilder.buildPartial();
            } else {
               this.secondary = value;
            }

            this.bitField0_ |= 32;
         }

         if ((other.bitField0_ & 32) == 32) {
            this.bitField0_ |= 64;
            this.limit = other.limit;
         }

         if (!other.items.isEmpty()) {
            if (this.items.isEmpty()) {
               this.items = other.items;
               this.bitField0_ &= -129;
            } else {
               if ((this.bitField0_ & 128) != 128) {
                  this.items = new ArrayList<>(this.items);
                  this.bitField0_ |= 128;
               }

               this.items.addAll(other.items);
            }
         }

         if (!other.codes.isEmpty()) {
            if (this.codes.isEmpty()) {
               this.codes = other.codes;
               this.bitField0_ &= -257;
            } else {
               if ((this.bitField0_ & 256) != 256) {
                  this.codes = new ArrayList<>(this.codes);
                  this.bitField0_ |= 256;
               }

               this.codes.addAll(other.codes);
            }
         }

         this.mergeExtensionFields(other);
         // Other's unknown bytes are appended after the builder's own.
         setUnknownFields(getUnknownFields().concat(other.unknownFields));
      }

      public final void parseAndMerge(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
         Bits parsedMessage = null;

         try {
            parsedMessage = Bits.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // Even on failure, whatever was parsed before the error is merged in the finally
            // block, and then the exception goes on to the caller.
            parsedMessage = (Bits) e.getUnfinishedMessage();
            throw e;
         } finally {
            if (parsedMessage != null) {
               this.mergeFrom(parsedMessage);
            }

         }
      }

      @Override
      public final AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
         this.parseAndMerge(input, extensionRegistry);
         return this;
      }

      public final AbstractMessageLite.Builder mergeFromInput(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         // Behaves exactly like the mergeFrom(CodedInputStream, ExtensionRegistryLite) overload.
         this.parseAndMerge(input, extensionRegistry);
         return this;
      }

      @Override
      public final GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
         // The cast throws ClassCastException for any message that is not a Bits.
         this.mergeFrom((Bits) message);
         return this;
      }

      @Override
      public final Builder clone() {
         // Goes through buildPartial, so this builder's lists are frozen too, and both builders
         // copy before their next append.
         Bits.Builder builder = new Bits.Builder();
         builder.mergeFrom(this.buildPartial());
         return builder;
      }
   }
}
