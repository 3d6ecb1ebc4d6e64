package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientHandshakeOuterClass {
    public static final class ClientHandshake extends GeneratedMessageLite<ClientHandshake, ClientHandshake.Builder> implements ClientHandshakeOrBuilder {
        // Pair of counters mixed on every call; certain states make a call throw on purpose.
        private static int flowState = 1;
        public static final int CLIENT_PUBLIC_KEY_FIELD_NUMBER = 1;
        private static volatile Parser<ClientHandshake> PARSER;
        private static final ClientHandshake DEFAULT_INSTANCE = new ClientHandshake();
        private static int flowCheck = 0;
        private ByteString clientPublicKey_ = ByteString.EMPTY;

        public final ByteString getClientPublicKey() {
            int i = flowCheck + 55;
            int i1 = i % 128;
            flowState = i1;
            ByteString byteString;
            if (i % 2 == 0) {
                byteString = this.clientPublicKey_;
                int i2 = 44 / 0;
            } else {
                byteString = this.clientPublicKey_;
            }
            i1 += 46;
            flowCheck = (-2 - ~i1) % 128;
            return byteString;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ClientHandshake, Builder> implements ClientHandshakeOrBuilder {
            Builder(byte b) {
                this();
            }

            private Builder() {
                super(ClientHandshake.builderDefaultInstance());
            }

            public final Builder setClientPublicKey(ByteString value) {
                copyOnWrite();
                ClientHandshake.builderSetClientPublicKey(instance, value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientHandshake();
                case NEW_BUILDER:
                    return new Builder((byte) 0);
                case BUILD_MESSAGE_INFO: {
                    Object[] objArr = {"clientPublicKey_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\n", objArr);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientHandshake> parser = PARSER;
                    if (parser == null) {
                        Parser<ClientHandshake> parser1;
                        synchronized (ClientHandshake.class) {
                            parser1 = PARSER;
                            if (parser1 == null) {
                                parser1 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser1;
                            }
                        }
                        return parser1;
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

        private void setClientPublicKey(ByteString byteString) {
            int i = flowCheck + 13;
            flowState = i % 128;
            if (i % 2 == 0) {
                this.clientPublicKey_ = byteString;
                throw null;
            }
            this.clientPublicKey_ = byteString;
        }

        private void clearClientPublicKey() {
            int i = flowState;
            flowCheck = ((i & 6) + (i | 6) - 1) % 128;
            this.clientPublicKey_ = getDefaultInstance().getClientPublicKey();
            int i1 = flowState;
            int i2 = (i1 ^ 0x4b) + ((i1 & 0x4b) << 1);
            flowCheck = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 63 / 0;
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(ClientHandshake.class, DEFAULT_INSTANCE);
            int i = flowState;
            int i1 = i | 0x1b;
            flowCheck = ((i1 << 1) - ~-(~(i & 0x1b) & i1) - 1) % 128;
        }

        private ClientHandshake() {
        }

        static ClientHandshake builderDefaultInstance() {
            int i = flowState;
            int i1 = i & 0x11;
            int i2 = i | 0x11;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            flowCheck = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = DEFAULT_INSTANCE;
            if (i4 != 0) {
                int i5 = 98 / 0;
            }
            return clientHandshake;
        }

        static void builderSetClientPublicKey(ClientHandshake clientHandshake, ByteString byteString) {
            int i = flowState;
            int i1 = i & 0x75;
            int i2 = i ^ 0x75 | i1;
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            flowCheck = i3 % 128;
            int i4 = i3 % 2;
            clientHandshake.setClientPublicKey(byteString);
            if (i4 != 0) {
                throw null;
            }
            int i5 = flowCheck + 37;
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
        }

        static void builderClearClientPublicKey(ClientHandshake clientHandshake) {
            int i = flowCheck;
            int i1 = i & 0x4b;
            int i2 = i ^ 0x4b | i1;
            int i3 = (i1 & i2) + (i2 | i1);
            flowState = i3 % 128;
            int i4 = i3 % 2;
            clientHandshake.clearClientPublicKey();
            if (i4 == 0) {
                throw null;
            }
        }

        public static ClientHandshake getDefaultInstance() {
            int i = flowState;
            int i1 = (i ^ 0x33 | i & 0x33) << 1;
            int i2 = -(~i & 0x33 | i & ~0x33);
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            flowCheck = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }

        public static Parser<ClientHandshake> parser() {
            int i = flowState;
            int i1 = (i & 0x4c) + (i | 0x4c) - 1;
            flowCheck = i1 % 128;
            int i2 = i1 % 2;
            Parser<ClientHandshake> parserForType = DEFAULT_INSTANCE.getParserForType();
            if (i2 != 0) {
                int i3 = 69 / 0;
            }
            int i3 = flowCheck;
            int i4 = i3 ^ 0x21;
            int i5 = -(-((i3 & 0x21) << 1));
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            flowState = i6 % 128;
            if (i6 % 2 == 0) {
                int i7 = 80 / 0;
            }
            return parserForType;
        }

        public static Builder newBuilder() {
            int i = flowCheck;
            int i1 = i & 0x69;
            int i2 = (i ^ 0x69 | i1) << 1;
            int i3 = -((i | 0x69) & ~i1);
            flowState = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            int i4 = flowCheck;
            flowState = (-2 - ~(((i4 | 0x46) << 1) - (i4 ^ 0x46))) % 128;
            return builder;
        }

        public static Builder newBuilder(ClientHandshake clientHandshake) {
            int i = flowState;
            flowCheck = ((i & 8) + (i | 8) - 1) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(clientHandshake);
            int i1 = flowCheck;
            int i2 = (i1 & 0x28) + (i1 | 0x28) - 1;
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return builder;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = flowCheck;
            int i1 = i & 0x31;
            int i2 = i ^ 0x31 | i1;
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            flowState = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i4 == 0) {
                throw null;
            }
            int i5 = flowState;
            flowCheck = ((i5 ^ 0x74) + ((i5 & 0x74) << 1) - 1) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowState;
            int i1 = i & 0x61;
            flowCheck = (i1 + (i ^ 0x61 | i1)) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i2 = flowCheck;
            int i3 = i2 ^ 7;
            int i4 = -(-((i2 & 7) << 1));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = flowState;
            flowCheck = ((i ^ 0x7d) + ((i & 0x7d) << 1)) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            int i1 = flowState;
            int i2 = i1 & 0x63;
            int i3 = i2 - ~(i1 ^ 0x63 | i2) - 1;
            flowCheck = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = flowCheck;
            int i1 = (i ^ 0x34) + ((i & 0x34) << 1) - 1;
            flowState = i1 % 128;
            int i2 = i1 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            if (i2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = flowState;
            int i1 = i & 0x69;
            int i2 = -(-(i ^ 0x69 | i1));
            int i3 = (i1 & i2) + (i2 | i1);
            flowCheck = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            if (i4 != 0) {
                int i5 = 95 / 0;
            }
            int i5 = flowCheck;
            int i6 = i5 & 0x25;
            int i7 = -(-(i5 | 0x25));
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            flowState = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            flowCheck = (flowState + 59) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i = flowCheck;
            flowState = ((i & ~0x31 | ~i & 0x31) - ~((i & 0x31) << 1) - 1) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(InputStream inputStream) throws IOException {
            flowState = (flowCheck + 75) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int i = flowCheck;
            int i1 = i & 0x21;
            int i2 = -(-(i ^ 0x21 | i1));
            flowState = ((i1 & i2) + (i2 | i1)) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = flowState;
            int i1 = i & 5;
            int i2 = -(-(i ^ 5 | i1));
            int i3 = (i1 & i2) + (i2 | i1);
            flowCheck = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i4 != 0) {
                int i5 = 77 / 0;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = flowCheck;
            int i1 = ((i | 0x6f) << 1) - (i ^ 0x6f);
            flowState = i1 % 128;
            int i2 = i1 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            if (i2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = flowCheck + 61;
            flowState = i % 128;
            ClientHandshake clientHandshake;
            if (i % 2 == 0) {
                clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
                int i1 = 2 / 0;
            } else {
                clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }
            int i1 = flowState;
            int i2 = i1 & 0x2f;
            int i3 = i1 | 0x2f;
            flowCheck = ((i2 & i3) + (i3 | i2)) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = flowCheck;
            flowState = (((i | 3) << 1) - (i ^ 3)) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int i1 = flowState;
            int i2 = i1 & 0x13;
            int i3 = (i1 ^ 0x13 | i2) << 1;
            int i4 = -((i1 | 0x13) & ~i2);
            flowCheck = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = flowCheck;
            int i1 = i & 0x29;
            int i2 = i ^ 0x29 | i1;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            flowState = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i4 == 0) {
                int i5 = 11 / 0;
            }
            return clientHandshake;
        }
    }

    /** What the message and its builder share; the fields are read on the message. */
    public interface ClientHandshakeOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }
}
