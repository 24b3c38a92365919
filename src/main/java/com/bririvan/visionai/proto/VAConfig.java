/*
 * Defines three protobuf message types for exchanging feature switches. Configuration holds a
 * version string and seven boolean flags, ConfigurationRequest wraps a request header, and
 * ConfigurationResponse pairs a response header with a Configuration. Each message is filled
 * through its nested Builder, which records set fields in bitField0_ and copies them into the
 * message in buildPartial0. Incoming bytes go through the static parseFrom overloads to the shared
 * PARSER, which drives Builder.mergeFrom(CodedInputStream, ...) one tag at a time, and writeTo
 * sends them out again. The outer class's static block builds the file descriptor and field
 * accessor tables that getDescriptor and the reflective API read, so it has to run before any
 * descriptor lookup.
 */
package com.bririvan.visionai.proto;

import com.bririvan.visionai.hash.HashCombiner;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

/**
 * Acts only as a container: it has no instance members, just the nested message types, their
 * descriptor slots and the static initializer that fills those slots.
 */
public final class VAConfig {
  /**
   * Registers nothing, because the body is empty, so any registry passed in comes back unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast to the lite base type selects the other overload; without it this call would
    // resolve to this same method and recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * Read-only view implemented by both Configuration and its Builder, so code can read the same
   * fields from a finished message or from a builder still being filled.
   */
  public interface ConfigurationOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>string version = 1;</code>
     * @return The version.
     */
    String getVersion();
    /**
     * <code>string version = 1;</code>
     * @return The bytes for version.
     */
    ByteString
        getVersionBytes();

    /**
     * <code>bool debug_enabled = 2;</code>
     * @return The debugEnabled.
     */
    boolean getDebugEnabled();

    /**
     * <code>bool image_chat_enabled = 3;</code>
     * @return The imageChatEnabled.
     */
    boolean getImageChatEnabled();

    /**
     * <code>bool voice_chat_enabled = 4;</code>
     * @return The voiceChatEnabled.
     */
    boolean getVoiceChatEnabled();

    /**
     * <code>bool text_chat_enabled = 5;</code>
     * @return The textChatEnabled.
     */
    boolean getTextChatEnabled();

    /**
     * <code>bool chat_with_not_login = 6;</code>
     * @return The chatWithNotLogin.
     */
    boolean getChatWithNotLogin();

    /**
     * <code>bool signin_enabled = 7;</code>
     * @return The signinEnabled.
     */
    boolean getSigninEnabled();

    /**
     * <code>bool reward_ad_enabled = 8;</code>
     * @return The rewardAdEnabled.
     */
    boolean getRewardAdEnabled();
  }
  /**
   * Protobuf type {@code va_interface.Configuration}
   */
  public static final class Configuration extends
      GeneratedMessage implements
      ConfigurationOrBuilder {
    public static final long serialVersionUID = 0L;
    // Use Configuration.newBuilder() to construct.
    private Configuration(GeneratedMessage.Builder<?> builder) {
      // The superclass constructor takes the builder's unknown fields; the declared fields keep
      // their defaults until Builder.buildPartial0 copies the set ones in.
      super(builder);
    }
    public Configuration() {
      // Creates an instance with every field at its default: an empty version and all flags false.
      // DEFAULT_INSTANCE is built this way in the static block below.
      version_ = "";
    }

    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reads a slot filled by the outer class's static initializer, so the first call triggers
      // that initialization if it has not yet run.
      return VAConfig.internal_static_va_interface_Configuration_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      // ensureFieldAccessorsInitialized binds the camel-case names listed in the outer static
      // block to this class's and Builder's methods on first use; reflective calls such as
      // getField depend on it.
      return VAConfig.internal_static_va_interface_Configuration_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Configuration.class, Builder.class);
    }

    /**
     * Matches the tag used in writeTo and in the parse switch: field 1 with the length-delimited
     * wire type 2 gives the tag (1 << 3) | 2 = 10.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes. The getters below convert one form to
     * the other and store the result back, and volatile makes the stored reference visible to
     * other threads.
     */
    @SuppressWarnings("serial")
    public volatile Object version_ = "";
    /**
     * <code>string version = 1;</code>
     * @return The version.
     */
    @Override
    public String getVersion() {
      // Reads the field once into a local, so the type test and the cast act on the same object
      // even if another thread replaces the stored form in the meantime.
      Object ref = version_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        // Decodes the parsed bytes once and stores the String back, so later calls take the fast
        // branch above.
        String s = bs.toStringUtf8();
        version_ = s;
        return s;
      }
    }
    /**
     * <code>string version = 1;</code>
     * @return The bytes for version.
     */
    @Override
    public ByteString
        getVersionBytes() {
      Object ref = version_;
      if (ref instanceof String) {
        // Encodes to UTF-8 and stores the bytes, so writeTo and getSerializedSize need not encode
        // again; a later getVersion call then decodes them again and stores the String.
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        version_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field 2 is a varint, so its tag is (2 << 3) | 0 = 16; fields 3 to 8 follow the same rule and
     * give the tags 24, 32, 40, 48, 56 and 64 seen in the parse switch.
     */
    public static final int DEBUG_ENABLED_FIELD_NUMBER = 2;
    /**
     * Proto3 boolean without presence tracking: false is both the default and the value read when
     * the field is absent, so writeTo skips it and parsing leaves it false.
     */
    public boolean debugEnabled_ = false;
    /**
     * <code>bool debug_enabled = 2;</code>
     * @return The debugEnabled.
     */
    @Override
    public boolean getDebugEnabled() {
      return debugEnabled_;
    }

    /**
     * Field 3, tag 24, builder bit 0x04.
     */
    public static final int IMAGE_CHAT_ENABLED_FIELD_NUMBER = 3;
    public boolean imageChatEnabled_ = false;
    /**
     * <code>bool image_chat_enabled = 3;</code>
     * @return The imageChatEnabled.
     */
    @Override
    public boolean getImageChatEnabled() {
      return imageChatEnabled_;
    }

    /**
     * Field 4, tag 32, builder bit 0x08.
     */
    public static final int VOICE_CHAT_ENABLED_FIELD_NUMBER = 4;
    public boolean voiceChatEnabled_ = false;
    /**
     * <code>bool voice_chat_enabled = 4;</code>
     * @return The voiceChatEnabled.
     */
    @Override
    public boolean getVoiceChatEnabled() {
      return voiceChatEnabled_;
    }

    /**
     * Field 5, tag 40, builder bit 0x10.
     */
    public static final int TEXT_CHAT_ENABLED_FIELD_NUMBER = 5;
    public boolean textChatEnabled_ = false;
    /**
     * <code>bool text_chat_enabled = 5;</code>
     * @return The textChatEnabled.
     */
    @Override
    public boolean getTextChatEnabled() {
      return textChatEnabled_;
    }

    /**
     * Field 6, tag 48, builder bit 0x20.
     */
    public static final int CHAT_WITH_NOT_LOGIN_FIELD_NUMBER = 6;
    public boolean chatWithNotLogin_ = false;
    /**
     * <code>bool chat_with_not_login = 6;</code>
     * @return The chatWithNotLogin.
     */
    @Override
    public boolean getChatWithNotLogin() {
      return chatWithNotLogin_;
    }

    /**
     * Field 7, tag 56, builder bit 0x40.
     */
    public static final int SIGNIN_ENABLED_FIELD_NUMBER = 7;
    public boolean signinEnabled_ = false;
    /**
     * <code>bool signin_enabled = 7;</code>
     * @return The signinEnabled.
     */
    @Override
    public boolean getSigninEnabled() {
      return signinEnabled_;
    }

    /**
     * Field 8, tag 64, builder bit 0x80, the highest bit the builder uses.
     */
    public static final int REWARD_AD_ENABLED_FIELD_NUMBER = 8;
    public boolean rewardAdEnabled_ = false;
    /**
     * <code>bool reward_ad_enabled = 8;</code>
     * @return The rewardAdEnabled.
     */
    @Override
    public boolean getRewardAdEnabled() {
      return rewardAdEnabled_;
    }

    /**
     * Stores the answer of isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      // No field here can fail the check, so the first call stores 1 and every later call returns
      // at the test just below.
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes fields in ascending field-number order and omits any field equal to its default, so
      // an all-default message produces no bytes apart from any unknown fields.
      if (!GeneratedMessage.isStringEmpty(version_)) {
        // writeString accepts the field in either stored form, String or ByteString, so
        // serializing does not force a conversion of version_.
        GeneratedMessage.writeString(output, 1, version_);
      }
      if (debugEnabled_ != false) {
        output.writeBool(2, debugEnabled_);
      }
      if (imageChatEnabled_ != false) {
        output.writeBool(3, imageChatEnabled_);
      }
      if (voiceChatEnabled_ != false) {
        output.writeBool(4, voiceChatEnabled_);
      }
      if (textChatEnabled_ != false) {
        output.writeBool(5, textChatEnabled_);
      }
      if (chatWithNotLogin_ != false) {
        output.writeBool(6, chatWithNotLogin_);
      }
      if (signinEnabled_ != false) {
        output.writeBool(7, signinEnabled_);
      }
      if (rewardAdEnabled_ != false) {
        output.writeBool(8, rewardAdEnabled_);
      }
      // Fields this class does not recognize, kept by the parser, are written back so they survive
      // a parse and re-serialize round trip.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize is -1 until the first call, and the stored size is returned after that; this
      // relies on the message not changing once built.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!GeneratedMessage.isStringEmpty(version_)) {
        // The string size covers tag, length prefix and UTF-8 bytes; for example a version of
        // "1.0" costs 1 tag byte + 1 length byte + 3 bytes = 5.
        size += GeneratedMessage.computeStringSize(1, version_);
      }
      if (debugEnabled_ != false) {
        // Each true flag costs 2 bytes, one for the tag and one for the value, so a message with
        // only debugEnabled true and no version has a size of 2 plus unknown fields.
        size += CodedOutputStream
          .computeBoolSize(2, debugEnabled_);
      }
      if (imageChatEnabled_ != false) {
        size += CodedOutputStream
          .computeBoolSize(3, imageChatEnabled_);
      }
      if (voiceChatEnabled_ != false) {
        size += CodedOutputStream
          .computeBoolSize(4, voiceChatEnabled_);
      }
      if (textChatEnabled_ != false) {
        size += CodedOutputStream
          .computeBoolSize(5, textChatEnabled_);
      }
      if (chatWithNotLogin_ != false) {
        size += CodedOutputStream
          .computeBoolSize(6, chatWithNotLogin_);
      }
      if (signinEnabled_ != false) {
        size += CodedOutputStream
          .computeBoolSize(7, signinEnabled_);
      }
      if (rewardAdEnabled_ != false) {
        size += CodedOutputStream
          .computeBoolSize(8, rewardAdEnabled_);
      }
      // Unknown fields count toward the size here because writeTo emits them too; leaving them out
      // would make the size disagree with the bytes written.
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Configuration)) {
        // Any other kind of object goes to the superclass comparison rather than returning false
        // at once.
        return super.equals(obj);
      }
      Configuration other = (Configuration) obj;

      // Compares decoded strings, so one message holding the version as a String and another
      // holding it as a ByteString still compare equal.
      if (!getVersion()
          .equals(other.getVersion())) return false;
      if (getDebugEnabled()
          != other.getDebugEnabled()) return false;
      if (getImageChatEnabled()
          != other.getImageChatEnabled()) return false;
      if (getVoiceChatEnabled()
          != other.getVoiceChatEnabled()) return false;
      if (getTextChatEnabled()
          != other.getTextChatEnabled()) return false;
      if (getChatWithNotLogin()
          != other.getChatWithNotLogin()) return false;
      if (getSigninEnabled()
          != other.getSigninEnabled()) return false;
      if (getRewardAdEnabled()
          != other.getRewardAdEnabled()) return false;
      // Unknown fields take part in equality, so two messages with the same known fields differ if
      // only one carried unrecognized data.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Zero marks the hash as not yet computed; a hash that happens to equal 0 is recomputed on
      // every call but is still correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Starts from the descriptor's hash plus 779; each field then mixes in 37 times the running
      // hash plus its field number, and then 53 times that plus the value's hash.
      int hash = getDescriptor().hashCode() + 779;
      // Unlike writeTo, every field is mixed in even at its default, so the result stays
      // consistent with equals, which compares all fields.
      hash = (37 * hash) + 1;
      hash = (53 * hash) + getVersion().hashCode();
      hash = (37 * hash) + 2;
      // Internal.hashBoolean gives 1231 for true and 1237 for false, the same values as
      // Boolean.hashCode.
      hash = (53 * hash) + Internal.hashBoolean(
          getDebugEnabled());
      hash = (37 * hash) + 3;
      hash = (53 * hash) + Internal.hashBoolean(
          getImageChatEnabled());
      hash = (37 * hash) + 4;
      hash = (53 * hash) + Internal.hashBoolean(
          getVoiceChatEnabled());
      hash = (37 * hash) + 5;
      hash = (53 * hash) + Internal.hashBoolean(
          getTextChatEnabled());
      hash = (37 * hash) + 6;
      hash = (53 * hash) + Internal.hashBoolean(
          getChatWithNotLogin());
      hash = (37 * hash) + 7;
      hash = (53 * hash) + Internal.hashBoolean(
          getSigninEnabled());
      hash = (37 * hash) + 8;
      hash = (53 * hash) + Internal.hashBoolean(
          getRewardAdEnabled());
      // Unknown fields are mixed in last with the multiplier 29, matching their part in equals.
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static Configuration parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Each byte-based overload hands the data to PARSER, which throws
      // InvalidProtocolBufferException on malformed input instead of returning a partial message.
      return PARSER.parseFrom(data);
    }
    public static Configuration parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // The registry is passed on to parseUnknownField during the parse; this message's own fields
      // never consult it.
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Configuration parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Configuration parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Configuration parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Configuration parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Configuration parseFrom(java.io.InputStream input)
        throws IOException {
      // Stream overloads go through parseWithIOException so a plain I/O failure reaches the caller
      // as an IOException rather than wrapped as a protocol error.
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static Configuration parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Configuration parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Reads a varint length prefix and then exactly that many bytes, so several messages can be
      // read one after another from one stream; it returns null if the stream ends before any
      // prefix.
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input);
    }

    public static Configuration parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Configuration parseFrom(
        CodedInputStream input)
        throws IOException {
      // Reads from a CodedInputStream until the end of its input or an end-group tag; the stream's
      // own limits decide how much is consumed.
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static Configuration parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starts from the default instance, whose toBuilder returns an empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Configuration prototype) {
      // Returns a builder pre-filled by merging the prototype; per mergeFrom, only its non-default
      // fields are copied.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance needs no merge because every field already holds its default; any
      // other message is copied into the new builder through mergeFrom.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
        AbstractMessage.BuilderParent parent) {
      // A builder linked to a parent tells that parent about its changes, as when this message is
      // edited in place inside a ConfigurationResponse builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code va_interface.Configuration}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        ConfigurationOrBuilder {
      /**
       * Builder-side copy of the descriptor lookup, so reflection can work on a builder without
       * building a message first.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return VAConfig.internal_static_va_interface_Configuration_descriptor;
      }

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return VAConfig.internal_static_va_interface_Configuration_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Configuration.class, Builder.class);
      }

      // Construct using com.bririvan.visionai.proto.VAConfig.Configuration.newBuilder()
      private Builder() {

      }

      private Builder(
          AbstractMessage.BuilderParent parent) {
        super(parent);

      }
      @Override
      public Builder clear() {
        // super.clear drops unknown fields; zeroing the presence bits means buildPartial0 copies
        // nothing until a field is set again.
        super.clear();
        bitField0_ = 0;
        version_ = "";
        debugEnabled_ = false;
        imageChatEnabled_ = false;
        voiceChatEnabled_ = false;
        textChatEnabled_ = false;
        chatWithNotLogin_ = false;
        signinEnabled_ = false;
        rewardAdEnabled_ = false;
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return VAConfig.internal_static_va_interface_Configuration_descriptor;
      }

      @Override
      public Configuration getDefaultInstanceForType() {
        return Configuration.getDefaultInstance();
      }

      @Override
      public Configuration build() {
        // This message's isInitialized never returns false, so this check never throws and build
        // behaves like buildPartial.
        Configuration result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Configuration buildPartial() {
        // The new message starts with defaults plus the builder's unknown fields; buildPartial0 is
        // skipped when no bit is set, for example on a fresh builder.
        Configuration result = new Configuration(this);
        if (bitField0_ != 0) { buildPartial0(result); }
        // onBuilt records that the current state has been handed out, which affects whether later
        // edits notify a parent builder.
        onBuilt();
        return result;
      }

      /**
       * Copies each field whose bit is set: 0x01 is version and each doubling is the next field,
       * up to 0x80 for rewardAdEnabled. Example: bitField0_ = 0x05 copies version and
       * imageChatEnabled and leaves the rest at their defaults.
       */
      private void buildPartial0(Configuration result) {
        int from_bitField0_ = bitField0_;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          // Shares the String or ByteString reference; both types are immutable, so no copy is
          // needed.
          result.version_ = version_;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.debugEnabled_ = debugEnabled_;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          result.imageChatEnabled_ = imageChatEnabled_;
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
          result.voiceChatEnabled_ = voiceChatEnabled_;
        }
        if (((from_bitField0_ & 0x00000010) != 0)) {
          result.textChatEnabled_ = textChatEnabled_;
        }
        if (((from_bitField0_ & 0x00000020) != 0)) {
          result.chatWithNotLogin_ = chatWithNotLogin_;
        }
        if (((from_bitField0_ & 0x00000040) != 0)) {
          result.signinEnabled_ = signinEnabled_;
        }
        if (((from_bitField0_ & 0x00000080) != 0)) {
          result.rewardAdEnabled_ = rewardAdEnabled_;
        }
      }

      @Override
      public Builder mergeFrom(Message other) {
        // Same type takes the direct path; other messages go through the superclass's
        // descriptor-based merge, which throws if the descriptors differ.
        if (other instanceof Configuration) {
          return mergeFrom((Configuration)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(Configuration other) {
        // Merging the default instance can change nothing, so it returns early without calling
        // onChanged.
        if (other == Configuration.getDefaultInstance()) return this;
        // Only non-default values overwrite. A source with debugEnabled false therefore cannot
        // clear a true flag already in this builder; the clear methods do that.
        if (!other.getVersion().isEmpty()) {
          // Takes the raw field rather than the getter, so a ByteString from the source stays
          // undecoded.
          version_ = other.version_;
          bitField0_ |= 0x00000001;
          onChanged();
        }
        if (other.getDebugEnabled() != false) {
          setDebugEnabled(other.getDebugEnabled());
        }
        if (other.getImageChatEnabled() != false) {
          setImageChatEnabled(other.getImageChatEnabled());
        }
        if (other.getVoiceChatEnabled() != false) {
          setVoiceChatEnabled(other.getVoiceChatEnabled());
        }
        if (other.getTextChatEnabled() != false) {
          setTextChatEnabled(other.getTextChatEnabled());
        }
        if (other.getChatWithNotLogin() != false) {
          setChatWithNotLogin(other.getChatWithNotLogin());
        }
        if (other.getSigninEnabled() != false) {
          setSigninEnabled(other.getSigninEnabled());
        }
        if (other.getRewardAdEnabled() != false) {
          setRewardAdEnabled(other.getRewardAdEnabled());
        }
        // Unknown fields from the source are merged into this builder's set rather than replacing
        // it.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No field can block a build, so this is constant.
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A null registry is rejected before reading, even though the switch below only hands it
        // on to parseUnknownField.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          // Reads tag after tag; a field number that appears twice overwrites the earlier value,
          // so the last occurrence wins for these scalar fields.
          while (!done) {
            // A tag packs field number and wire type as (number << 3) | type; readTag returns 0
            // once the input is exhausted, which ends the loop below.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // Rejects bytes that are not valid UTF-8 with InvalidProtocolBufferException, so
                // after parsing version_ holds a decoded String.
                version_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              case 16: {
                // The bit is set even when false is read; buildPartial0 then copies that false,
                // the same value the result starts with.
                debugEnabled_ = input.readBool();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              case 24: {
                imageChatEnabled_ = input.readBool();
                bitField0_ |= 0x00000004;
                break;
              } // case 24
              case 32: {
                voiceChatEnabled_ = input.readBool();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
              case 40: {
                textChatEnabled_ = input.readBool();
                bitField0_ |= 0x00000010;
                break;
              } // case 40
              case 48: {
                chatWithNotLogin_ = input.readBool();
                bitField0_ |= 0x00000020;
                break;
              } // case 48
              case 56: {
                signinEnabled_ = input.readBool();
                bitField0_ |= 0x00000040;
                break;
              } // case 56
              case 64: {
                rewardAdEnabled_ = input.readBool();
                bitField0_ |= 0x00000080;
                break;
              } // case 64
              // Any other tag is kept as an unknown field, including a known field number sent
              // with another wire type, such as tag 8, which is field 1 as a varint.
              default: {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  // parseUnknownField returns false for an end-group tag, which ends this
                  // message's data when it is nested inside a group.
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (InvalidProtocolBufferException e) {
          // unwrapIOException rethrows the underlying IOException when the protocol exception only
          // wrapped one, so callers see the original I/O failure.
          throw e.unwrapIOException();
        } finally {
          // Runs on success and failure alike, so a parent builder hears about the fields merged
          // before an error.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Presence bits for the builder, 0x01 for version through 0x80 for rewardAdEnabled in
       * field-number order; buildPartial0 reads them.
       */
      public int bitField0_;

      /**
       * Same String-or-ByteString storage as the message's field, but without volatile, so the
       * converted form carries no cross-thread visibility guarantee.
       */
      public Object version_ = "";
      /**
       * <code>string version = 1;</code>
       * @return The version.
       */
      public String getVersion() {
        Object ref = version_;
        // Same conversion as the message getter with the branches swapped: bytes from
        // setVersionBytes or parsing are decoded once and stored as a String.
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          version_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string version = 1;</code>
       * @return The bytes for version.
       */
      public ByteString
          getVersionBytes() {
        // Encodes a String once and keeps the bytes, which buildPartial0 then hands to the message
        // as they are.
        Object ref = version_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          version_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string version = 1;</code>
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public Builder setVersion(
          String value) {
        // Null is rejected. An empty string is accepted and sets the bit, yet the built message's
        // writeTo still omits it as a default.
        if (value == null) { throw new NullPointerException(); }
        version_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>string version = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearVersion() {
        // Resets to the default instance's value, an empty string, and clears bit 0x01 so
        // buildPartial0 leaves the result's default in place.
        version_ = getDefaultInstance().getVersion();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }
      /**
       * <code>string version = 1;</code>
       * @param value The bytes for version to set.
       * @return This builder for chaining.
       */
      public Builder setVersionBytes(
          ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // checkByteStringIsUtf8 throws IllegalArgumentException on invalid UTF-8, so the getters
        // can always decode what is stored.
        checkByteStringIsUtf8(value);
        version_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }

      /**
       * No initializer is needed: a Java boolean field starts false, the proto3 default.
       */
      public boolean debugEnabled_ ;
      /**
       * <code>bool debug_enabled = 2;</code>
       * @return The debugEnabled.
       */
      @Override
      public boolean getDebugEnabled() {
        return debugEnabled_;
      }
      /**
       * <code>bool debug_enabled = 2;</code>
       * @param value The debugEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setDebugEnabled(boolean value) {

        // Setting false still sets bit 0x02, yet the built message cannot tell this from never
        // setting it, because it carries no presence for this field.
        debugEnabled_ = value;
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>bool debug_enabled = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearDebugEnabled() {
        // Clears bit 0x02 by masking with its complement; for example 0x07 & ~0x02 = 0x05.
        bitField0_ = (bitField0_ & ~0x00000002);
        debugEnabled_ = false;
        onChanged();
        return this;
      }

      public boolean imageChatEnabled_ ;
      /**
       * <code>bool image_chat_enabled = 3;</code>
       * @return The imageChatEnabled.
       */
      @Override
      public boolean getImageChatEnabled() {
        return imageChatEnabled_;
      }
      /**
       * <code>bool image_chat_enabled = 3;</code>
       * @param value The imageChatEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setImageChatEnabled(boolean value) {

        // Same pattern as setDebugEnabled with bit 0x04; for example a builder at 0x01 moves to
        // 0x05.
        imageChatEnabled_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>bool image_chat_enabled = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearImageChatEnabled() {
        // Masking with ~0x04 turns 0x0F into 0x0B and leaves the other bits alone.
        bitField0_ = (bitField0_ & ~0x00000004);
        imageChatEnabled_ = false;
        onChanged();
        return this;
      }

      public boolean voiceChatEnabled_ ;
      /**
       * <code>bool voice_chat_enabled = 4;</code>
       * @return The voiceChatEnabled.
       */
      @Override
      public boolean getVoiceChatEnabled() {
        return voiceChatEnabled_;
      }
      /**
       * <code>bool voice_chat_enabled = 4;</code>
       * @param value The voiceChatEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setVoiceChatEnabled(boolean value) {

        // Sets bit 0x08 for field 4; each setter ORs in its own bit, so calls may come in any
        // order.
        voiceChatEnabled_ = value;
        bitField0_ |= 0x00000008;
        onChanged();
        return this;
      }
      /**
       * <code>bool voice_chat_enabled = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearVoiceChatEnabled() {
        // Clearing leaves this value false and the bit off, so buildPartial0 skips it and the
        // result keeps false.
        bitField0_ = (bitField0_ & ~0x00000008);
        voiceChatEnabled_ = false;
        onChanged();
        return this;
      }

      public boolean textChatEnabled_ ;
      /**
       * <code>bool text_chat_enabled = 5;</code>
       * @return The textChatEnabled.
       */
      @Override
      public boolean getTextChatEnabled() {
        return textChatEnabled_;
      }
      /**
       * <code>bool text_chat_enabled = 5;</code>
       * @param value The textChatEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setTextChatEnabled(boolean value) {

        // Sets bit 0x10, the fifth bit, for field 5.
        textChatEnabled_ = value;
        bitField0_ |= 0x00000010;
        onChanged();
        return this;
      }
      /**
       * <code>bool text_chat_enabled = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearTextChatEnabled() {
        // Masking with ~0x10 turns 0x1F into 0x0F.
        bitField0_ = (bitField0_ & ~0x00000010);
        textChatEnabled_ = false;
        onChanged();
        return this;
      }

      public boolean chatWithNotLogin_ ;
      /**
       * <code>bool chat_with_not_login = 6;</code>
       * @return The chatWithNotLogin.
       */
      @Override
      public boolean getChatWithNotLogin() {
        return chatWithNotLogin_;
      }
      /**
       * <code>bool chat_with_not_login = 6;</code>
       * @param value The chatWithNotLogin to set.
       * @return This builder for chaining.
       */
      public Builder setChatWithNotLogin(boolean value) {

        // Sets bit 0x20 for field 6.
        chatWithNotLogin_ = value;
        bitField0_ |= 0x00000020;
        onChanged();
        return this;
      }
      /**
       * <code>bool chat_with_not_login = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearChatWithNotLogin() {
        // Clears bit 0x20 and resets the value to its default false.
        bitField0_ = (bitField0_ & ~0x00000020);
        chatWithNotLogin_ = false;
        onChanged();
        return this;
      }

      public boolean signinEnabled_ ;
      /**
       * <code>bool signin_enabled = 7;</code>
       * @return The signinEnabled.
       */
      @Override
      public boolean getSigninEnabled() {
        return signinEnabled_;
      }
      /**
       * <code>bool signin_enabled = 7;</code>
       * @param value The signinEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setSigninEnabled(boolean value) {

        // Sets bit 0x40 for field 7.
        signinEnabled_ = value;
        bitField0_ |= 0x00000040;
        onChanged();
        return this;
      }
      /**
       * <code>bool signin_enabled = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearSigninEnabled() {
        // Clears bit 0x40; for example 0x7F becomes 0x3F.
        bitField0_ = (bitField0_ & ~0x00000040);
        signinEnabled_ = false;
        onChanged();
        return this;
      }

      public boolean rewardAdEnabled_ ;
      /**
       * <code>bool reward_ad_enabled = 8;</code>
       * @return The rewardAdEnabled.
       */
      @Override
      public boolean getRewardAdEnabled() {
        return rewardAdEnabled_;
      }
      /**
       * <code>bool reward_ad_enabled = 8;</code>
       * @param value The rewardAdEnabled to set.
       * @return This builder for chaining.
       */
      public Builder setRewardAdEnabled(boolean value) {

        // Sets bit 0x80 for field 8; with all eight fields set bitField0_ reads 0xFF.
        rewardAdEnabled_ = value;
        bitField0_ |= 0x00000080;
        onChanged();
        return this;
      }
      /**
       * <code>bool reward_ad_enabled = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearRewardAdEnabled() {
        // Clears bit 0x80; for example 0xFF becomes 0x7F.
        bitField0_ = (bitField0_ & ~0x00000080);
        rewardAdEnabled_ = false;
        onChanged();
        return this;
      }
    }

    /**
     * Shared empty instance; getDefaultInstance, newBuilder and the early returns in mergeFrom
     * compare against it by reference.
     */
    public static final Configuration DEFAULT_INSTANCE;
    static {
      // Checks that the protobuf runtime in use is compatible with the arguments passed, failing
      // class initialization if not; it runs before DEFAULT_INSTANCE is created.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 27, 1, "",
          Configuration.class.getName());
      DEFAULT_INSTANCE = new Configuration();
    }

    public static Configuration getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Holds no state between calls, since each parse makes its own builder, so one instance serves
     * every caller.
     */
    public static final Parser<Configuration>
        PARSER = new AbstractParser<Configuration>() {
      @Override
      public Configuration parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a protocol error the fields read so far are attached as the unfinished message, so
          // callers can inspect the partial data.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          // Turns an initialization failure into the same protocol exception type, again carrying
          // the partial message.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Any other I/O failure is wrapped in InvalidProtocolBufferException, as this method's
          // signature allows only that checked type.
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // Returns without an initialization check; AbstractParser's parseFrom performs it once
        // this returns.
        return builder.buildPartial();
      }
    };

    public static Parser<Configuration> parser() {
      return PARSER;
    }

    @Override
    public Parser<Configuration> getParserForType() {
      return PARSER;
    }

    @Override
    public Configuration getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view for a message with one nested header whose presence is tracked, so hasRequestHeader
   * can be false while getRequestHeader still returns a usable default.
   */
  public interface ConfigurationRequestOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     * @return Whether the requestHeader field is set.
     */
    boolean hasRequestHeader();
    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     * @return The requestHeader.
     */
    VACommon.RequestHeader getRequestHeader();
    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     */
    VACommon.RequestHeaderOrBuilder getRequestHeaderOrBuilder();
  }
  /**
   * Protobuf type {@code va_interface.ConfigurationRequest}
   */
  public static final class ConfigurationRequest extends
      GeneratedMessage implements
      ConfigurationRequestOrBuilder {
    public static final long serialVersionUID = 0L;
    // Use ConfigurationRequest.newBuilder() to construct.
    private ConfigurationRequest(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * Leaves requestHeader_ null; the getters then return the header type's default instance
     * instead of null.
     */
    public ConfigurationRequest() {
    }

    public static final Descriptors.Descriptor
        getDescriptor() {
      return VAConfig.internal_static_va_interface_ConfigurationRequest_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return VAConfig.internal_static_va_interface_ConfigurationRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ConfigurationRequest.class, Builder.class);
    }

    /**
     * Presence bits set by the builder in buildPartial0; bit 0x01 means request_header was set.
     */
    public int bitField0_;
    public static final int REQUEST_HEADER_FIELD_NUMBER = 1;
    public VACommon.RequestHeader requestHeader_;
    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     * @return Whether the requestHeader field is set.
     */
    @Override
    public boolean hasRequestHeader() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     * @return The requestHeader.
     */
    @Override
    public VACommon.RequestHeader getRequestHeader() {
      // Never returns null: an unset header reads as the default RequestHeader, so use
      // hasRequestHeader to tell an absent header from an empty one.
      return requestHeader_ == null ? VACommon.RequestHeader.getDefaultInstance() : requestHeader_;
    }
    /**
     * <code>.va_interface.RequestHeader request_header = 1;</code>
     */
    @Override
    public VACommon.RequestHeaderOrBuilder getRequestHeaderOrBuilder() {
      // Returns the message itself as the read view, since a built message has no nested builder.
      return requestHeader_ == null ? VACommon.RequestHeader.getDefaultInstance() : requestHeader_;
    }

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No field can fail the check, so the first call stores 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // The header is written whenever its bit is set, even if it equals the default; an empty
      // header then costs 2 bytes, tag 10 and length 0.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeMessage(1, getRequestHeader());
      }
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        // computeMessageSize counts the tag, the length prefix and the nested message's own size.
        size += CodedOutputStream
          .computeMessageSize(1, getRequestHeader());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof ConfigurationRequest)) {
        return super.equals(obj);
      }
      ConfigurationRequest other = (ConfigurationRequest) obj;

      // Presence must match first; header contents are compared only when both sides have one.
      if (hasRequestHeader() != other.hasRequestHeader()) return false;
      if (hasRequestHeader()) {
        if (!getRequestHeader()
            .equals(other.getRequestHeader())) return false;
      }
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = getDescriptor().hashCode() + 779;
      if (hasRequestHeader()) {
        // HashCombiner.combine receives the running hash, the multiplier 37, field number 1 and
        // the multiplier 53; the header's hash is added to its result. An absent header adds
        // nothing.
        hash = HashCombiner.combine(hash, 37, 1, 53) + getRequestHeader().hashCode();
      }
      // Unknown fields are mixed in last with the multiplier 29, as in Configuration.
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ConfigurationRequest parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Same parse entry points as Configuration, all sharing this class's PARSER.
      return PARSER.parseFrom(data);
    }
    public static ConfigurationRequest parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ConfigurationRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ConfigurationRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationRequest parseFrom(java.io.InputStream input)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static ConfigurationRequest parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ConfigurationRequest parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Length-prefixed read; returns null when the stream ends before a prefix.
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input);
    }

    public static ConfigurationRequest parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ConfigurationRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static ConfigurationRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ConfigurationRequest prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Default instance gives an empty builder; any other message is merged in, so a set header
      // is copied through mergeRequestHeader.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
        AbstractMessage.BuilderParent parent) {
      // Builder linked to a parent, which it notifies of changes.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code va_interface.ConfigurationRequest}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        ConfigurationRequestOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return VAConfig.internal_static_va_interface_ConfigurationRequest_descriptor;
      }

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return VAConfig.internal_static_va_interface_ConfigurationRequest_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ConfigurationRequest.class, Builder.class);
      }

      // Construct using com.bririvan.visionai.proto.VAConfig.ConfigurationRequest.newBuilder()
      private Builder() {
        // Calls the hook so the nested field builder is made eagerly when the flag checked there
        // is on.
        maybeForceBuilderInitialization();
      }

      private Builder(
          AbstractMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Creates the nested builder up front only when alwaysUseFieldBuilders is true; otherwise
        // it is made lazily on first need.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getRequestHeaderFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        // super.clear drops unknown fields before this builder resets its own state.
        super.clear();
        bitField0_ = 0;
        requestHeader_ = null;
        // Disposing detaches the nested builder so its later edits stop notifying this one; with
        // both forms null, getRequestHeader falls back to the default.
        if (requestHeaderBuilder_ != null) {
          requestHeaderBuilder_.dispose();
          requestHeaderBuilder_ = null;
        }
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return VAConfig.internal_static_va_interface_ConfigurationRequest_descriptor;
      }

      @Override
      public ConfigurationRequest getDefaultInstanceForType() {
        return ConfigurationRequest.getDefaultInstance();
      }

      @Override
      public ConfigurationRequest build() {
        // isInitialized never fails for this message, so build does not throw here.
        ConfigurationRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ConfigurationRequest buildPartial() {
        ConfigurationRequest result = new ConfigurationRequest(this);
        // Skips the copy when no field is set.
        if (bitField0_ != 0) { buildPartial0(result); }
        onBuilt();
        return result;
      }

      private void buildPartial0(ConfigurationRequest result) {
        int from_bitField0_ = bitField0_;
        // Result bits are gathered separately and ORed in at the end, so only fields set here turn
        // bits on.
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          // Uses the plain message when no nested builder exists, otherwise builds one from the
          // nested builder's current state.
          result.requestHeader_ = requestHeaderBuilder_ == null
              ? requestHeader_
              : requestHeaderBuilder_.build();
          to_bitField0_ |= 0x00000001;
        }
        result.bitField0_ |= to_bitField0_;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof ConfigurationRequest) {
          return mergeFrom((ConfigurationRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ConfigurationRequest other) {
        // The default instance has nothing to merge, so it returns early.
        if (other == ConfigurationRequest.getDefaultInstance()) return this;
        // The header merges field by field through mergeRequestHeader rather than replacing what
        // is already here.
        if (other.hasRequestHeader()) {
          mergeRequestHeader(other.getRequestHeader());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A null registry is rejected before reading.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // Parses the nested message straight into the field builder's builder; a second
                // occurrence of field 1 merges into the first rather than replacing it.
                input.readMessage(
                    getRequestHeaderFieldBuilder().getBuilder(),
                    extensionRegistry);
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              default: {
                // Other tags are kept as unknown fields; false means an end-group tag ended this
                // message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (InvalidProtocolBufferException e) {
          // Rethrows the underlying IOException when the protocol exception only wrapped one.
          throw e.unwrapIOException();
        } finally {
          // Notifies a parent even when parsing fails partway.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Bit 0x01 records that request_header is set.
       */
      public int bitField0_;

      /**
       * Holds the header while no nested builder exists; once getRequestHeaderFieldBuilder runs,
       * the value moves into requestHeaderBuilder_ and this becomes null, so read through
       * getRequestHeader.
       */
      public VACommon.RequestHeader requestHeader_;
      /**
       * Made on the first call to getRequestHeaderFieldBuilder and owned by this builder until
       * clear or clearRequestHeader disposes it.
       */
      public SingleFieldBuilder<
              VACommon.RequestHeader, VACommon.RequestHeader.Builder, VACommon.RequestHeaderOrBuilder> requestHeaderBuilder_;
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       * @return Whether the requestHeader field is set.
       */
      public boolean hasRequestHeader() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       * @return The requestHeader.
       */
      public VACommon.RequestHeader getRequestHeader() {
        // Reads from whichever form currently owns the header, falling back to the default
        // instance when neither holds one.
        if (requestHeaderBuilder_ == null) {
          return requestHeader_ == null ? VACommon.RequestHeader.getDefaultInstance() : requestHeader_;
        } else {
          return requestHeaderBuilder_.getMessage();
        }
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      public Builder setRequestHeader(VACommon.RequestHeader value) {
        // The explicit null check covers the plain path; the other path hands the value to the
        // nested builder's setMessage.
        if (requestHeaderBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          requestHeader_ = value;
        } else {
          requestHeaderBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      public Builder setRequestHeader(
          VACommon.RequestHeader.Builder builderForValue) {
        // The given builder is built at call time, so later edits to it do not reach this field.
        if (requestHeaderBuilder_ == null) {
          requestHeader_ = builderForValue.build();
        } else {
          requestHeaderBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      public Builder mergeRequestHeader(VACommon.RequestHeader value) {
        // If a non-default header is already set, the incoming one is merged into it field by
        // field; otherwise it replaces the stored value. A set default header is replaced instead
        // of merged, with the same result.
        if (requestHeaderBuilder_ == null) {
          if (((bitField0_ & 0x00000001) != 0) &&
            requestHeader_ != null &&
            requestHeader_ != VACommon.RequestHeader.getDefaultInstance()) {
            // getRequestHeaderBuilder moves the stored value into a nested builder and sets the
            // bit, and the merge happens there.
            getRequestHeaderBuilder().mergeFrom(value);
          } else {
            requestHeader_ = value;
          }
        } else {
          requestHeaderBuilder_.mergeFrom(value);
        }
        // Sets the bit and notifies only while a plain reference is held.
        if (requestHeader_ != null) {
          bitField0_ |= 0x00000001;
          onChanged();
        }
        return this;
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      public Builder clearRequestHeader() {
        // Clears the bit and both forms of the value, so the field reads as absent with a default
        // header.
        bitField0_ = (bitField0_ & ~0x00000001);
        requestHeader_ = null;
        if (requestHeaderBuilder_ != null) {
          requestHeaderBuilder_.dispose();
          requestHeaderBuilder_ = null;
        }
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      public VACommon.RequestHeader.Builder getRequestHeaderBuilder() {
        // Marks the field present before returning the nested builder, so the header is included
        // in the next build even if no edit is made through it.
        bitField0_ |= 0x00000001;
        onChanged();
        return getRequestHeaderFieldBuilder().getBuilder();
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      @Override
      public VACommon.RequestHeaderOrBuilder getRequestHeaderOrBuilder() {
        if (requestHeaderBuilder_ != null) {
          // Returns the nested builder's live view, which reflects edits not yet built.
          return requestHeaderBuilder_.getMessageOrBuilder();
        } else {
          return requestHeader_ == null ?
              VACommon.RequestHeader.getDefaultInstance() : requestHeader_;
        }
      }
      /**
       * <code>.va_interface.RequestHeader request_header = 1;</code>
       */
      private SingleFieldBuilder<
              VACommon.RequestHeader, VACommon.RequestHeader.Builder, VACommon.RequestHeaderOrBuilder> 
          getRequestHeaderFieldBuilder() {
        // Seeds the nested builder with the current value, or the default, and drops the plain
        // reference so only one form holds the header state.
        if (requestHeaderBuilder_ == null) {
          requestHeaderBuilder_ = new SingleFieldBuilder<>(
                  getRequestHeader(), getParentForChildren(), isClean());
          requestHeader_ = null;
        }
        return requestHeaderBuilder_;
      }
    }

    /**
     * Shared empty instance used by getDefaultInstance and compared by reference in toBuilder and
     * mergeFrom.
     */
    public static final ConfigurationRequest DEFAULT_INSTANCE;
    static {
      // Fails class initialization if the protobuf runtime in use does not accept these arguments.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 27, 1, "",
          ConfigurationRequest.class.getName());
      DEFAULT_INSTANCE = new ConfigurationRequest();
    }

    public static ConfigurationRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Parser<ConfigurationRequest>
        PARSER = new AbstractParser<ConfigurationRequest>() {
      @Override
      public ConfigurationRequest parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Each parse uses a fresh builder, so the shared parser keeps no state between calls.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Attaches the fields read so far to the thrown exception.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Wraps other I/O failures in the single exception type this method declares.
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // Returns without the initialization check, which the calling parseFrom performs.
        return builder.buildPartial();
      }
    };

    public static Parser<ConfigurationRequest> parser() {
      return PARSER;
    }

    @Override
    public Parser<ConfigurationRequest> getParserForType() {
      return PARSER;
    }

    @Override
    public ConfigurationRequest getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view for the response: an optional response header and an optional nested Configuration,
   * each with its own presence bit.
   */
  public interface ConfigurationResponseOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     * @return Whether the responseHeader field is set.
     */
    boolean hasResponseHeader();
    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     * @return The responseHeader.
     */
    VACommon.ResponseHeader getResponseHeader();
    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     */
    VACommon.ResponseHeaderOrBuilder getResponseHeaderOrBuilder();

    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     * @return Whether the configuration field is set.
     */
    boolean hasConfiguration();
    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     * @return The configuration.
     */
    Configuration getConfiguration();
    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     */
    ConfigurationOrBuilder getConfigurationOrBuilder();
  }
  /**
   * Protobuf type {@code va_interface.ConfigurationResponse}
   */
  public static final class ConfigurationResponse extends
      GeneratedMessage implements
      ConfigurationResponseOrBuilder {
    public static final long serialVersionUID = 0L;
    // Use ConfigurationResponse.newBuilder() to construct.
    private ConfigurationResponse(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    public ConfigurationResponse() {
    }

    public static final Descriptors.Descriptor
        getDescriptor() {
      return VAConfig.internal_static_va_interface_ConfigurationResponse_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return VAConfig.internal_static_va_interface_ConfigurationResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ConfigurationResponse.class, Builder.class);
    }

    /**
     * Bit 0x01 marks response_header and bit 0x02 marks configuration; for example 0x02 means only
     * a configuration was received.
     */
    public int bitField0_;
    public static final int RESPONSE_HEADER_FIELD_NUMBER = 1;
    public VACommon.ResponseHeader responseHeader_;
    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     * @return Whether the responseHeader field is set.
     */
    @Override
    public boolean hasResponseHeader() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     * @return The responseHeader.
     */
    @Override
    public VACommon.ResponseHeader getResponseHeader() {
      // Unset reads as the default ResponseHeader, never null.
      return responseHeader_ == null ? VACommon.ResponseHeader.getDefaultInstance() : responseHeader_;
    }
    /**
     * <code>.va_interface.ResponseHeader response_header = 1;</code>
     */
    @Override
    public VACommon.ResponseHeaderOrBuilder getResponseHeaderOrBuilder() {
      return responseHeader_ == null ? VACommon.ResponseHeader.getDefaultInstance() : responseHeader_;
    }

    public static final int CONFIGURATION_FIELD_NUMBER = 2;
    public Configuration configuration_;
    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     * @return Whether the configuration field is set.
     */
    @Override
    public boolean hasConfiguration() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     * @return The configuration.
     */
    @Override
    public Configuration getConfiguration() {
      // An absent configuration reads as Configuration's default instance, with an empty version
      // and all flags false, the same values as a present but empty one; hasConfiguration tells
      // them apart.
      return configuration_ == null ? Configuration.getDefaultInstance() : configuration_;
    }
    /**
     * <code>.va_interface.Configuration configuration = 2;</code>
     */
    @Override
    public ConfigurationOrBuilder getConfigurationOrBuilder() {
      return configuration_ == null ? Configuration.getDefaultInstance() : configuration_;
    }

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      // Nothing can fail the check, so the first call stores 1.
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // The header goes first with tag 10, then the configuration with tag 18, which is (2 << 3) |
      // 2.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeMessage(1, getResponseHeader());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeMessage(2, getConfiguration());
      }
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream
          .computeMessageSize(1, getResponseHeader());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        // Counts the configuration's tag, length prefix and its own serialized size, which
        // Configuration stores after its first computation.
        size += CodedOutputStream
          .computeMessageSize(2, getConfiguration());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof ConfigurationResponse)) {
        return super.equals(obj);
      }
      ConfigurationResponse other = (ConfigurationResponse) obj;

      // Each field's presence must match before its contents are compared.
      if (hasResponseHeader() != other.hasResponseHeader()) return false;
      if (hasResponseHeader()) {
        if (!getResponseHeader()
            .equals(other.getResponseHeader())) return false;
      }
      if (hasConfiguration() != other.hasConfiguration()) return false;
      // Nested comparison uses Configuration.equals, including its unknown fields.
      if (hasConfiguration()) {
        if (!getConfiguration()
            .equals(other.getConfiguration())) return false;
      }
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = getDescriptor().hashCode() + 779;
      if (hasResponseHeader()) {
        // Mixes in field number 1 and the header's hash only when the header is present.
        hash = HashCombiner.combine(hash, 37, 1, 53) + getResponseHeader().hashCode();
      }
      if (hasConfiguration()) {
        // Same combination as the header step, with field number 2 and the configuration's hash.
        hash = HashCombiner.combine(hash, 37, 2, 53) + getConfiguration().hashCode();
      }
      // Unknown fields are mixed in last with the multiplier 29.
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ConfigurationResponse parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Same parse entry points as the other messages, sharing this class's PARSER.
      return PARSER.parseFrom(data);
    }
    public static ConfigurationResponse parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ConfigurationResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ConfigurationResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ConfigurationResponse parseFrom(java.io.InputStream input)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static ConfigurationResponse parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ConfigurationResponse parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Length-prefixed read; returns null when the stream ends before a prefix.
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input);
    }

    public static ConfigurationResponse parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ConfigurationResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input);
    }
    public static ConfigurationResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessage
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ConfigurationResponse prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Default instance gives an empty builder; any other message is merged in field by field.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
        AbstractMessage.BuilderParent parent) {
      // Builder linked to a parent, which it notifies of changes.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code va_interface.ConfigurationResponse}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        ConfigurationResponseOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return VAConfig.internal_static_va_interface_ConfigurationResponse_descriptor;
      }

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return VAConfig.internal_static_va_interface_ConfigurationResponse_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ConfigurationResponse.class, Builder.class);
      }

      // Construct using com.bririvan.visionai.proto.VAConfig.ConfigurationResponse.newBuilder()
      private Builder() {
        // Runs the eager-creation hook for both nested builders.
        maybeForceBuilderInitialization();
      }

      private Builder(
          AbstractMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Both nested builders are made up front only when alwaysUseFieldBuilders is true;
        // otherwise each is made on first need.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getResponseHeaderFieldBuilder();
          getConfigurationFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        // super.clear drops unknown fields before the nested fields are reset.
        super.clear();
        bitField0_ = 0;
        responseHeader_ = null;
        // Disposes each nested builder so it stops notifying this one, then nulls it so the
        // getters fall back to defaults.
        if (responseHeaderBuilder_ != null) {
          responseHeaderBuilder_.dispose();
          responseHeaderBuilder_ = null;
        }
        configuration_ = null;
        if (configurationBuilder_ != null) {
          configurationBuilder_.dispose();
          configurationBuilder_ = null;
        }
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return VAConfig.internal_static_va_interface_ConfigurationResponse_descriptor;
      }

      @Override
      public ConfigurationResponse getDefaultInstanceForType() {
        return ConfigurationResponse.getDefaultInstance();
      }

      @Override
      public ConfigurationResponse build() {
        ConfigurationResponse result = buildPartial();
        // isInitialized never fails here, so build does not throw.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ConfigurationResponse buildPartial() {
        ConfigurationResponse result = new ConfigurationResponse(this);
        // Skips the copy when no field is set.
        if (bitField0_ != 0) { buildPartial0(result); }
        onBuilt();
        return result;
      }

      private void buildPartial0(ConfigurationResponse result) {
        int from_bitField0_ = bitField0_;
        // Result bits are gathered separately and ORed in at the end; for example a builder with
        // only a configuration gives the result bits 0x02.
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          // Uses the plain message when no nested builder exists, otherwise builds one from the
          // nested builder.
          result.responseHeader_ = responseHeaderBuilder_ == null
              ? responseHeader_
              : responseHeaderBuilder_.build();
          to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          // Same choice for the configuration field: plain reference, or a fresh build from its
          // nested builder.
          result.configuration_ = configurationBuilder_ == null
              ? configuration_
              : configurationBuilder_.build();
          to_bitField0_ |= 0x00000002;
        }
        result.bitField0_ |= to_bitField0_;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof ConfigurationResponse) {
          return mergeFrom((ConfigurationResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ConfigurationResponse other) {
        // The default instance has nothing to merge, so it returns early.
        if (other == ConfigurationResponse.getDefaultInstance()) return this;
        if (other.hasResponseHeader()) {
          mergeResponseHeader(other.getResponseHeader());
        }
        // The nested Configuration merges under its own rule, so a false flag in the source leaves
        // a true flag here untouched.
        if (other.hasConfiguration()) {
          mergeConfiguration(other.getConfiguration());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A null registry is rejected before reading.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // Parses the header into the nested field builder; a repeated field 1 merges into
                // the earlier one.
                input.readMessage(
                    getResponseHeaderFieldBuilder().getBuilder(),
                    extensionRegistry);
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              case 18: {
                // Tag 18 is field 2, length-delimited; the nested bytes are read into the field
                // builder's Configuration.Builder, merging with any earlier occurrence.
                input.readMessage(
                    getConfigurationFieldBuilder().getBuilder(),
                    extensionRegistry);
                bitField0_ |= 0x00000002;
                break;
              } // case 18
              default: {
                // Other tags become unknown fields; false means an end-group tag ended this
                // message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (InvalidProtocolBufferException e) {
          // Rethrows the underlying IOException when the protocol exception only wrapped one.
          throw e.unwrapIOException();
        } finally {
          // Notifies a parent even when parsing fails partway.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Bit 0x01 for response_header and 0x02 for configuration.
       */
      public int bitField0_;

      /**
       * Plain holder for the header until a nested builder takes it over; read it through
       * getResponseHeader.
       */
      public VACommon.ResponseHeader responseHeader_;
      /**
       * Made on first need by getResponseHeaderFieldBuilder and disposed by clear or
       * clearResponseHeader.
       */
      public SingleFieldBuilder<
              VACommon.ResponseHeader, VACommon.ResponseHeader.Builder, VACommon.ResponseHeaderOrBuilder> responseHeaderBuilder_;
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       * @return Whether the responseHeader field is set.
       */
      public boolean hasResponseHeader() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       * @return The responseHeader.
       */
      public VACommon.ResponseHeader getResponseHeader() {
        // Reads from whichever form currently owns the header, defaulting when neither holds one.
        if (responseHeaderBuilder_ == null) {
          return responseHeader_ == null ? VACommon.ResponseHeader.getDefaultInstance() : responseHeader_;
        } else {
          return responseHeaderBuilder_.getMessage();
        }
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      public Builder setResponseHeader(VACommon.ResponseHeader value) {
        // The explicit null check covers the plain path; the other path hands the value to the
        // nested builder's setMessage.
        if (responseHeaderBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          responseHeader_ = value;
        } else {
          responseHeaderBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      public Builder setResponseHeader(
          VACommon.ResponseHeader.Builder builderForValue) {
        // The given builder is built immediately, so later edits to it are not seen here.
        if (responseHeaderBuilder_ == null) {
          responseHeader_ = builderForValue.build();
        } else {
          responseHeaderBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      public Builder mergeResponseHeader(VACommon.ResponseHeader value) {
        // A non-default header already set is merged into field by field; otherwise the incoming
        // header replaces the stored value.
        if (responseHeaderBuilder_ == null) {
          if (((bitField0_ & 0x00000001) != 0) &&
            responseHeader_ != null &&
            responseHeader_ != VACommon.ResponseHeader.getDefaultInstance()) {
            getResponseHeaderBuilder().mergeFrom(value);
          } else {
            responseHeader_ = value;
          }
        } else {
          responseHeaderBuilder_.mergeFrom(value);
        }
        // Sets the bit and notifies only while a plain reference is held.
        if (responseHeader_ != null) {
          bitField0_ |= 0x00000001;
          onChanged();
        }
        return this;
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      public Builder clearResponseHeader() {
        // Clears the bit and both forms, so the header reads as absent.
        bitField0_ = (bitField0_ & ~0x00000001);
        responseHeader_ = null;
        if (responseHeaderBuilder_ != null) {
          responseHeaderBuilder_.dispose();
          responseHeaderBuilder_ = null;
        }
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      public VACommon.ResponseHeader.Builder getResponseHeaderBuilder() {
        // Marks the header present before returning its nested builder, so it is included in the
        // next build even if untouched.
        bitField0_ |= 0x00000001;
        onChanged();
        return getResponseHeaderFieldBuilder().getBuilder();
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      @Override
      public VACommon.ResponseHeaderOrBuilder getResponseHeaderOrBuilder() {
        if (responseHeaderBuilder_ != null) {
          return responseHeaderBuilder_.getMessageOrBuilder();
        } else {
          return responseHeader_ == null ?
              VACommon.ResponseHeader.getDefaultInstance() : responseHeader_;
        }
      }
      /**
       * <code>.va_interface.ResponseHeader response_header = 1;</code>
       */
      private SingleFieldBuilder<
              VACommon.ResponseHeader, VACommon.ResponseHeader.Builder, VACommon.ResponseHeaderOrBuilder> 
          getResponseHeaderFieldBuilder() {
        // Seeds the nested builder with the current header or the default and drops the plain
        // reference, so only one form holds the state.
        if (responseHeaderBuilder_ == null) {
          responseHeaderBuilder_ = new SingleFieldBuilder<>(
                  getResponseHeader(), getParentForChildren(), isClean());
          responseHeader_ = null;
        }
        return responseHeaderBuilder_;
      }

      /**
       * Plain holder for the nested Configuration until configurationBuilder_ takes it over; read
       * it through getConfiguration.
       */
      public Configuration configuration_;
      /**
       * Made on first need by getConfigurationFieldBuilder; edits made through it reach this
       * builder as change notices.
       */
      public SingleFieldBuilder<
              Configuration, Configuration.Builder, ConfigurationOrBuilder> configurationBuilder_;
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       * @return Whether the configuration field is set.
       */
      public boolean hasConfiguration() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       * @return The configuration.
       */
      public Configuration getConfiguration() {
        // Reads the live nested builder's message when one exists, otherwise the plain reference
        // or Configuration's default.
        if (configurationBuilder_ == null) {
          return configuration_ == null ? Configuration.getDefaultInstance() : configuration_;
        } else {
          return configurationBuilder_.getMessage();
        }
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      public Builder setConfiguration(Configuration value) {
        // The explicit null check covers the plain path; the other path hands the value to the
        // nested builder's setMessage.
        if (configurationBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          configuration_ = value;
        } else {
          configurationBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      public Builder setConfiguration(
          Configuration.Builder builderForValue) {
        // The given Configuration.Builder is built at call time; later edits to it are not seen
        // here.
        if (configurationBuilder_ == null) {
          configuration_ = builderForValue.build();
        } else {
          configurationBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      public Builder mergeConfiguration(Configuration value) {
        // If a non-default configuration is already set, the incoming one merges field by field
        // under Configuration's rule. Example: stored debugEnabled true merged with incoming
        // imageChatEnabled true gives both flags true.
        if (configurationBuilder_ == null) {
          if (((bitField0_ & 0x00000002) != 0) &&
            configuration_ != null &&
            configuration_ != Configuration.getDefaultInstance()) {
            // getConfigurationBuilder moves the stored value into a nested builder and sets bit
            // 0x02 before the merge.
            getConfigurationBuilder().mergeFrom(value);
          } else {
            configuration_ = value;
          }
        } else {
          configurationBuilder_.mergeFrom(value);
        }
        // Sets the bit and notifies only while a plain reference is held.
        if (configuration_ != null) {
          bitField0_ |= 0x00000002;
          onChanged();
        }
        return this;
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      public Builder clearConfiguration() {
        // Clears bit 0x02 and both forms, so getConfiguration returns the default instance.
        bitField0_ = (bitField0_ & ~0x00000002);
        configuration_ = null;
        if (configurationBuilder_ != null) {
          configurationBuilder_.dispose();
          configurationBuilder_ = null;
        }
        onChanged();
        return this;
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      public Configuration.Builder getConfigurationBuilder() {
        // Marks the configuration present before handing out its builder, so even an unedited,
        // all-default configuration is then written with tag 18 and length 0.
        bitField0_ |= 0x00000002;
        onChanged();
        return getConfigurationFieldBuilder().getBuilder();
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      @Override
      public ConfigurationOrBuilder getConfigurationOrBuilder() {
        if (configurationBuilder_ != null) {
          // Returns the nested builder's live view, which shows edits not yet built.
          return configurationBuilder_.getMessageOrBuilder();
        } else {
          return configuration_ == null ?
              Configuration.getDefaultInstance() : configuration_;
        }
      }
      /**
       * <code>.va_interface.Configuration configuration = 2;</code>
       */
      private SingleFieldBuilder<
              Configuration, Configuration.Builder, ConfigurationOrBuilder> 
          getConfigurationFieldBuilder() {
        // Seeds the nested builder with the current configuration or the default, then drops the
        // plain reference so only the nested builder holds the state.
        if (configurationBuilder_ == null) {
          configurationBuilder_ = new SingleFieldBuilder<>(
                  getConfiguration(), getParentForChildren(), isClean());
          configuration_ = null;
        }
        return configurationBuilder_;
      }
    }

    /**
     * Shared empty instance used by getDefaultInstance and compared by reference in toBuilder and
     * mergeFrom.
     */
    public static final ConfigurationResponse DEFAULT_INSTANCE;
    static {
      // Fails class initialization if the protobuf runtime in use does not accept these arguments.
      RuntimeVersion.validateProtobufGencodeVersion(
          RuntimeVersion.RuntimeDomain.PUBLIC, 4, 27, 1, "",
          ConfigurationResponse.class.getName());
      DEFAULT_INSTANCE = new ConfigurationResponse();
    }

    public static ConfigurationResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Parser<ConfigurationResponse>
        PARSER = new AbstractParser<ConfigurationResponse>() {
      @Override
      public ConfigurationResponse parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // A fresh builder for each parse keeps the shared parser free of state.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Attaches the fields read so far to the thrown exception.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Wraps other I/O failures in the single exception type this method declares.
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // Returns without the initialization check, which the calling parseFrom performs.
        return builder.buildPartial();
      }
    };

    public static Parser<ConfigurationResponse> parser() {
      return PARSER;
    }

    @Override
    public Parser<ConfigurationResponse> getParserForType() {
      return PARSER;
    }

    @Override
    public ConfigurationResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Descriptor and accessor-table slots for the three messages, filled once by the static block
   * below and read by each nested class's getDescriptor and internalGetFieldAccessorTable.
   */
  public static final Descriptors.Descriptor
    internal_static_va_interface_Configuration_descriptor;
  public static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_va_interface_Configuration_fieldAccessorTable;
  public static final Descriptors.Descriptor
    internal_static_va_interface_ConfigurationRequest_descriptor;
  public static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_va_interface_ConfigurationRequest_fieldAccessorTable;
  public static final Descriptors.Descriptor
    internal_static_va_interface_ConfigurationResponse_descriptor;
  public static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_va_interface_ConfigurationResponse_fieldAccessorTable;

  /**
   * Returns the file descriptor; touching this class runs the static block that builds it.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned in the static block below, from the serialized schema data.
   */
  public static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Fails class initialization if the protobuf runtime in use does not accept these arguments,
    // before any descriptor is built.
    RuntimeVersion.validateProtobufGencodeVersion(
        RuntimeVersion.RuntimeDomain.PUBLIC, 4, 27, 1, "",
        VAConfig.class.getName());
    // Serialized schema description, split into string pieces that the Java compiler joins into
    // one; it must stay consistent with the message order and accessor names used below.
    String[] descriptorData = {
      "\n\023configuration.proto\022\014va_interface\032\014com" +
      "mon.proto\"\332\001\n\rConfiguration\022\017\n\007version\030" +
      "\001 \001(\t\022\025\n\rdebug_enabled\030\002 \001(\010\022\032\n\022image_c" +
      "hat_enabled\030\003 \001(\010\022\032\n\022voice_chat_enabled" +
      "\030\004 \001(\010\022\031\n\021text_chat_enabled\030\005 \001(\010\022\033\n\023ch" +
      "at_with_not_login\030\006 \001(\010\022\026\n\016signin_enable" +
      "d\030\007 \001(\010\022\031\n\021reward_ad_enabled\030\010 \001(\010\"K\n\024C" +
      "onfigurationRequest\0223\n\016request_header\030\001 " +
      "\001(\0132\033.va_interface.RequestHeader\"\202\001\n\025Con" +
      "figurationResponse\0225\n\017response_header\030\001 " +
      "\001(\0132\034.va_interface.ResponseHeader\0222\n\rconf" +
      "iguration\030\002 \001(\0132\033.va_interface.Configura" +
      "tionB$\n\030com.domob.visionai.protoB\010VACon" +
      "figb\006proto3"
    };
    // Builds the file descriptor from that data and links it to VACommon's descriptor, so the
    // header field types resolve.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          VACommon.getDescriptor(),
        });
    // Message indexes 0, 1 and 2 are taken in order for Configuration, ConfigurationRequest and
    // ConfigurationResponse; reordering the schema would bind the wrong descriptors.
    internal_static_va_interface_Configuration_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names are the camel-case field names in field-number order; on first use the table
    // matches them to methods such as getVersion and setDebugEnabled.
    internal_static_va_interface_Configuration_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_va_interface_Configuration_descriptor,
        new String[] { "Version", "DebugEnabled", "ImageChatEnabled", "VoiceChatEnabled", "TextChatEnabled", "ChatWithNotLogin", "SigninEnabled", "RewardAdEnabled", });
    // Index 1 belongs to ConfigurationRequest, whose single accessor name maps field 1.
    internal_static_va_interface_ConfigurationRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_va_interface_ConfigurationRequest_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_va_interface_ConfigurationRequest_descriptor,
        new String[] { "RequestHeader", });
    // Index 2 belongs to ConfigurationResponse, with accessor names for fields 1 and 2 in order.
    internal_static_va_interface_ConfigurationResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_va_interface_ConfigurationResponse_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_va_interface_ConfigurationResponse_descriptor,
        new String[] { "ResponseHeader", "Configuration", });
    // Resolves the features of every element up front, before any message class reads the
    // descriptors.
    descriptor.resolveAllFeaturesImmutable();
    // Calls VACommon's descriptor getter once more, which makes sure that class has finished its
    // initialization.
    VACommon.getDescriptor();
  }
}
