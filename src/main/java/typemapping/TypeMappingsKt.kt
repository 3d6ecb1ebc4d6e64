package typemapping

import kotlin.Unit
import kotlin.time.Duration

import serialization.ContextualSerializer

import serializers.BooleanArraySerializer
import serializers.BooleanSerializer
import serializers.ByteArraySerializer
import serializers.ByteSerializer
import serializers.CharArraySerializer
import serializers.CharSerializer
import serializers.DoubleArraySerializer
import serializers.DoubleSerializer
import serializers.DurationSerializer
import serializers.FloatArraySerializer
import serializers.FloatSerializer
import serializers.IntArraySerializer
import serializers.IntSerializer
import serializers.LongArraySerializer
import serializers.LongSerializer
import serializers.NothingSerializer
import serializers.ShortArraySerializer
import serializers.ShortSerializer
import serializers.StringSerializer
import serializers.UByteArraySerializer
import serializers.UByteSerializer
import serializers.UIntArraySerializer
import serializers.UIntSerializer
import serializers.ULongArraySerializer
import serializers.ULongSerializer
import serializers.UShortArraySerializer
import serializers.UShortSerializer
import serializers.UnitSerializer
import serializers.UuidSerializer

import uuid.Uuid

/**
 * Each mapping returns one shared serializer object, and calling it again returns that same
 * instance. Every mapping takes its type from its receiver.
 */
fun Short.Companion.typeMapping(): ContextualSerializer = ShortSerializer

fun String.Companion.typeMapping(): ContextualSerializer = StringSerializer

fun UByte.Companion.typeMapping(): ContextualSerializer = UByteSerializer

fun Boolean.Companion.typeMapping(): ContextualSerializer = BooleanSerializer

fun Long.Companion.typeMapping(): ContextualSerializer = LongSerializer

fun UShort.Companion.typeMapping(): ContextualSerializer = UShortSerializer

/**
 * Array mappings have no receiver to pick them by, so they are plain top-level functions named
 * after the array type.
 */
fun booleanArrayTypeMapping(): ContextualSerializer = BooleanArraySerializer

fun byteArrayTypeMapping(): ContextualSerializer = ByteArraySerializer

fun charArrayTypeMapping(): ContextualSerializer = CharArraySerializer

fun Duration.Companion.typeMapping(): ContextualSerializer = DurationSerializer

fun Double.Companion.typeMapping(): ContextualSerializer = DoubleSerializer

fun doubleArrayTypeMapping(): ContextualSerializer = DoubleArraySerializer

fun Char.Companion.typeMapping(): ContextualSerializer = CharSerializer

fun Byte.Companion.typeMapping(): ContextualSerializer = ByteSerializer

fun floatArrayTypeMapping(): ContextualSerializer = FloatArraySerializer

fun Float.Companion.typeMapping(): ContextualSerializer = FloatSerializer

fun intArrayTypeMapping(): ContextualSerializer = IntArraySerializer

fun longArrayTypeMapping(): ContextualSerializer = LongArraySerializer

/**
 * Has no receiver, like the array mappings, and returns NothingSerializer.
 */
fun nothingTypeMapping(): ContextualSerializer = NothingSerializer

fun Int.Companion.typeMapping(): ContextualSerializer = IntSerializer

fun shortArrayTypeMapping(): ContextualSerializer = ShortArraySerializer

/**
 * Called on the Uuid companion, as in Uuid.typeMapping().
 */
fun Uuid.Companion.typeMapping(): ContextualSerializer = UuidSerializer

fun uByteArrayTypeMapping(): ContextualSerializer = UByteArraySerializer

fun uIntArrayTypeMapping(): ContextualSerializer = UIntArraySerializer

fun uLongArrayTypeMapping(): ContextualSerializer = ULongArraySerializer

/**
 * Called on the Unit object itself.
 */
fun Unit.typeMapping(): ContextualSerializer = UnitSerializer

fun ULong.Companion.typeMapping(): ContextualSerializer = ULongSerializer

fun UInt.Companion.typeMapping(): ContextualSerializer = UIntSerializer

fun uShortArrayTypeMapping(): ContextualSerializer = UShortArraySerializer
