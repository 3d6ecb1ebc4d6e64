/*
 * Builds a flat encoder in which every primitive write, enums included, funnels into the single
 * abstract encodeValue sink. beginStructure returns this encoder and endStructure does nothing, so
 * nested objects write into the same stream with no markers between them. Element-level writes
 * from a serializer first ask encodeElement, letting a subclass drop fields by descriptor and
 * index. A subclass must supply encodeValue, shouldEncodeElementDefault and serializersModule.
 */
package serial.encoding

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

public abstract class AbstractEncoder : Encoder, CompositeEncoder {
    /**
     * Returning this means the serializer's nested calls land on the same object, so fields of
     * nested classes come out inline, one after another.
     */
    public override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder
        = this

    /**
     * Nothing is emitted at the end of a structure; a format needing a closing marker has to
     * override this.
     */
    public override fun endStructure(descriptor: SerialDescriptor): Unit
        = Unit

    /**
     * Receives each primitive boxed as Any, so an implementation sees the runtime class, such as
     * Int or String, and must branch on it to write the value.
     */
    public abstract fun encodeValue(value: Any): Unit

    /**
     * The default passes this encoder to serializer.serialize, which then calls back into
     * beginStructure and the element writers below.
     */
    public open fun <T> encodeSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T
    ): Unit = Encoder.EncoderHelpers.encodeSerializableDefault(this, serializer, value)

    /**
     * Each of these overrides satisfies Encoder by boxing its argument into encodeValue;
     * overriding one lets a subclass handle that type separately.
     */
    override fun encodeBoolean(value: Boolean): Unit
        = encodeValue(value)

    override fun encodeByte(value: Byte): Unit
        = encodeValue(value)

    override fun encodeShort(value: Short): Unit
        = encodeValue(value)

    override fun encodeInt(value: Int): Unit
        = encodeValue(value)

    override fun encodeLong(value: Long): Unit
        = encodeValue(value)

    override fun encodeFloat(value: Float): Unit
        = encodeValue(value)

    override fun encodeDouble(value: Double): Unit
        = encodeValue(value)

    override fun encodeChar(value: Char): Unit
        = encodeValue(value)

    override fun encodeString(value: String): Unit
        = encodeValue(value)

    /**
     * An enum is written as its constant's index, an Int, not its name, so encodeValue cannot tell
     * it apart from a plain Int.
     */
    override fun encodeEnum(
        enumDescriptor: SerialDescriptor,
        index: Int
    ): Unit = encodeValue(index)

    // Decides whether an element whose value is its default gets written; the serializer asks it.
    public abstract override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean

    // Decides whether the element at the given index gets written; true writes every element.
    public open fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean = true

    /**
     * Final so that every primitive element write goes through encodeElement; when that returns
     * false, the value is dropped without error.
     */
    final override fun encodeBooleanElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Boolean
    ) {
        if (encodeElement(descriptor, index)) encodeBoolean(value)
    }

    final override fun encodeByteElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Byte
    ) {
        if (encodeElement(descriptor, index)) encodeByte(value)
    }

    final override fun encodeShortElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Short
    ) {
        if (encodeElement(descriptor, index)) encodeShort(value)
    }

    final override fun encodeIntElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Int
    ) {
        if (encodeElement(descriptor, index)) encodeInt(value)
    }

    final override fun encodeLongElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Long
    ) {
        if (encodeElement(descriptor, index)) encodeLong(value)
    }

    final override fun encodeFloatElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Float
    ) {
        if (encodeElement(descriptor, index)) encodeFloat(value)
    }

    final override fun encodeDoubleElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Double
    ) {
        if (encodeElement(descriptor, index)) encodeDouble(value)
    }

    final override fun encodeCharElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: Char
    ) {
        if (encodeElement(descriptor, index)) encodeChar(value)
    }

    final override fun encodeStringElement(
        descriptor: SerialDescriptor,
        index: Int,
        value: String
    ) {
        if (encodeElement(descriptor, index)) encodeString(value)
    }

    /**
     * Unlike the primitive element writers this one is open, but the base version still checks
     * encodeElement first.
     */
    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        if (encodeElement(descriptor, index)) encodeSerializableValue(serializer, value)
    }

    /**
     * Inline elements skip the encodeElement check and, through beginStructure,
     * return this encoder.
     */
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): CompositeEncoder
        = Encoder.EncoderHelpers.encodeInlineElementDefault(this, descriptor, index)
}
