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

public final class ClientLuxOuterClass {

    public static final class ClientLux extends GeneratedMessageLite<ClientLux, ClientLux.ClientLuxBuilder> implements ClientLuxOrBuilder {
        private static final ClientLux DEFAULT_INSTANCE;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static volatile Parser<ClientLux> PARSER;
        // Rolling state counters updated on every call.
        private static int guardIndex = 0;
        private static int guardValue = 1;
        private int bitField0_;
        private Struct payload_;

        private ClientLux() {
        }

        public static final class ClientLuxBuilder extends GeneratedMessageLite.Builder<ClientLux, ClientLuxBuilder> implements ClientLuxOrBuilder {
            private static int guardIndex;
            private static int guardValue = 1;

            // objArr[0] is the builder, objArr[1] the payload to set.
            public static Object invokeSetPayload(Object[] objArr, int i, int i2, int i3) {
                ClientLuxBuilder clientLuxBuilder = (ClientLuxBuilder) objArr[0];
                Struct struct = (Struct) objArr[1];
                int i4 = guardIndex;
                int i5 = i4 ^ 27;
                int i6 = ((i4 & 27) | i5) << 1;
                int i7 = -i5;
                guardValue = ((i6 & i7) + (i6 | i7)) % 128;
                clientLuxBuilder.copyOnWrite();
                ClientLux.applySetPayload((ClientLux) clientLuxBuilder.instance, struct);
                guardValue = (guardIndex + 33) % 128;
                return clientLuxBuilder;
            }

            private ClientLuxBuilder() {
                super(ClientLux.builderDefaultInstance());
            }

            ClientLuxBuilder(byte b) {
                this();
            }

            public final ClientLuxBuilder setPayload(Struct struct) {
                return (ClientLuxBuilder) invokeSetPayload(new Object[]{this, struct}, -2068183552, 2068183552, System.identityHashCode(this));
            }
        }

        static {
            ClientLux clientLux = new ClientLux();
            DEFAULT_INSTANCE = clientLux;
            GeneratedMessageLite.registerDefaultInstance(ClientLux.class, clientLux);
            int i = guardValue;
            guardIndex = ((i & 12) + (i | 12) - 1) % 128;
        }

        public static ClientLuxBuilder newBuilder() {
            int i = guardValue;
            guardIndex = ((i & 105) + (i | 105)) % 128;
            ClientLuxBuilder clientLuxBuilder = (ClientLuxBuilder) DEFAULT_INSTANCE.createBuilder();
            int i2 = guardValue;
            int i3 = i2 & 73;
            int i4 = i3 + ((i2 ^ 73) | i3);
            guardIndex = i4 % 128;
            if (i4 % 2 != 0) {
                throw new NullPointerException();
            }
            return clientLuxBuilder;
        }

        public static ClientLuxBuilder newBuilder(ClientLux prototype) {
            System.currentTimeMillis();
            System.currentTimeMillis();
            ClientLuxBuilder clientLuxBuilder = (ClientLuxBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
            guardValue = (guardIndex + 121) % 128;
            return clientLuxBuilder;
        }

        public static ClientLux parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = guardValue;
            int i2 = (i & 67) + (i | 67);
            guardIndex = i2 % 128;
            int i3 = i2 % 2;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i3 != 0) {
                throw new NullPointerException();
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = guardIndex;
            int i2 = (i ^ 125) + ((i & 125) << 1);
            guardValue = i2 % 128;
            if (i2 % 2 == 0) {
                ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
                throw new NullPointerException();
            }
            ClientLux clientLux2 = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i3 = guardValue;
            int i4 = ((i3 | 13) << 1) - (i3 ^ 13);
            guardIndex = i4 % 128;
            if (i4 % 2 != 0) {
                throw new NullPointerException();
            }
            return clientLux2;
        }

        public static ClientLux parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = guardIndex;
            int i2 = (i | 117) << 1;
            int i3 = -(i ^ 117);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            guardValue = i4 % 128;
            int i5 = i4 % 2;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            if (i5 == 0) {
                throw new NullPointerException();
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = guardIndex + 91;
            guardValue = i % 128;
            if (i % 2 == 0) {
                ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
                throw new NullPointerException();
            }
            return (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static ClientLux parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = guardIndex;
            int i2 = (i & 110) + (i | 110) - 1;
            guardValue = i2 % 128;
            int i3 = i2 % 2;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            if (i3 == 0) {
                int i4 = 21 / 0;
            }
            int i5 = guardValue;
            int i6 = ((i5 ^ 55) | (i5 & 55)) << 1;
            int i7 = -((~i5 & 55) | (i5 & ~55));
            guardIndex = ((i6 & i7) + (i7 | i6)) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = guardValue + 61;
            guardIndex = i % 128;
            if (i % 2 != 0) {
                ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
                throw new NullPointerException();
            }
            ClientLux clientLux2 = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i3 = guardValue;
            guardIndex = ((i3 ^ 81) + ((i3 & 81) << 1)) % 128;
            return clientLux2;
        }

        public static ClientLux parseFrom(InputStream inputStream) throws IOException {
            System.currentTimeMillis();
            System.currentTimeMillis();
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int i = guardIndex;
            int i2 = ((i | 92) << 1) - (i ^ 92);
            guardValue = (~i2 + (i2 << 1)) % 128;
            return clientLux;
        }

        public static ClientLux parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardIndex;
            int i2 = ((i ^ 71) | (i & 71)) << 1;
            int i3 = -((~i & 71) | (i & ~71));
            guardValue = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i4 = guardValue;
            int i5 = ((i4 ^ 41) | (i4 & 41)) << 1;
            int i6 = -((~i4 & 41) | (i4 & ~41));
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            guardIndex = i7 % 128;
            if (i7 % 2 != 0) {
                throw new NullPointerException();
            }
            return clientLux;
        }

        public static ClientLux parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = guardValue + 61;
            guardIndex = i % 128;
            if (i % 2 != 0) {
                ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
                int i2 = 61 / 0;
                return clientLux;
            }
            return (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static ClientLux parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardIndex;
            int i2 = i ^ 79;
            int i3 = (((i & 79) | i2) << 1) - i2;
            guardValue = i3 % 128;
            if (i3 % 2 == 0) {
                ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
                throw new NullPointerException();
            }
            return (ClientLux) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static ClientLux parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = guardIndex;
            int i2 = i & 97;
            int i3 = (i ^ 97) | i2;
            guardValue = ((i2 & i3) + (i3 | i2)) % 128;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int i4 = guardIndex;
            int i5 = i4 | 93;
            int i6 = i5 << 1;
            int i7 = -(~(i4 & 93) & i5);
            guardValue = ((i6 & i7) + (i7 | i6)) % 128;
            return clientLux;
        }

        public static ClientLux parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardIndex;
            int i2 = i & 45;
            int i3 = (i | 45) & ~i2;
            int i4 = -(-(i2 << 1));
            int i5 = (i3 & i4) + (i3 | i4);
            guardValue = i5 % 128;
            int i6 = i5 % 2;
            ClientLux clientLux = (ClientLux) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i6 == 0) {
                int i7 = 76 / 0;
            }
            guardValue = (guardIndex + 93) % 128;
            return clientLux;
        }

        static ClientLux builderDefaultInstance() {
            int i = guardValue;
            int i2 = (i & 69) + (i | 69);
            guardIndex = i2 % 128;
            if (i2 % 2 != 0) {
                throw new NullPointerException();
            }
            return DEFAULT_INSTANCE;
        }

        static void applySetPayload(ClientLux clientLux, Struct struct) {
            int i = guardIndex;
            int i2 = (i ^ 35) + ((i & 35) << 1);
            guardValue = i2 % 128;
            int i3 = i2 % 2;
            clientLux.setPayload(struct);
            if (i3 == 0) {
                throw new NullPointerException();
            }
            int i4 = guardIndex;
            int i5 = i4 & 23;
            guardValue = (i5 - ~((i4 ^ 23) | i5) - 1) % 128;
        }

        static void applyMergePayload(ClientLux clientLux, Struct struct) {
            int i = guardValue;
            guardIndex = (((i | 65) << 1) - (i ^ 65)) % 128;
            clientLux.mergePayload(struct);
            int i2 = guardValue;
            int i3 = ((i2 | 96) << 1) - (i2 ^ 96) - 1;
            guardIndex = i3 % 128;
            if (i3 % 2 != 0) {
                throw new NullPointerException();
            }
        }

        static void applyClearPayload(ClientLux clientLux) {
            int i = guardIndex + 27;
            guardValue = i % 128;
            int i2 = i % 2;
            clientLux.clearPayload();
            if (i2 == 0) {
                int i3 = 90 / 0;
            }
        }

        public static ClientLux getDefaultInstance() {
            int i = (guardValue + 29) % 128;
            guardIndex = i;
            ClientLux clientLux = DEFAULT_INSTANCE;
            int i2 = i & 61;
            int i3 = i | 61;
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            guardValue = i4 % 128;
            if (i4 % 2 == 0) {
                throw new NullPointerException();
            }
            return clientLux;
        }

        public static Parser<ClientLux> parser() {
            int i = guardValue;
            int i2 = i & 105;
            int i3 = i2 + ((i ^ 105) | i2);
            guardIndex = i3 % 128;
            int i4 = i3 % 2;
            Parser<ClientLux> parserForType = DEFAULT_INSTANCE.getParserForType();
            if (i4 != 0) {
                int i5 = 22 / 0;
            }
            int i6 = guardValue;
            int i7 = ((i6 | 120) << 1) - (i6 ^ 120);
            guardIndex = (~i7 + (i7 << 1)) % 128;
            return parserForType;
        }

        public final Struct getPayload() {
            int i = guardIndex;
            int i1 = (((i & ~87) | (~i & 87)) + ((i & 87) << 1)) % 128;
            guardValue = i1;
            Struct struct = this.payload_;
            if (struct == null) {
                int i2 = i1 & 3;
                int i3 = (i1 | 3) & ~i2;
                int i4 = -(-(i2 << 1));
                guardIndex = ((i3 & i4) + (i4 | i3)) % 128;
                Struct defaultInstance = Struct.getDefaultInstance();
                int i5 = guardIndex;
                int i6 = i5 & 25;
                int i7 = (i5 | 25) & ~i6;
                int i8 = -(-(i6 << 1));
                int i9 = (i7 & i8) + (i7 | i8);
                guardValue = i9 % 128;
                if (i9 % 2 == 0) {
                    throw new NullPointerException();
                }
                return defaultInstance;
            }
            int i2 = i1 & 117;
            int i3 = ((i1 ^ 117) | i2) << 1;
            int i4 = -((i1 | 117) & ~i2);
            guardIndex = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
            return struct;
        }

        public final boolean hasPayload() {
            int i = guardValue;
            int i2 = i | 117;
            int i3 = i2 << 1;
            int i4 = -(i2 & ~(i & 117));
            int i5 = (i3 & i4) + (i4 | i3);
            int i6 = i5 % 128;
            guardIndex = i6;
            if ((bitField0_ & 1) != 0) {
                int i7 = (i & 107) + (i | 107);
                guardIndex = i7 % 128;
                boolean z = i7 % 2 == 0;
                guardIndex = ((i ^ 21) + ((i & 21) << 1)) % 128;
                return z;
            }
            guardValue = ((i6 ^ 37) + ((i6 & 37) << 1)) % 128;
            return false;
        }

        private void setPayload(Struct struct) {
            int i = guardValue;
            int i2 = (i & 122) + (i | 122);
            int i3 = (~i2 + (i2 << 1)) % 128;
            guardIndex = i3;
            this.payload_ = struct;
            this.bitField0_ |= 1;
            guardValue = ((i3 ^ 89) + ((i3 & 89) << 1)) % 128;
        }

        private void mergePayload(Struct struct) {
            int i = guardValue;
            int i2 = i & 115;
            int i3 = -(-((i ^ 115) | i2));
            guardIndex = ((i2 & i3) + (i2 | i3)) % 128;
            Struct struct2 = this.payload_;
            if (struct2 != null) {
                int i4 = (((i ^ 69) | (i & 69)) << 1) - ((~i & 69) | (i & ~69));
                guardIndex = i4 % 128;
                if (i4 % 2 != 0) {
                    Struct.getDefaultInstance();
                    throw new NullPointerException();
                }
                if (struct2 != Struct.getDefaultInstance()) {
                    int i5 = guardValue + 55;
                    guardIndex = i5 % 128;
                    if (i5 % 2 != 0) {
                        this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                        throw new NullPointerException();
                    }
                    this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                    int i6 = guardValue;
                    guardIndex = ((i6 & 55) + (i6 | 55)) % 128;
                } else {
                    this.payload_ = struct;
                    int i7 = guardValue;
                    guardIndex = ((i7 ^ 69) + ((i7 & 69) << 1)) % 128;
                }
            } else {
                this.payload_ = struct;
                int i8 = guardValue;
                guardIndex = ((i8 ^ 69) + ((i8 & 69) << 1)) % 128;
            }
            this.bitField0_ |= 1;
            int i9 = guardValue;
            int i10 = ((i9 | 49) << 1) - (i9 ^ 49);
            guardIndex = i10 % 128;
            if (i10 % 2 != 0) {
                throw new NullPointerException();
            }
        }

        private void clearPayload() {
            int i = guardValue + 91;
            guardIndex = i % 128;
            int i2;
            if (i % 2 != 0) {
                this.payload_ = null;
                i2 = this.bitField0_ & 33;
            } else {
                this.payload_ = null;
                i2 = this.bitField0_ & -2;
            }
            this.bitField0_ = i2;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientLux();
                case NEW_BUILDER:
                    return new ClientLuxBuilder((byte) 0);
                case BUILD_MESSAGE_INFO: {
                    Object[] objArr = {"bitField0_", "payload_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objArr);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientLux> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientLux.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /** What the message and its builder share; the fields are read on the message. */
    public interface ClientLuxOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }
}
