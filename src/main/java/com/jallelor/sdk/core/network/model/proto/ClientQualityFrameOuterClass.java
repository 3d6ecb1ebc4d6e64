package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientQualityFrameOuterClass {
    public static final class ClientQualityFrame extends GeneratedMessageLite<ClientQualityFrame, ClientQualityFrame.ClientQualityFrameBuilder> implements ClientQualityFrameOrBuilder {
        // Call counters; some parities of them make a call throw.
        private static int sequence = 1;
        private static final ClientQualityFrame DEFAULT_INSTANCE;
        public static final int FRAME_FIELD_NUMBER = 1;
        private static volatile Parser<ClientQualityFrame> PARSER;
        private static int sequenceIndex;
        private ByteString frame_ = ByteString.EMPTY;

        static {
            ClientQualityFrame defaultInstance = new ClientQualityFrame();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(ClientQualityFrame.class, defaultInstance);
            int i = sequence;
            sequenceIndex = (((i & -76) | (~i & 75)) + ((i & 75) << 1)) % 128;
        }

        private ClientQualityFrame() {
        }

        public final ByteString getFrame() {
            int i = sequence;
            ByteString byteString = this.frame_;
            sequenceIndex = (i + 5) % 128;
            return byteString;
        }

        private void setFrame(ByteString byteString) {
            // Opaque predicate computed from the identity hash.
            int identityHashCode = System.identityHashCode(this);
            int i = ~identityHashCode;
            int i1 = i & 0xd69c34f2;
            int i2 = ~i1 & (i | 0xd69c34f2);
            int i3 = ~(i1 & i2 | i2 ^ i1);
            int i4 = ~i3 & 0x29234001 | 0xd6dcbffe & i3;
            int i5 = i3 & 0x29234001;
            int i6 = (i5 & i4 | i4 ^ i5) * -712;
            int i7 = (0xb84c5d4d ^ i6) + ((i6 & 0xb84c5d4d) << 1);
            int i8 = ~i;
            int i9 = 0xd054af6c & i8 | 0x2fab5093 & i | 0xd054af6c & i;
            int i10 = i9 & 0x2963cb0d | ~i9 & 0xd69c34f2;
            int i11 = i9 & 0xd69c34f2;
            int i12 = ~(i11 & i10 | i10 ^ i11);
            int i13 = 0xffbf74f3 ^ identityHashCode;
            int i14 = identityHashCode & ~0x408b0c;
            int i15 = ~(i14 & i13 | i13 ^ i14);
            int i16 = (i15 & i12 | i12 ^ i15) * -712;
            int i17 = ~i16 & i7 | ~i7 & i16;
            int i18 = (i16 & i7) << 1;
            int i19 = (i17 & i18) + (i18 | i17);
            int i20 = i & 0x2963cb0d | i8 & 0xd69c34f2;
            int i21 = i & 0xd69c34f2;
            int i22 = ~(i20 & i21 | i20 ^ i21);
            int i23 = 0xd054af6c & i22;
            int i24 = (i22 | 0xd054af6c) & ~i23;
            int i25 = -(-((i24 & i23 | i24 ^ i23) * 712));
            int i26 = i19 ^ i25;
            int i27 = ((i25 & i19 | i26) << 1) - i26;
            int identityHashCode1 = System.identityHashCode(this);
            int i28 = ~identityHashCode1;
            int i29 = ~i28 & 0x6ae030ee | i28 & 0x951fcf11 | 0x6ae030ee & i28;
            int i30 = (i29 | ~i29) & ~i29;
            int i31 = 0xcc42a435 ^ i30;
            int i32 = i30 & 0xcc42a435;
            int i33 = (i32 & i31 | i31 ^ i32) * -602;
            int i34 = 0xc7f0ee5 & i33;
            int i35 = (i33 | 0xc7f0ee5) & ~i34;
            int i36 = -(-(i34 << 1));
            int i37 = ~(0x6ae030ee | identityHashCode1);
            int i38 = i37 & 0x84028411 | 0x84028411 ^ i37;
            int i39 = 0x6ae030ee & i28 | ~i28 & 0x951fcf11 | 0x951fcf11 & i28;
            int i40 = ~(i39 & 0xcc42a435 | i39 ^ 0xcc42a435);
            int i41 = -2 - ~((i35 ^ i36) + ((i35 & i36) << 1) - ~-~-(-((i38 & i40 | i38 ^ i40) * -301)) - 1);
            int i42 = -(-(~((identityHashCode1 | i28) & ~identityHashCode1 | 0xcc42a435) * 301));
            if (i27 > ((i41 ^ i42 | i41 & i42) << 1) - (i42 & ~i41 | ~i42 & i41)) {
                this.frame_ = byteString;
                throw null;
            }
            this.frame_ = byteString;
            int i43 = sequence + 67;
            sequenceIndex = i43 % 128;
            if (i43 % 2 != 0) {
                throw null;
            }
        }

        private void clearFrame() {
            int i = sequenceIndex;
            int i2 = ((i | 69) & (~(i & 69))) + ((i & 69) << 1);
            sequence = i2 % 128;
            if (i2 % 2 == 0) {
                this.frame_ = getDefaultInstance().getFrame();
                int i3 = 7 / 0;
                return;
            }
            this.frame_ = getDefaultInstance().getFrame();
        }

        public static ClientQualityFrame parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            int i = sequenceIndex;
            int i1 = i & 5;
            int i2 = i1 - ~-(-(i ^ 5 | i1)) - 1;
            sequence = i2 % 128;
            int i3 = i2 % 2;
            ClientQualityFrame parseDelimitedFrom = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (i3 == 0) {
                throw null;
            }
            int i4 = sequenceIndex;
            int i5 = (i4 ^ 19 | i4 & 19) << 1;
            int i6 = -(~i4 & 19 | i4 & -20);
            sequence = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
            return parseDelimitedFrom;
        }

        public static ClientQualityFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            sequence = (sequenceIndex + 79) % 128;
            ClientQualityFrame parseDelimitedFrom = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            sequenceIndex = (sequence + 13) % 128;
            return parseDelimitedFrom;
        }

        public static ClientQualityFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = sequenceIndex;
            int i2 = (i & 57) + (i | 57);
            sequence = i2 % 128;
            int i3 = i2 % 2;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i3 == 0) {
                int i4 = 30 / 0;
            }
            int i5 = sequence;
            int i6 = ((i5 | 20) << 1) - (i5 ^ 20) - 1;
            sequenceIndex = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = sequenceIndex;
            int i2 = (((i | 71) << 1) - (i ^ 71)) % 128;
            sequence = i2;
            int i3 = i2 % 2;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            if (i3 == 0) {
                int i4 = 10 / 0;
            }
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            sequence = (sequenceIndex + 97) % 128;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            int i = sequence;
            int i2 = ((i ^ 31) + ((i & 31) << 1)) % 128;
            sequenceIndex = i2;
            if (i2 % 2 != 0) {
                int i3 = 41 / 0;
            }
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = sequence;
            int i2 = ((i & -38) | (~i & 37)) + ((i & 37) << 1);
            sequenceIndex = i2 % 128;
            int i3 = i2 % 2;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            if (i3 != 0) {
                int i4 = 86 / 0;
            }
            int i5 = sequenceIndex;
            int i6 = (i5 | 7) & ~(i5 & 7);
            int i7 = (i5 & 7) << 1;
            sequence = (((i6 | i7) << 1) - (i6 ^ i7)) % 128;
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = sequenceIndex;
            int i2 = ((i ^ 103) + ((i & 103) << 1)) % 128;
            sequence = i2;
            if (i2 % 2 == 0) {
                ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
                throw null;
            }
            ClientQualityFrame parseFrom2 = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            int i3 = sequence;
            sequenceIndex = ((((i3 ^ 19) | (i3 & 19)) << 1) - ~-(((~i3) & 19) | (i3 & -20)) - 1) % 128;
            return parseFrom2;
        }

        public static ClientQualityFrame parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = sequence + 59;
            sequenceIndex = i % 128;
            if (i % 2 != 0) {
                ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
                int i3 = 31 / 0;
                return parseFrom;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static ClientQualityFrame parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            int i = sequence;
            int i1 = i & 55;
            int i2 = i | 55;
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            sequenceIndex = i3 % 128;
            int i4 = i3 % 2;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            if (i4 != 0) {
                int i5 = 59 / 0;
            }
            int i6 = sequenceIndex;
            int i7 = i6 & 45;
            int i8 = -(-(i6 ^ 45 | i7));
            int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
            sequence = i9 % 128;
            if (i9 % 2 == 0) {
                throw null;
            }
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = sequence;
            sequenceIndex = ((i ^ 47) + ((i & 47) << 1)) % 128;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i2 = sequenceIndex;
            int i4 = i2 ^ 33;
            int i3 = ((i2 & 33 | i4) << 1) - ~-i4 - 1;
            sequence = i3 % 128;
            if (i3 % 2 != 0) {
                return parseFrom;
            }
            throw null;
        }

        public static ClientQualityFrame parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            int i0 = sequenceIndex;
            int i1 = (i0 | 37) << 1;
            int i2 = -(i0 ^ 37);
            int i = ((i1 | i2) << 1) - (i2 ^ i1);
            sequence = i % 128;
            int i3 = i % 2;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            if (i3 == 0) {
                int i4 = 7 / 0;
            }
            int i5 = sequence;
            int i6 = i5 & 21;
            int i7 = i5 ^ 21 | i6;
            sequenceIndex = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
            return parseFrom;
        }

        public static ClientQualityFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            sequence = (sequenceIndex + 123) % 128;
            ClientQualityFrame parseFrom = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            int i = sequenceIndex + 87;
            sequence = i % 128;
            if (i % 2 == 0) {
                int i2 = 95 / 0;
            }
            return parseFrom;
        }

        public static ClientQualityFrameBuilder newBuilder() {
            int i = sequence;
            int i1 = i & 11;
            int i2 = (i | 11) & ~i1;
            int i3 = i1 << 1;
            sequenceIndex = ((i2 & i3) + (i2 | i3)) % 128;
            ClientQualityFrameBuilder clientQualityFrameBuilder = (ClientQualityFrameBuilder) DEFAULT_INSTANCE.createBuilder();
            int i4 = sequence;
            int i5 = i4 & 115;
            sequenceIndex = (i5 + (i4 ^ 115 | i5)) % 128;
            return clientQualityFrameBuilder;
        }

        public static ClientQualityFrameBuilder newBuilder(ClientQualityFrame clientQualityFrame) {
            int i = sequenceIndex;
            sequence = (((i ^ 114) + ((i & 114) << 1)) - 1) % 128;
            ClientQualityFrameBuilder clientQualityFrameBuilder = (ClientQualityFrameBuilder) DEFAULT_INSTANCE.createBuilder(clientQualityFrame);
            int i2 = sequence;
            sequenceIndex = (((i2 & 6) + (i2 | 6)) - 1) % 128;
            return clientQualityFrameBuilder;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientQualityFrame();
                case NEW_BUILDER:
                    return new ClientQualityFrameBuilder((byte) 0);
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", new Object[]{"frame_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ClientQualityFrame> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientQualityFrame.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public static final class ClientQualityFrameBuilder extends GeneratedMessageLite.Builder<ClientQualityFrame, ClientQualityFrameBuilder> implements ClientQualityFrameOrBuilder {
            private static int sequence = 1;
            private static int sequenceIndex;

            ClientQualityFrameBuilder(byte b) {
                this();
            }

            private ClientQualityFrameBuilder() {
                super(ClientQualityFrame.accessDefaultInstance());
            }

            public final ClientQualityFrameBuilder setFrame(ByteString byteString) {
                return (ClientQualityFrameBuilder) dispatch(new Object[]{this, byteString}, -424665273, 424665273, System.identityHashCode(this));
            }

            public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
                return applyFrame(objArr);
            }

            private static Object applyFrame(Object[] objArr) {
                ClientQualityFrameBuilder clientQualityFrameBuilder = (ClientQualityFrameBuilder) objArr[0];
                ByteString byteString = (ByteString) objArr[1];
                int i = sequence;
                int i1 = i & 15;
                int i2 = i ^ 15 | i1;
                int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
                sequenceIndex = i3 % 128;
                if (i3 % 2 != 0) {
                    clientQualityFrameBuilder.copyOnWrite();
                    ClientQualityFrame.accessSetFrame(clientQualityFrameBuilder.instance, byteString);
                    throw null;
                }
                clientQualityFrameBuilder.copyOnWrite();
                ClientQualityFrame.accessSetFrame(clientQualityFrameBuilder.instance, byteString);
                return clientQualityFrameBuilder;
            }
        }

        public static ClientQualityFrame getDefaultInstance() {
            int i = sequence + 33;
            int i1 = i % 128;
            sequenceIndex = i1;
            ClientQualityFrame clientQualityFrame;
            if (i % 2 != 0) {
                clientQualityFrame = DEFAULT_INSTANCE;
                int i2 = 76 / 0;
            } else {
                clientQualityFrame = DEFAULT_INSTANCE;
            }
            int i3 = (((i1 | 114) << 1) - (i1 ^ 114)) - 1;
            sequence = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static Parser<ClientQualityFrame> parser() {
            int i = sequence;
            int i2 = ((i & 25) + (i | 25)) % 128;
            sequenceIndex = i2;
            int i3 = i2 % 2;
            Parser<ClientQualityFrame> parser = DEFAULT_INSTANCE.getParserForType();
            if (i3 != 0) {
                throw null;
            }
            return parser;
        }

        static ClientQualityFrame accessDefaultInstance() {
            int i = sequence + 25;
            sequenceIndex = i % 128;
            if (i % 2 != 0) {
                ClientQualityFrame clientQualityFrame = DEFAULT_INSTANCE;
                int i1 = 48 / 0;
                return clientQualityFrame;
            }
            return DEFAULT_INSTANCE;
        }

        static void accessSetFrame(ClientQualityFrame clientQualityFrame, ByteString byteString) {
            sequence = (sequenceIndex + 43) % 128;
            clientQualityFrame.setFrame(byteString);
            int i = sequenceIndex;
            int i1 = i ^ 63;
            sequence = (((i & 63 | i1) << 1) - i1) % 128;
        }

        static void accessClearFrame(ClientQualityFrame clientQualityFrame) {
            int i = sequence;
            sequenceIndex = ((i ^ 8) + ((i & 8) << 1) - 1) % 128;
            clientQualityFrame.clearFrame();
            int i1 = sequenceIndex;
            int i2 = (i1 & 82) + (i1 | 82) - 1;
            sequence = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 88 / 0;
            }
        }
    }

    /** What the message and its builder share; the fields are read on the message. */
    public interface ClientQualityFrameOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }
}
