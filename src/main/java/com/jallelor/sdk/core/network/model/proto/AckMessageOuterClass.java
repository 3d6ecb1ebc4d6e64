package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Value;

/**
 * The acknowledgement of one envelope: its sequence number, and when it was received ({"received":
 * milliseconds} as a Value).
 *
 * message AckMessage { int32 sequence = 1; google.protobuf.Value received = 2; }
 */
public final class AckMessageOuterClass {
    private AckMessageOuterClass() {
    }

    public interface AckMessageOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class AckMessage extends GeneratedMessageLite<AckMessage, AckMessage.Builder> implements AckMessageOrBuilder {
        public static final int SEQUENCE_FIELD_NUMBER = 1;
        public static final int RECEIVED_FIELD_NUMBER = 2;
        private static final AckMessage DEFAULT_INSTANCE = new AckMessage();
        private static volatile Parser<AckMessage> PARSER;

        private int bitField0_;
        private int sequence_;
        private Value received_;

        static {
            GeneratedMessageLite.registerDefaultInstance(AckMessage.class, DEFAULT_INSTANCE);
        }

        private AckMessage() {
        }

        public int getSequence() {
            return sequence_;
        }

        public boolean hasReceived() {
            return (bitField0_ & 1) != 0;
        }

        public Value getReceived() {
            return received_ == null ? Value.getDefaultInstance() : received_;
        }

        public static AckMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static AckMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AckMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u1009\u0000",
                            new Object[]{"bitField0_", "sequence_", "received_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<AckMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (AckMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public static final class Builder extends GeneratedMessageLite.Builder<AckMessage, Builder> implements AckMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSequence(int value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder setReceived(Value value) {
                copyOnWrite();
                instance.received_ = value;
                instance.bitField0_ |= 1;
                return this;
            }
        }
    }
}
