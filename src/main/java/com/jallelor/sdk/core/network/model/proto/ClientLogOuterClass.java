package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * A log line the client sends the server.
 *
 * message ClientLog { LogLevel level = 1; string message = 2; }
 */
public final class ClientLogOuterClass {
    private ClientLogOuterClass() {
    }

    /** The level of a client log line. */
    public enum LogLevel {
        DEBUG(0),
        WARN(1),
        ERROR(2),
        LOG(3),
        UNRECOGNIZED(-1);

        private final int number;

        LogLevel(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public static LogLevel forNumber(int number) {
            for (LogLevel value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return UNRECOGNIZED;
        }
    }

    public interface ClientLogOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class ClientLog extends GeneratedMessageLite<ClientLog, ClientLog.Builder> implements ClientLogOrBuilder {
        private static final ClientLog DEFAULT_INSTANCE = new ClientLog();
        private static volatile Parser<ClientLog> PARSER;
        private int level_;
        private String message_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(ClientLog.class, DEFAULT_INSTANCE);
        }

        private ClientLog() {
        }

        public LogLevel getLevel() {
            return LogLevel.forNumber(level_);
        }

        public String getMessage() {
            return message_;
        }

        public static ClientLog parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ClientLog getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientLog();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0208", new Object[]{"level_", "message_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientLog> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientLog.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ClientLog, Builder> implements ClientLogOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setLevel(LogLevel value) {
                copyOnWrite();
                instance.level_ = value.getNumber();
                return this;
            }

            public LogLevel getLevel() {
                return instance.getLevel();
            }

            public Builder setMessage(String value) {
                copyOnWrite();
                instance.message_ = value;
                return this;
            }

            public String getMessage() {
                return instance.getMessage();
            }
        }
    }
}
