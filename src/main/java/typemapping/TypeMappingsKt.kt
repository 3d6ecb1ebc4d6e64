/*
 * Gives one uniform way to obtain kotlinx.serialization serializers for Kotlin's built-in types.
 * Scalar types get a typeMapping extension on their companion object, so a caller writes
 * Int.typeMapping(). Primitive and unsigned arrays have no companion, so they get named top-level
 * functions instead. Every function just returns the library's stock serializer and keeps no
 * state.
 */
package typemapping

import kotlin.Unit
import kotlin.time.Duration

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.BooleanArraySerializer
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.CharArraySerializer
import kotlinx.serialization.builtins.DoubleArraySerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.builtins.LongArraySerializer
import kotlinx.serialization.builtins.NothingSerializer
import kotlinx.serialization.builtins.ShortArraySerializer
import kotlinx.serialization.builtins.UByteArraySerializer
import kotlinx.serialization.builtins.UIntArraySerializer
import kotlinx.serialization.builtins.ULongArraySerializer
import kotlinx.serialization.builtins.UShortArraySerializer
import kotlinx.serialization.builtins.serializer

fun Short.Companion.typeMapping(): KSerializer<Short> = Short.serializer()

fun String.Companion.typeMapping(): KSerializer<String> = String.serializer()

fun UByte.Companion.typeMapping(): KSerializer<UByte> = UByte.serializer()

fun Boolean.Companion.typeMapping(): KSerializer<Boolean> = Boolean.serializer()

fun Long.Companion.typeMapping(): KSerializer<Long> = Long.serializer()

fun UShort.Companion.typeMapping(): KSerializer<UShort> = UShort.serializer()

fun booleanArrayTypeMapping(): KSerializer<BooleanArray> = BooleanArraySerializer()

fun byteArrayTypeMapping(): KSerializer<ByteArray> = ByteArraySerializer()

fun charArrayTypeMapping(): KSerializer<CharArray> = CharArraySerializer()

/**
 * The library's Duration serializer writes the value as an ISO-8601 duration string, for example
 * 90 seconds as PT1M30S.
 */
fun Duration.Companion.typeMapping(): KSerializer<Duration> = Duration.serializer()

fun Double.Companion.typeMapping(): KSerializer<Double> = Double.serializer()

fun doubleArrayTypeMapping(): KSerializer<DoubleArray> = DoubleArraySerializer()

fun Char.Companion.typeMapping(): KSerializer<Char> = Char.serializer()

fun Byte.Companion.typeMapping(): KSerializer<Byte> = Byte.serializer()

fun floatArrayTypeMapping(): KSerializer<FloatArray> = FloatArraySerializer()

fun Float.Companion.typeMapping(): KSerializer<Float> = Float.serializer()

fun intArrayTypeMapping(): KSerializer<IntArray> = IntArraySerializer()

fun longArrayTypeMapping(): KSerializer<LongArray> = LongArraySerializer()

/**
 * No value of type Nothing exists, so this serializer can never encode anything and throws if
 * asked to decode. It fits places typed as Nothing, such as the element type of an empty list.
 */
fun nothingTypeMapping(): KSerializer<Nothing> = NothingSerializer()

fun Int.Companion.typeMapping(): KSerializer<Int> = Int.serializer()

fun shortArrayTypeMapping(): KSerializer<ShortArray> = ShortArraySerializer()

/**
 * Uuid is an experimental standard-library API, so this declaration opts in. Its serializer writes
 * the standard hex-and-dash string form.
 */
@OptIn(ExperimentalUuidApi::class)
fun Uuid.Companion.typeMapping(): KSerializer<Uuid> = Uuid.serializer()

fun uByteArrayTypeMapping(): KSerializer<UByteArray> = UByteArraySerializer()

fun uIntArrayTypeMapping(): KSerializer<UIntArray> = UIntArraySerializer()

fun uLongArrayTypeMapping(): KSerializer<ULongArray> = ULongArraySerializer()

/**
 * Unlike the others, this extends the Unit object itself rather than a companion, which still
 * allows the call Unit.typeMapping(). Its serializer writes Unit as an empty object.
 */
fun Unit.typeMapping(): KSerializer<Unit> = Unit.serializer()

fun ULong.Companion.typeMapping(): KSerializer<ULong> = ULong.serializer()

fun UInt.Companion.typeMapping(): KSerializer<UInt> = UInt.serializer()

fun uShortArrayTypeMapping(): KSerializer<UShortArray> = UShortArraySerializer()
