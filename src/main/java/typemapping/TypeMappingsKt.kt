package typemapping

import kotlin.Unit
import kotlin.jvm.internal.G_2
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.c_2
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.e_2
import kotlin.jvm.internal.i_2
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.o_2
import kotlin.jvm.internal.p_2
import kotlin.s_2
import kotlin.u_2
import kotlin.w_2
import kotlin.z_2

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
fun G_2.typeMapping(): ContextualSerializer = ShortSerializer

fun I_2.typeMapping(): ContextualSerializer = StringSerializer

fun s_2.a_2.typeMapping(): ContextualSerializer = UByteSerializer

fun c_2.typeMapping(): ContextualSerializer = BooleanSerializer

fun p_2.typeMapping(): ContextualSerializer = LongSerializer

fun z_2.a_2.typeMapping(): ContextualSerializer = UShortSerializer

/**
 * Array mappings have no receiver to pick them by, so they are plain top-level functions named
 * after the array type.
 */
fun booleanArrayTypeMapping(): ContextualSerializer = BooleanArraySerializer

fun byteArrayTypeMapping(): ContextualSerializer = ByteArraySerializer

fun charArrayTypeMapping(): ContextualSerializer = CharArraySerializer

fun kotlin.time.a_2.a_3.typeMapping(): ContextualSerializer = DurationSerializer

fun i_2.typeMapping(): ContextualSerializer = DoubleSerializer

fun doubleArrayTypeMapping(): ContextualSerializer = DoubleArraySerializer

fun e_2.typeMapping(): ContextualSerializer = CharSerializer

fun d_2.typeMapping(): ContextualSerializer = ByteSerializer

fun floatArrayTypeMapping(): ContextualSerializer = FloatArraySerializer

fun j_2.typeMapping(): ContextualSerializer = FloatSerializer

fun intArrayTypeMapping(): ContextualSerializer = IntArraySerializer

fun longArrayTypeMapping(): ContextualSerializer = LongArraySerializer

/**
 * Has no receiver, like the array mappings, and returns NothingSerializer.
 */
fun nothingTypeMapping(): ContextualSerializer = NothingSerializer

fun o_2.typeMapping(): ContextualSerializer = IntSerializer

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

fun w_2.a_2.typeMapping(): ContextualSerializer = ULongSerializer

fun u_2.a_2.typeMapping(): ContextualSerializer = UIntSerializer

fun uShortArrayTypeMapping(): ContextualSerializer = UShortArraySerializer
