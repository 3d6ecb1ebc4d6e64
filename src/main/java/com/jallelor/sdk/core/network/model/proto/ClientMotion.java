package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The client's motion report: the device's motion sensor series and the face states the person was
 * shown, timed from the session's start (MotionProtoMapper.toPacket fills it from FaceHints.Frame).
 *
 * message ClientMotionPacket { int64 timestamp = 1; double duration = 2; VectorSeries samples = 3;
 *   VectorSeries face_samples = 4; VectorSeries hand_samples = 5; VectorSeries body_samples = 6;
 *   ClaimStateSeries claim_states = 7; }
 * message VectorSeries { repeated VectorDataSample samples = 1; }
 * message VectorDataSample { int32 timestamp = 1; float x = 2; float y = 3; float z = 4; }
 * message ClaimStateSeries { repeated ClaimStateSample samples = 1; }
 * message ClaimStateSample { int32 timestamp = 1; FaceState state = 2; }
 */
public final class ClientMotion {
    private ClientMotion() {
    }

    /** The hint the person was shown. */
    public enum FaceState {
        FACE_STATE_UNSPECIFIED(0),
        INITIALIZED(1),
        NO_FACE_FOUND(2),
        MOVE_CLOSER(3),
        MOVE_FURTHER(4),
        TOO_BRIGHT(5),
        READY(6),
        FLASHING(7),
        UNRECOGNIZED(-1);

        private final int number;

        FaceState(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public static FaceState forNumber(int number) {
            for (FaceState value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return UNRECOGNIZED;
        }
    }

    public interface VectorDataSampleOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class VectorDataSample extends GeneratedMessageLite<VectorDataSample, VectorDataSample.Builder> implements VectorDataSampleOrBuilder {
        private static final VectorDataSample DEFAULT_INSTANCE = new VectorDataSample();
        private static volatile Parser<VectorDataSample> PARSER;
        private int timestamp_;
        private float x_;
        private float y_;
        private float z_;

        static {
            GeneratedMessageLite.registerDefaultInstance(VectorDataSample.class, DEFAULT_INSTANCE);
        }

        private VectorDataSample() {
        }

        public int getTimestamp() {
            return timestamp_;
        }

        public float getX() {
            return x_;
        }

        public float getY() {
            return y_;
        }

        public float getZ() {
            return z_;
        }

        public static VectorDataSample parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static VectorDataSample getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new VectorDataSample();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0001\u0003\u0001\u0004\u0001", new Object[]{"timestamp_", "x_", "y_", "z_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<VectorDataSample> parser = PARSER;
                    if (parser == null) {
                        synchronized (VectorDataSample.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<VectorDataSample, Builder> implements VectorDataSampleOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTimestamp(int value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public int getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setX(float value) {
                copyOnWrite();
                instance.x_ = value;
                return this;
            }

            public float getX() {
                return instance.getX();
            }

            public Builder setY(float value) {
                copyOnWrite();
                instance.y_ = value;
                return this;
            }

            public float getY() {
                return instance.getY();
            }

            public Builder setZ(float value) {
                copyOnWrite();
                instance.z_ = value;
                return this;
            }

            public float getZ() {
                return instance.getZ();
            }
        }
    }

    public interface VectorSeriesOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class VectorSeries extends GeneratedMessageLite<VectorSeries, VectorSeries.Builder> implements VectorSeriesOrBuilder {
        private static final VectorSeries DEFAULT_INSTANCE = new VectorSeries();
        private static volatile Parser<VectorSeries> PARSER;
        private Internal.ProtobufList<VectorDataSample> samples_ = emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(VectorSeries.class, DEFAULT_INSTANCE);
        }

        private VectorSeries() {
        }

        public java.util.List<VectorDataSample> getSamplesList() {
            return samples_;
        }

        public int getSamplesCount() {
            return samples_.size();
        }

        public static VectorSeries parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static VectorSeries getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new VectorSeries();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"samples_", VectorDataSample.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<VectorSeries> parser = PARSER;
                    if (parser == null) {
                        synchronized (VectorSeries.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<VectorSeries, Builder> implements VectorSeriesOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllSamples(Iterable<? extends VectorDataSample> values) {
                copyOnWrite();
                if (!instance.samples_.isModifiable()) {
                    instance.samples_ = GeneratedMessageLite.mutableCopy(instance.samples_);
                }
                AbstractMessageLite.addAll(values, instance.samples_);
                return this;
            }

            public java.util.List<VectorDataSample> getSamplesList() {
                return instance.getSamplesList();
            }
        }
    }

    public interface ClaimStateSampleOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class ClaimStateSample extends GeneratedMessageLite<ClaimStateSample, ClaimStateSample.Builder> implements ClaimStateSampleOrBuilder {
        private static final ClaimStateSample DEFAULT_INSTANCE = new ClaimStateSample();
        private static volatile Parser<ClaimStateSample> PARSER;
        private int timestamp_;
        private int state_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ClaimStateSample.class, DEFAULT_INSTANCE);
        }

        private ClaimStateSample() {
        }

        public int getTimestamp() {
            return timestamp_;
        }

        public FaceState getState() {
            return FaceState.forNumber(state_);
        }

        public static ClaimStateSample parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ClaimStateSample getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClaimStateSample();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\f", new Object[]{"timestamp_", "state_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClaimStateSample> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClaimStateSample.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ClaimStateSample, Builder> implements ClaimStateSampleOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTimestamp(int value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public int getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setState(FaceState value) {
                copyOnWrite();
                instance.state_ = value.getNumber();
                return this;
            }

            public FaceState getState() {
                return instance.getState();
            }
        }
    }

    public interface ClaimStateSeriesOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class ClaimStateSeries extends GeneratedMessageLite<ClaimStateSeries, ClaimStateSeries.Builder> implements ClaimStateSeriesOrBuilder {
        private static final ClaimStateSeries DEFAULT_INSTANCE = new ClaimStateSeries();
        private static volatile Parser<ClaimStateSeries> PARSER;
        private Internal.ProtobufList<ClaimStateSample> samples_ = emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(ClaimStateSeries.class, DEFAULT_INSTANCE);
        }

        private ClaimStateSeries() {
        }

        public java.util.List<ClaimStateSample> getSamplesList() {
            return samples_;
        }

        public int getSamplesCount() {
            return samples_.size();
        }

        public static ClaimStateSeries parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ClaimStateSeries getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClaimStateSeries();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"samples_", ClaimStateSample.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClaimStateSeries> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClaimStateSeries.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ClaimStateSeries, Builder> implements ClaimStateSeriesOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllSamples(Iterable<? extends ClaimStateSample> values) {
                copyOnWrite();
                if (!instance.samples_.isModifiable()) {
                    instance.samples_ = GeneratedMessageLite.mutableCopy(instance.samples_);
                }
                AbstractMessageLite.addAll(values, instance.samples_);
                return this;
            }

            public java.util.List<ClaimStateSample> getSamplesList() {
                return instance.getSamplesList();
            }
        }
    }

    public interface ClientMotionPacketOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class ClientMotionPacket extends GeneratedMessageLite<ClientMotionPacket, ClientMotionPacket.Builder> implements ClientMotionPacketOrBuilder {
        private static final ClientMotionPacket DEFAULT_INSTANCE = new ClientMotionPacket();
        private static volatile Parser<ClientMotionPacket> PARSER;
        private long timestamp_;
        private double duration_;
        private VectorSeries samples_;
        private VectorSeries faceSamples_;
        private VectorSeries handSamples_;
        private VectorSeries bodySamples_;
        private ClaimStateSeries claimStates_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ClientMotionPacket.class, DEFAULT_INSTANCE);
        }

        private ClientMotionPacket() {
        }

        public long getTimestamp() {
            return timestamp_;
        }

        public double getDuration() {
            return duration_;
        }

        public boolean hasSamples() {
            return samples_ != null;
        }

        public VectorSeries getSamples() {
            return samples_ == null ? VectorSeries.getDefaultInstance() : samples_;
        }

        public boolean hasFaceSamples() {
            return faceSamples_ != null;
        }

        public VectorSeries getFaceSamples() {
            return faceSamples_ == null ? VectorSeries.getDefaultInstance() : faceSamples_;
        }

        public boolean hasHandSamples() {
            return handSamples_ != null;
        }

        public VectorSeries getHandSamples() {
            return handSamples_ == null ? VectorSeries.getDefaultInstance() : handSamples_;
        }

        public boolean hasBodySamples() {
            return bodySamples_ != null;
        }

        public VectorSeries getBodySamples() {
            return bodySamples_ == null ? VectorSeries.getDefaultInstance() : bodySamples_;
        }

        public boolean hasClaimStates() {
            return claimStates_ != null;
        }

        public ClaimStateSeries getClaimStates() {
            return claimStates_ == null ? ClaimStateSeries.getDefaultInstance() : claimStates_;
        }

        public static ClientMotionPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ClientMotionPacket getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientMotionPacket();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0002\u0002\u0000\u0003\t\u0004\t\u0005\t\u0006\t\u0007\t", new Object[]{"timestamp_", "duration_", "samples_", "faceSamples_", "handSamples_", "bodySamples_", "claimStates_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientMotionPacket> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientMotionPacket.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ClientMotionPacket, Builder> implements ClientMotionPacketOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /** Starts the packet from the defaults: every field cleared. */
            public Builder applyDefaults() {
                clear();
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public long getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setDuration(double value) {
                copyOnWrite();
                instance.duration_ = value;
                return this;
            }

            public double getDuration() {
                return instance.getDuration();
            }

            /** A null value clears the field. */
            public Builder setSamples(VectorSeries value) {
                copyOnWrite();
                instance.samples_ = value;
                return this;
            }

            public VectorSeries getSamples() {
                return instance.getSamples();
            }

            /** A null value clears the field. */
            public Builder setFaceSamples(VectorSeries value) {
                copyOnWrite();
                instance.faceSamples_ = value;
                return this;
            }

            public VectorSeries getFaceSamples() {
                return instance.getFaceSamples();
            }

            /** A null value clears the field. */
            public Builder setHandSamples(VectorSeries value) {
                copyOnWrite();
                instance.handSamples_ = value;
                return this;
            }

            public VectorSeries getHandSamples() {
                return instance.getHandSamples();
            }

            /** A null value clears the field. */
            public Builder setBodySamples(VectorSeries value) {
                copyOnWrite();
                instance.bodySamples_ = value;
                return this;
            }

            public VectorSeries getBodySamples() {
                return instance.getBodySamples();
            }

            /** A null value clears the field. */
            public Builder setClaimStates(ClaimStateSeries value) {
                copyOnWrite();
                instance.claimStates_ = value;
                return this;
            }

            public ClaimStateSeries getClaimStates() {
                return instance.getClaimStates();
            }
        }
    }
}
