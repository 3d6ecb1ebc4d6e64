package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The frame every message of a liveness stream travels in, each way: its sequence number (the
 * sender's count, which an ack echoes), what it holds (Kind) and the message's own bytes (one of
 * the client's messages, an AckMessage, or a server answer's JSON). An abort names its reason.
 *
 * message Envelope { int32 sequence = 1; int32 kind = 2; bytes body = 3; int32 abort_reason = 4; }
 */
public final class EnvelopeOuterClass {
    private EnvelopeOuterClass() {
    }

    /** What an envelope holds; the number is the wire value of its kind field. */
    public enum Kind {
        UNKNOWN(0),
        /** client: ClientHandshake, the device's public key */
        HANDSHAKE(1),
        /** client: ClientStart, the session's start parameters and signed token */
        START(2),
        /** client: ClientQualityFrame */
        QUALITY_FRAME(3),
        /** client: ClientMetadata */
        METADATA(4),
        /** client: ClientLux */
        LUX(5),
        /** client: ClientTelemetry */
        TELEMETRY(6),
        /** client: the capture has ended, no more frames come */
        FINISH(7),
        /** client: the session is abandoned (abort_reason says why) */
        ABORT(8),
        /** either way: AckMessage for the envelope whose sequence it names */
        ACK(9),
        /** server: JSON {"progress": 0..1, "message": text} */
        PROGRESS(10),
        /** server: JSON {"passed": bool, "score": number, "reason": code} */
        RESULT(11),
        /** server: JSON {"reason": code, "message": text}; the server closes the stream after it */
        ERROR(12),
        /** client: ClientMotion.ClientMotionPacket, the motion sensors and the hints shown */
        MOTION(13),
        /** client: ClientLogOuterClass.ClientLog */
        LOG(14);

        private final int number;

        Kind(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public static Kind forNumber(int number) {
            for (Kind kind : values()) {
                if (kind.number == number) {
                    return kind;
                }
            }
            return UNKNOWN;
        }
    }

    /** Why the client abandoned a stream. */
    public enum AbortReason {
        ABORT_REASON_UNSPECIFIED(0),
        CLIENT_ABORT(1);

        private final int number;

        AbortReason(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public interface EnvelopeOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class Envelope extends GeneratedMessageLite<Envelope, Envelope.Builder> implements EnvelopeOrBuilder {
        public static final int SEQUENCE_FIELD_NUMBER = 1;
        public static final int KIND_FIELD_NUMBER = 2;
        public static final int BODY_FIELD_NUMBER = 3;
        public static final int ABORT_REASON_FIELD_NUMBER = 4;
        private static final Envelope DEFAULT_INSTANCE = new Envelope();
        private static volatile Parser<Envelope> PARSER;

        private int sequence_;
        private int kind_;
        private ByteString body_ = ByteString.EMPTY;
        private int abortReason_;

        static {
            GeneratedMessageLite.registerDefaultInstance(Envelope.class, DEFAULT_INSTANCE);
        }

        private Envelope() {
        }

        public int getSequence() {
            return sequence_;
        }

        public Kind getKind() {
            return Kind.forNumber(kind_);
        }

        public ByteString getBody() {
            return body_;
        }

        public int getAbortReason() {
            return abortReason_;
        }

        public static Envelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Envelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Envelope> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Envelope();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\n\u0004\u0004",
                            new Object[]{"sequence_", "kind_", "body_", "abortReason_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<Envelope> parser = PARSER;
                    if (parser == null) {
                        synchronized (Envelope.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<Envelope, Builder> implements EnvelopeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSequence(int value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder setKind(Kind value) {
                copyOnWrite();
                instance.kind_ = value.getNumber();
                return this;
            }

            public Builder setBody(ByteString value) {
                copyOnWrite();
                instance.body_ = value;
                return this;
            }

            public Builder setAbortReason(AbortReason value) {
                copyOnWrite();
                instance.abortReason_ = value.getNumber();
                return this;
            }
        }
    }
}
