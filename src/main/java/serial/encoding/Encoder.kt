/*
 * Declares the write operations a serializer can call on a format: one per primitive, one for
 * enums, and entry points for structures and inline elements. EncoderHelpers holds default bodies
 * that implementations delegate to.
 */
package serial.encoding

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.SerializersModule

public interface Encoder {
    public val serializersModule: SerializersModule
    public fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder
    public fun encodeInt(value: Int)
    public fun encodeByte(value: Byte)
    public fun encodeShort(value: Short)
    public fun encodeLong(value: Long)
    public fun encodeFloat(value: Float)
    public fun encodeDouble(value: Double)
    public fun encodeBoolean(value: Boolean)
    public fun encodeChar(value: Char)
    public fun encodeString(value: String)
    public fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)
    public fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): CompositeEncoder

    public object EncoderHelpers {
        /**
         * Hands control to the serializer, which walks the value and calls back into the given
         * encoder.
         */
        public fun <T> encodeSerializableDefault(
            encoder: Encoder,
            serializer: SerializationStrategy<T>,
            value: T
        ) = serializer.serialize(encoder, value)

        /**
         * Treats an inline element as a new structure on the same encoder; the index is not used.
         */
        public fun encodeInlineElementDefault(
            encoder: Encoder,
            descriptor: SerialDescriptor,
            index: Int
        ): CompositeEncoder = encoder.beginStructure(descriptor)
    }
}
