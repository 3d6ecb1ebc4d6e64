package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Struct;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientMetadataOuterClass {

    public static final class ClientMetadata extends GeneratedMessageLite<ClientMetadata, ClientMetadata.ClientMetadataBuilder>
            implements ClientMetadataOrBuilder {

        // Opaque branch state, stirred by every method; odd or even values decide the guarded throws below.
        private static int flowCounter;
        private static volatile Parser<ClientMetadata> PARSER = null;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ClientMetadata DEFAULT_INSTANCE;
        private static int flowState;
        private int bitField0_;
        private Struct payload_;

        static {
            flowState = 1;
            DEFAULT_INSTANCE = new ClientMetadata();
            GeneratedMessageLite.registerDefaultInstance(ClientMetadata.class, DEFAULT_INSTANCE);
            int i = flowCounter;
            flowState = (((i ^ 109 | i & 109) << 1) - (~i & 109 | i & ~109)) % 128;
        }

        private ClientMetadata() {
        }

        private void clearPayload() {
            int i = flowState;
            this.payload_ = null;
            this.bitField0_ &= -2;
            int i2 = (i ^ 38) + ((i & 38) << 1) - 1;
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 28 / 0;
            }
        }

        public static ClientMetadata getDefaultInstance() {
            int i = (flowState + 85) % 128;
            flowCounter = i;
            ClientMetadata clientMetadata = DEFAULT_INSTANCE;
            int i2 = i ^ 57;
            int i3 = -(-((i & 57) << 1));
            flowState = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
            return clientMetadata;
        }

        private void mergePayload(Struct struct) {
            int i = flowCounter;
            int i2 = i ^ 35;
            int i3 = (i & 35) << 1;
            int i4 = (i2 & i3) + (i3 | i2);
            flowState = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            Struct struct2 = this.payload_;
            if (struct2 != null && struct2 != Struct.getDefaultInstance()) {
                int i5 = flowState;
                int i6 = ((i5 | 17) << 1) - (i5 ^ 17);
                flowCounter = i6 % 128;
                if (i6 % 2 != 0) {
                    this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                    throw null;
                }
                this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
            } else {
                this.payload_ = struct;
                int i5 = flowState;
                int i6 = (i5 | 89) << 1;
                int i7 = -(~i5 & 89 | i5 & ~89);
                flowCounter = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
            }
            int i8 = this.bitField0_;
            int i9 = i8 & 1;
            int i10 = (i8 | 1) & ~i9;
            this.bitField0_ = i10 & i9 | i10 ^ i9;
            int i11 = flowState;
            flowCounter = (((i11 | 49) << 1) - (i11 ^ 49)) % 128;
        }

        private void setPayload(Struct struct) {
            int i = flowState;
            int i2 = ((i | 84) << 1) - (i ^ 84) - 1;
            int i3 = i2 % 128;
            flowCounter = i3;
            if (i2 % 2 != 0) {
                this.payload_ = struct;
            } else {
                this.payload_ = struct;
                int i4 = this.bitField0_;
                this.bitField0_ = (i4 & 1) | (i4 ^ 1);
            }
            int i5 = i3 & 119;
            int i6 = (i3 ^ 119 | i5) << 1;
            int i7 = -((i3 | 119) & ~i5);
            int i8 = (i6 & i7) + (i6 | i7);
            flowState = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
        }

        public static final class ClientMetadataBuilder extends GeneratedMessageLite.Builder<ClientMetadata, ClientMetadata.ClientMetadataBuilder>
                implements ClientMetadataOrBuilder {
            ClientMetadataBuilder(byte b) {
                this();
            }

            private ClientMetadataBuilder() {
                super(ClientMetadata.DEFAULT_INSTANCE);
            }

            public final ClientMetadataBuilder setPayload(Struct struct) {
                copyOnWrite();
                instance.setPayload(struct);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientMetadata();
                case NEW_BUILDER:
                    return new ClientMetadataBuilder((byte) 0);
                case BUILD_MESSAGE_INFO:
                    Object[] objArr = new Object[]{"bitField0_", "payload_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objArr);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientMetadata.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public final Struct getPayload() {
            int i = flowState;
            int i2 = i & 123;
            int i3 = i2 + (i ^ 123 | i2);
            int i4 = i3 % 128;
            flowCounter = i4;
            if (i3 % 2 != 0) {
                throw null;
            }
            Struct struct = this.payload_;
            if (struct == null) {
                Struct defaultInstance = Struct.getDefaultInstance();
                flowState = (flowCounter + 85) % 128;
                return defaultInstance;
            }
            int i5 = (i4 ^ 62) + ((i4 & 62) << 1) - 1;
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return struct;
        }

        public static ClientMetadata parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            int i = flowState;
            int i2 = i & 17;
            flowCounter = (((i ^ 17 | i2) << 1) - ((i | 17) & ~i2)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int i3 = flowCounter;
            int i4 = i3 & ~39 | ~i3 & 39;
            int i5 = (i3 & 39) << 1;
            flowState = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = flowState;
            int i2 = i & 11;
            int i3 = i ^ 11 | i2;
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            flowCounter = i4 % 128;
            int i5 = i4 % 2;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i5 != 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadataBuilder newBuilder() {
            int i = flowState;
            int i2 = i & 83;
            int i3 = i2 - ~(i ^ 83 | i2) - 1;
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
            ClientMetadataBuilder clientMetadataBuilder = (ClientMetadataBuilder) DEFAULT_INSTANCE.createBuilder();
            if (i4 != 0) {
                throw null;
            }
            return clientMetadataBuilder;
        }

        public static ClientMetadata parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowState;
            int i2 = -2 - ~(((i | 96) << 1) - (i ^ 96));
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
                GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
                throw null;
            }
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ClientMetadata parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            flowState = (flowCounter + 15) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i = flowCounter;
            int i2 = i & 59;
            int i3 = (i | 59) & ~i2;
            int i4 = -(-(i2 << 1));
            flowState = (((i3 | i4) << 1) - (i3 ^ i4)) % 128;
            return clientMetadata;
        }

        public static ClientMetadataBuilder newBuilder(ClientMetadata clientMetadata) {
            int i = flowState;
            int i2 = i ^ 101;
            int i3 = (i & 101 | i2) << 1;
            int i4 = -i2;
            int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
            flowCounter = i5 % 128;
            int i6 = i5 % 2;
            ClientMetadataBuilder clientMetadataBuilder = (ClientMetadataBuilder) DEFAULT_INSTANCE.createBuilder(clientMetadata);
            if (i6 != 0) {
                throw null;
            }
            int i7 = flowCounter;
            int i8 = (i7 ^ 101 | i7 & 101) << 1;
            int i9 = -(~i7 & 101 | i7 & ~101);
            flowState = ((i8 ^ i9) + ((i9 & i8) << 1)) % 128;
            return clientMetadataBuilder;
        }

        public static ClientMetadata parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = flowCounter;
            int i2 = ((i | 118) << 1) - (i ^ 118) - 1;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            if (i3 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowState;
            int i2 = i & ~95 | ~i & 95;
            int i3 = -(-((i & 95) << 1));
            flowCounter = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            int i4 = flowCounter;
            int i5 = i4 & ~1 | ~i4 & 1;
            int i6 = (i4 & 1) << 1;
            flowState = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = flowState;
            int i2 = i & 59;
            flowCounter = (i2 - ~-(-(i ^ 59 | i2)) - 1) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            int i3 = flowCounter;
            int i4 = ((i3 | 107) << 1) - (i3 ^ 107);
            flowState = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowCounter;
            flowState = ((i ^ 57) + ((i & 57) << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i2 = flowCounter;
            int i3 = i2 ^ 83;
            int i4 = (i2 & 83 | i3) << 1;
            int i5 = -i3;
            flowState = ((i4 & i5) + (i4 | i5)) % 128;
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            int i = flowCounter;
            int i2 = -2 - ~((i & 78) + (i | 78));
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                throw null;
            }
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int i3 = flowCounter;
            int i4 = ((i3 | 99) << 1) - ~-(~i3 & 99 | i3 & ~99) - 1;
            flowState = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowCounter;
            int i2 = i & 119;
            int i3 = (i | 119) & ~i2;
            int i4 = i2 << 1;
            flowState = ((i3 & i4) + (i3 | i4)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i5 = flowCounter + 51;
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                int i6 = 80 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            int i = flowState + 102;
            flowCounter = (~i + (i << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int i2 = flowCounter;
            int i3 = (i2 | 101) << 1;
            int i4 = -(~i2 & 101 | i2 & ~101);
            int i5 = (i3 & i4) + (i4 | i3);
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowCounter;
            int i2 = (i ^ 96) + ((i & 96) << 1) - 1;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            if (i3 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static Parser<ClientMetadata> parser() {
            int i = flowState;
            int i2 = -2 - ~((i & 90) + (i | 90));
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
                DEFAULT_INSTANCE.getParserForType();
                throw null;
            }
            return DEFAULT_INSTANCE.getParserForType();
        }

        public final boolean hasPayload() {
            int i = flowState;
            int i2 = (i & 105) + (i | 105);
            flowCounter = i2 % 128;
            if (i2 % 2 != 0 || (this.bitField0_ & 1) == 0) {
                int i3 = ((i | 16) << 1) - (i ^ 16) - 1;
                flowCounter = i3 % 128;
                if (i3 % 2 != 0) {
                    throw null;
                }
                return false;
            }
            int i4 = (i + 39) % 128;
            flowCounter = i4;
            int i5 = i4 & 1;
            int i6 = (i4 ^ 1 | i5) << 1;
            int i7 = -((i4 | 1) & ~i5);
            int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
            flowState = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 72 / 0;
            }
            return true;
        }
    }

    /** What the message and its builder share; the fields are read on the message. */
    public interface ClientMetadataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }
}
