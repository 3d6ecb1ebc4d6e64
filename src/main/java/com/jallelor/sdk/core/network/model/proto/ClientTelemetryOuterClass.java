package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Struct;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientTelemetryOuterClass {

  public static final class ClientTelemetry extends GeneratedMessageLite<ClientTelemetry, ClientTelemetry.Builder> implements ClientTelemetryOrBuilder {
    public static final int PAYLOAD_FIELD_NUMBER = 1;
    private static final ClientTelemetry DEFAULT_INSTANCE;
    private static volatile Parser<ClientTelemetry> PARSER;
    // Opaque control-flow counters; their parity decides the guarded branches below.
    private static int flowCounter = 1;
    private static int flowResidue;
    private int bitField0_;
    private Struct payload_;

    private ClientTelemetry() {
    }

    public static ClientTelemetry.Builder newBuilder() {
      flowCounter = (flowResidue + 31) % 128;
      ClientTelemetry.Builder builder = (ClientTelemetry.Builder) DEFAULT_INSTANCE.createBuilder();
      int i = flowCounter;
      int i1 = i ^ 79;
      int i2 = (i & 79 | i1) << 1;
      int i3 = -i1;
      flowResidue = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;
      return builder;
    }

    public static ClientTelemetry parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      int i = flowResidue;
      flowCounter = ((i ^ 98) + ((i & 98) << 1) - 1) % 128;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      int i1 = flowCounter + 97;
      flowResidue = i1 % 128;
      if (i1 % 2 != 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      int i = flowResidue;
      flowCounter = (((i ^ 75 | i & 75) << 1) - (~i & 75 | i & ~75)) % 128;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      flowResidue = (flowCounter + 11) % 128;
      return message;
    }

    public static ClientTelemetry parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
      int i = flowResidue;
      int i1 = i & 123;
      int i2 = i1 + (i ^ 123 | i1);
      flowCounter = i2 % 128;
      int i3 = i2 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      if (i3 == 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      int i = flowResidue;
      int i1 = i & 1;
      int i2 = (i | 1) & ~i1;
      int i3 = -(-(i1 << 1));
      int i4 = (i2 & i3) + (i2 | i3);
      flowCounter = i4 % 128;
      int i5 = i4 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      if (i5 == 0) {
        int i6 = 24 / 0;
      }
      int i6 = flowCounter;
      int i7 = i6 & 11;
      int i8 = (i6 | 11) & ~i7;
      int i9 = -(-(i7 << 1));
      int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
      flowResidue = i10 % 128;
      if (i10 % 2 != 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      int i = flowResidue;
      int i1 = (i | 21) << 1;
      int i2 = -(~i & 21 | i & ~21);
      int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
      flowCounter = i3 % 128;
      int i4 = i3 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      if (i4 == 0) {
        int i5 = 65 / 0;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      int i = flowResidue;
      int i1 = i & 45;
      int i2 = i ^ 45 | i1;
      int i3 = (i1 & i2) + (i2 | i1);
      flowCounter = i3 % 128;
      int i4 = i3 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      if (i4 == 0) {
        int i5 = 20 / 0;
      }
      int i5 = flowResidue;
      int i6 = (i5 & 87) + (i5 | 87);
      flowCounter = i6 % 128;
      if (i6 % 2 == 0) {
        int i7 = 39 / 0;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            InputStream input)
            throws IOException {
      int i = flowCounter;
      int i1 = i ^ 125;
      int i2 = (i & 125 | i1) << 1;
      int i3 = -i1;
      int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
      flowResidue = i4 % 128;
      int i5 = i4 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      if (i5 != 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      int i = flowResidue;
      int i1 = i | 27;
      int i2 = i1 << 1;
      int i3 = -(~(i & 27) & i1);
      flowCounter = ((i2 & i3) + (i3 | i2)) % 128;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      int i4 = flowResidue;
      flowCounter = ((i4 ^ 11) + ((i4 & 11) << 1)) % 128;
      return message;
    }

    public static ClientTelemetry parseDelimitedFrom(
            InputStream input)
            throws IOException {
      int i = flowResidue;
      int i1 = (i & 63) + (i | 63);
      flowCounter = i1 % 128;
      int i2 = i1 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      if (i2 == 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      int i = flowCounter;
      int i1 = -2 - ~(((i | 16) << 1) - (i ^ 16));
      flowResidue = i1 % 128;
      if (i1 % 2 != 0) {
        GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        throw null;
      }
      ClientTelemetry message = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      int i2 = flowCounter;
      int i3 = (i2 ^ 29) - ~-(-((i2 & 29) << 1)) - 1;
      flowResidue = i3 % 128;
      if (i3 % 2 != 0) {
        throw null;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            CodedInputStream input)
            throws IOException {
      int i = flowCounter;
      int i1 = i & ~31 | ~i & 31;
      int i2 = -(-((i & 31) << 1));
      int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
      flowResidue = i3 % 128;
      int i4 = i3 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      if (i4 != 0) {
        throw null;
      }
      int i5 = flowCounter;
      int i6 = ((i5 ^ 83 | i5 & 83) << 1) - (~i5 & 83 | i5 & ~83);
      flowResidue = i6 % 128;
      if (i6 % 2 != 0) {
        int i7 = 75 / 0;
      }
      return message;
    }

    public static ClientTelemetry parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      int i = flowCounter;
      int i1 = ((i | 31) << 1) - (i ^ 31);
      flowResidue = i1 % 128;
      int i2 = i1 % 2;
      ClientTelemetry message = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      if (i2 != 0) {
        throw null;
      }
      return message;
    }

    public final Struct getPayload() {
      int i = flowCounter;
      int i1 = (i ^ 77) + ((i & 77) << 1);
      int i2 = i1 % 128;
      flowResidue = i2;
      if (i1 % 2 != 0) {
        throw null;
      }
      Struct payload_ = this.payload_;
      if (payload_ == null) {
        Struct defaultInstance = Struct.getDefaultInstance();
        int i3 = flowCounter;
        int i4 = i3 | 67;
        int i5 = (i4 << 1) - ~-(~(i3 & 67) & i4) - 1;
        flowResidue = i5 % 128;
        if (i5 % 2 != 0) {
          throw null;
        }
        return defaultInstance;
      }
      int i3 = i2 & ~63 | ~i2 & 63;
      int i4 = (i2 & 63) << 1;
      int i5 = (i3 & i4) + (i4 | i3);
      flowCounter = i5 % 128;
      if (i5 % 2 == 0) {
        throw null;
      }
      return payload_;
    }

    public final boolean hasPayload() {
      int i = flowResidue;
      int i1 = i & 101;
      int i2 = (((i ^ 101 | i1) << 1) - (~i1 & (i | 101))) % 128;
      flowCounter = i2;
      if ((this.bitField0_ & 1) != 0) {
        int i3 = i & 115;
        int i4 = (i3 - ~(i ^ 115 | i3) - 1) % 128;
        flowCounter = i4;
        flowResidue = ((i4 & 49) + (i4 | 49)) % 128;
        return true;
      }
      int i3 = i2 & 57;
      int i4 = -(-(i2 | 57));
      int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
      flowResidue = i5 % 128;
      if (i5 % 2 != 0) {
        throw null;
      }
      return false;
    }

    private void clearPayload() {
      int i = flowCounter;
      this.payload_ = null;
      this.bitField0_ &= -2;
      int i1 = i & 71;
      int i2 = i ^ 71 | i1;
      flowResidue = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
    }

    private void setPayload(Struct value) {
      int i = flowResidue;
      int i1 = i & 71;
      int i2 = ((i | 71) & ~i1) + (i1 << 1);
      flowCounter = i2 % 128;
      if (i2 % 2 == 0) {
        this.payload_ = value;
      } else {
        this.payload_ = value;
        this.bitField0_ |= 1;
      }
    }

    private void mergePayload(Struct value) {
      int i = flowCounter;
      flowResidue = ((i ^ 109) + ((i & 109) << 1)) % 128;
      Struct payload_ = this.payload_;
      int i1;
      if (payload_ != null) {
        flowResidue = ((i ^ 67) + ((i & 67) << 1)) % 128;
        if (payload_ != Struct.getDefaultInstance()) {
          int i2 = flowResidue;
          int i3 = i2 & 77;
          flowCounter = (((i2 ^ 77 | i3) << 1) - ((i2 | 77) & ~i3)) % 128;
          this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(value).buildPartial();
          int i4 = flowResidue + 32;
          flowCounter = (~i4 + (i4 << 1)) % 128;
        } else {
          this.payload_ = value;
          i1 = flowCounter;
          flowResidue = (((i1 | 63) << 1) - (i1 ^ 63)) % 128;
        }
      } else {
        this.payload_ = value;
        i1 = flowCounter;
        flowResidue = (((i1 | 63) << 1) - (i1 ^ 63)) % 128;
      }
      this.bitField0_ |= 1;
      int i4 = flowCounter;
      int i5 = i4 | 41;
      int i6 = i5 << 1;
      int i7 = -(~(i4 & 41) & i5);
      flowResidue = ((i6 & i7) + (i7 | i6)) % 128;
    }

    public static ClientTelemetry.Builder newBuilder(ClientTelemetry projection) {
      int i = flowResidue;
      int i1 = i & 57;
      int i2 = (i ^ 57 | i1) << 1;
      int i3 = -((i | 57) & ~i1);
      int i4 = (i2 & i3) + (i3 | i2);
      flowCounter = i4 % 128;
      int i5 = i4 % 2;
      ClientTelemetry.Builder builder = (ClientTelemetry.Builder) DEFAULT_INSTANCE.createBuilder(projection);
      if (i5 == 0) {
        throw null;
      }
      return builder;
    }

    public static ClientTelemetry getDefaultInstance() {
      int i = flowCounter;
      int i1 = i + 98;
      int i2 = ~i1 + (i1 << 1);
      flowResidue = i2 % 128;
      int i3 = i2 % 2;
      ClientTelemetry clientTelemetry = DEFAULT_INSTANCE;
      if (i3 != 0) {
        int i4 = 20 / 0;
      }
      flowResidue = (((i | 31) << 1) - ~-(i ^ 31) - 1) % 128;
      return clientTelemetry;
    }

    public static Parser<ClientTelemetry> parser() {
      int i = flowResidue;
      int i1 = (i & ~57 | ~i & 57) - ~-(-((i & 57) << 1)) - 1;
      flowCounter = i1 % 128;
      int i2 = i1 % 2;
      Parser<ClientTelemetry> parserForType = DEFAULT_INSTANCE.getParserForType();
      if (i2 == 0) {
        int i3 = 37 / 0;
      }
      return parserForType;
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0,
            Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ClientTelemetry();
        case NEW_BUILDER:
          return new ClientTelemetry.Builder((byte) 0);
        case BUILD_MESSAGE_INFO:
          Object[] objects = {"bitField0_", "payload_"};
          return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objects);
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          Parser<ClientTelemetry> parser = PARSER;
          if (parser == null) {
            synchronized (ClientTelemetry.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
        default:
          throw new UnsupportedOperationException();
      }
    }

    static ClientTelemetry access$000() {
      int i = flowResidue;
      int i1 = ((i & 120) + (i | 120) - 1) % 128;
      flowCounter = i1;
      ClientTelemetry telemetry = DEFAULT_INSTANCE;
      flowResidue = (-2 - ~(((i1 | 62) << 1) - (i1 ^ 62))) % 128;
      return telemetry;
    }

    static void access$100(ClientTelemetry telemetry, Struct value) {
      int i = flowCounter;
      int i1 = i & 61;
      int i2 = (i ^ 61 | i1) << 1;
      int i3 = -((i | 61) & ~i1);
      int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
      flowResidue = i4 % 128;
      int i5 = i4 % 2;
      telemetry.setPayload(value);
      if (i5 != 0) {
        throw null;
      }
      int i6 = flowCounter;
      int i7 = i6 & 21;
      int i8 = (i6 | 21) & ~i7;
      int i9 = i7 << 1;
      int i10 = (i8 & i9) + (i8 | i9);
      flowResidue = i10 % 128;
      if (i10 % 2 != 0) {
        throw null;
      }
    }

    static void access$200(ClientTelemetry telemetry, Struct value) {
      int i = flowCounter;
      int i1 = i ^ 115;
      int i2 = ((i & 115 | i1) << 1) - ~-i1 - 1;
      flowResidue = i2 % 128;
      int i3 = i2 % 2;
      telemetry.mergePayload(value);
      if (i3 != 0) {
        throw null;
      }
      int i4 = flowCounter;
      flowResidue = (((i4 | 55) << 1) - (i4 ^ 55)) % 128;
    }

    static void access$300(ClientTelemetry telemetry) {
      int i = flowCounter + 67;
      flowResidue = i % 128;
      int i1 = i % 2;
      telemetry.clearPayload();
      if (i1 != 0) {
        throw null;
      }
    }

    static {
      ClientTelemetry clientTelemetry = new ClientTelemetry();
      DEFAULT_INSTANCE = clientTelemetry;
      GeneratedMessageLite.registerDefaultInstance(ClientTelemetry.class, clientTelemetry);
      int i = flowCounter;
      flowResidue = ((i & 37) + (i | 37)) % 128;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ClientTelemetry, Builder> implements ClientTelemetryOrBuilder {
      private static int flowResidue;
      private static int flowCounter = 1;

      Builder(byte b) {
        this();
      }

      private Builder() {
        super(ClientTelemetry.access$000());
      }

      private static Object applyPayload(Object[] args) {
        Builder builder = (Builder) args[0];
        Struct struct = (Struct) args[1];
        int i = flowCounter;
        int i1 = i & 9;
        int i2 = ((i ^ 9 | i1) << 1) - ((i | 9) & ~i1);
        flowResidue = i2 % 128;
        if (i2 % 2 != 0) {
          builder.copyOnWrite();
          ClientTelemetry.access$100(builder.instance, struct);
          int i3 = 76 / 0;
        } else {
          builder.copyOnWrite();
          ClientTelemetry.access$100(builder.instance, struct);
        }
        int i3 = flowResidue;
        int i4 = i3 ^ 101;
        flowCounter = (((i3 & 101 | i4) << 1) - i4) % 128;
        return builder;
      }

      public static Object dispatch(Object[] args, int code, int negatedCode, int identity) {
        return applyPayload(args);
      }

      public final Builder setPayload(Struct value) {
        return (Builder) dispatch(new Object[]{this, value}, 1005381164, -1005381164, System.identityHashCode(this));
      }
    }
  }

  /** What the message and its builder share; the fields are read on the message. */
  public interface ClientTelemetryOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }
}
