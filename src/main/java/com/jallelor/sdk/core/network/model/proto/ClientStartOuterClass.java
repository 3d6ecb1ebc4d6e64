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

public final class ClientStartOuterClass {

    public static final class ClientStart extends GeneratedMessageLite<ClientStart, ClientStart.Builder>
            implements ClientStartOrBuilder {
        // Counters only feed the parity checks that guard each method.
        private static int guardValue;
        private static volatile Parser<ClientStart> PARSER;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ClientStart DEFAULT_INSTANCE;
        private static int guardIndex = 1;
        private int bitField0_;
        private Struct payload_;

        static {
            DEFAULT_INSTANCE = new ClientStart();
            GeneratedMessageLite.registerDefaultInstance(ClientStart.class, DEFAULT_INSTANCE);
            int value = guardValue;
            guardIndex = ((value & ~0x21 | ~value & 0x21) - ~-(-((value & 0x21) << 1)) - 1) % 128;
        }

        public static Builder newBuilder() {
            int value = guardValue;
            guardIndex = ((value & 0x15) + (value | 0x15)) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            int index = guardIndex;
            guardValue = ((index & ~0x3d | ~index & 0x3d) - ~-(-((index & 0x3d) << 1)) - 1) % 128;
            return builder;
        }

        public static ClientStart parseDelimitedFrom(InputStream stream) throws IOException {
            int index = guardIndex;
            int next = ((index | 0x72) << 1) - (index ^ 0x72) - 1;
            guardValue = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
            if (parity != 0) {
                int trap = 20 / 0;
            }
            int value = guardValue;
            int after = (value & 0x51) + (value | 0x51);
            guardIndex = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            int value = guardValue;
            int next = (value & 0x6d) + (value | 0x6d);
            guardIndex = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
            if (parity == 0) {
                throw null;
            }
            return start;
        }

        public static Builder newBuilder(ClientStart start) {
            int value = guardValue;
            int common = value & 0x75;
            int next = ((value | 0x75) & ~common) + (common << 1);
            guardIndex = next % 128;
            if (next % 2 == 0) {
                Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(start);
                throw null;
            }
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(start);
            int current = guardValue;
            int diff = current ^ 0x79;
            int after = ((current & 0x79 | diff) << 1) - ~-diff - 1;
            guardIndex = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return builder;
        }

        public static ClientStart parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int index = guardIndex;
            int low = index & 1;
            int mixed = index ^ 1 | low;
            int next = (low & mixed) + (mixed | low);
            guardValue = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
            if (parity != 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int index = guardIndex;
            int common = index & 0x25;
            int next = ((index | 0x25) & ~common) + (common << 1);
            guardValue = next % 128;
            if (next % 2 != 0) {
                ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
                int trap = 63 / 0;
                return start;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
        }

        public static ClientStart parseFrom(ByteString data) throws InvalidProtocolBufferException {
            int value = guardValue;
            int mixed = value & ~0x21 | ~value & 0x21;
            int carry = -(-((value & 0x21) << 1));
            int next = (mixed ^ carry) + ((carry & mixed) << 1);
            guardIndex = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            if (parity == 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(ByteString data, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int index = guardIndex;
            int common = index & 0x2b;
            int next = common + (index ^ 0x2b | common);
            guardValue = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
            if (parity != 0) {
                int trap = 87 / 0;
            }
            int value = guardValue;
            int low = value & 0xb;
            int high = -(-(value ^ 0xb | low));
            guardIndex = ((low ^ high) + ((high & low) << 1)) % 128;
            return start;
        }

        public static ClientStart parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            int value = guardValue;
            int common = value & 0x47;
            int next = ((value | 0x47) & ~common) + (common << 1);
            guardIndex = next % 128;
            if (next % 2 == 0) {
                ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                throw null;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ClientStart parseFrom(byte[] bytes, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            int index = guardIndex;
            int common = index & 0x5d;
            int next = common + (index ^ 0x5d | common);
            guardValue = next % 128;
            if (next % 2 != 0) {
                ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
                throw null;
            }
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
            int after = guardValue + 75;
            guardIndex = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(InputStream stream) throws IOException {
            int value = guardValue;
            int next = (value ^ 0x48) + ((value & 0x48) << 1) - 1;
            guardIndex = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
            if (parity == 0) {
                int trap = 6 / 0;
            }
            int index = guardIndex;
            int after = (index & ~0x13 | ~index & 0x13) + ((index & 0x13) << 1);
            guardValue = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(InputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int index = guardIndex;
            int next = (index & 0x5f) + (index | 0x5f);
            guardValue = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
            if (parity != 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(CodedInputStream stream) throws IOException {
            int value = guardValue;
            int common = value & 0x47;
            int doubled = (value ^ 0x47 | common) << 1;
            int negated = -((value | 0x47) & ~common);
            int next = (doubled & negated) + (negated | doubled);
            guardIndex = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
            if (parity == 0) {
                throw null;
            }
            return start;
        }

        public static ClientStart parseFrom(CodedInputStream stream, ExtensionRegistryLite registry)
                throws IOException {
            int value = guardValue;
            int next = ((value | 0x5d) << 1) - (value ^ 0x5d);
            guardIndex = next % 128;
            int parity = next % 2;
            ClientStart start = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
            if (parity == 0) {
                throw null;
            }
            return start;
        }

        private ClientStart() {
            super();
        }

        private void clearPayload() {
            int index = guardIndex;
            int sum = (index ^ 0x62) + ((index & 0x62) << 1);
            int next = ~sum + (sum << 1);
            guardValue = next % 128;
            int bits;
            if (next % 2 != 0) {
                this.payload_ = null;
                bits = this.bitField0_ & 4;
            } else {
                this.payload_ = null;
                bits = this.bitField0_ & ~1;
            }
            this.bitField0_ = bits;
        }

        public static ClientStart getDefaultInstance() {
            int next = guardValue + 31;
            int index = next % 128;
            guardIndex = index;
            if (next % 2 == 0) {
                throw null;
            }
            ClientStart start = DEFAULT_INSTANCE;
            guardValue = ((index ^ 0x37) - ~-(-((index & 0x37) << 1)) - 1) % 128;
            return start;
        }

        private void mergePayload(Struct value) {
            int index = guardIndex;
            int next = -2 - ~(index + 72);
            guardValue = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            Struct current = this.payload_;
            merge: {
                if (current != null) {
                    int common = index & 0x25;
                    int mixed = (index | 0x25) & ~common;
                    int carry = common << 1;
                    guardValue = ((mixed ^ carry) + ((mixed & carry) << 1)) % 128;
                    if (current != Struct.getDefaultInstance()) {
                        int before = guardValue;
                        guardIndex = ((before ^ 0x4f) + ((before & 0x4f) << 1)) % 128;
                        this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(value).buildPartial();
                        int after = guardIndex;
                        int low = after & 0x5d;
                        int high = after ^ 0x5d | low;
                        guardValue = ((low ^ high) + ((high & low) << 1)) % 128;
                        break merge;
                    }
                }
                this.payload_ = value;
                int before = guardValue;
                int mixed = before & ~0x71 | ~before & 0x71;
                int carry = -(-((before & 0x71) << 1));
                guardIndex = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
            }
            int bits = this.bitField0_;
            int flipped = bits & ~1 | ~bits & 1;
            int low = bits & 1;
            this.bitField0_ = low & flipped | flipped ^ low;
            int last = guardValue;
            int common = last & 0x33;
            int after = ((last | 0x33) & ~common) - ~(common << 1) - 1;
            guardIndex = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
        }

        public static Parser<ClientStart> parser() {
            int index = guardIndex;
            int mixed = index ^ 0x7d;
            int carry = -(-((index & 0x7d) << 1));
            int next = (mixed ^ carry) + ((carry & mixed) << 1);
            guardValue = next % 128;
            int parity = next % 2;
            ClientStart instance = DEFAULT_INSTANCE;
            if (parity != 0) {
                instance.getParserForType();
                throw null;
            }
            return instance.getParserForType();
        }

        private void setPayload(Struct value) {
            int next = guardValue + 41;
            guardIndex = next % 128;
            int parity = next % 2;
            this.payload_ = value;
            int bits = this.bitField0_;
            int low = bits & 1;
            int high = (bits | 1) & ~low;
            this.bitField0_ = high & low | high ^ low;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ClientStart();
                }
                case NEW_BUILDER: {
                    return new Builder(((byte) 0));
                }
                case BUILD_MESSAGE_INFO: {
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000",
                            new Object[]{"bitField0_", "payload_"});
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<ClientStart> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientStart.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                            return parser;
                        }
                    }

                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public final Struct getPayload() {
            int index = guardIndex;
            int value = ((index & ~0x51 | ~index & 0x51) - ~((index & 0x51) << 1) - 1) % 128;
            guardValue = value;
            Struct payload = this.payload_;
            if (payload == null) {
                int common = value & 0x7d;
                guardIndex = (((value | 0x7d) & ~common) - ~(common << 1) - 1) % 128;
                Struct defaultInstance = Struct.getDefaultInstance();
                int current = guardIndex;
                int low = current & 0x55;
                int high = current ^ 0x55 | low;
                guardValue = (((low | high) << 1) - (high ^ low)) % 128;
                return defaultInstance;
            }
            int next = (index & 0x53) + (index | 0x53);
            guardValue = next % 128;
            if (next % 2 != 0) {
                int trap = 1 / 0;
            }
            return payload;
        }

        public final boolean hasPayload() {
            int value = guardValue;
            int index = ((value ^ 0x67) + ((value & 0x67) << 1)) % 128;
            guardIndex = index;
            if ((this.bitField0_ & 1) != 0) {
                int common = index & 0x61;
                guardValue = (((index | 0x61) & ~common) - ~-(-(common << 1)) - 1) % 128;
                return true;
            }
            int sum = ((value | 0x7e) << 1) - (value ^ 0x7e);
            int next = ~sum + (sum << 1);
            guardIndex = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return false;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ClientStart, ClientStart.Builder>
                implements ClientStartOrBuilder {
            private static int guardValue;
            private static int guardIndex = 1;

            Builder(byte unused) {
                this();
            }

            private Builder() {
                super(ClientStart.DEFAULT_INSTANCE);
            }

            private static Object applySetPayload(Object[] args) {
                Builder builder = (Builder) args[0];
                Struct struct = (Struct) args[1];
                int value = guardValue;
                int common = value & 0x5d;
                int wide = -(-(value | 0x5d));
                int next = ((common | wide) << 1) - (wide ^ common);
                guardIndex = next % 128;
                if (next % 2 == 0) {
                    builder.copyOnWrite();
                    ((ClientStart) builder.instance).setPayload(struct);
                    throw null;
                }
                builder.copyOnWrite();
                ((ClientStart) builder.instance).setPayload(struct);
                return builder;
            }

            public static Object dispatchApply(Object[] args, int seed, int offset, int hash) {
                return applySetPayload(args);
            }

            public final Builder setPayload(Struct struct) {
                return (Builder) Builder.dispatchApply(new Object[]{((Object) this), ((Object) struct)}, -1344948213,
                        1344948213, System.identityHashCode(this));
            }
        }
    }

    /** What the message and its builder share; the fields are read on the message. */
    public interface ClientStartOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }
}
