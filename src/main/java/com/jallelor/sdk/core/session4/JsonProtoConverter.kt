/*
 * Converts between org.json objects and protobuf Struct, Value and ListValue trees in both
 * directions, and also turns a rectangle, a session config and loaded parameters into JSON. The
 * public object only delegates to private extension functions. structFieldsToJson and
 * listValueToJsonArray call each other for nested structs and lists. jsonStringToStruct,
 * objectToValue and arrayToValue recurse the other way, turning each nested JSON object back into
 * text and parsing it again. buildAckMessage wraps a sequence number and a receive time into an
 * AckMessage.
 */
package com.jallelor.sdk.core.session4

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.extends_.SessionConfig
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.quality.ParamsLoader
import com.jallelor.sdk.core.session3.Config
import org.json.JSONArray
import org.json.JSONObject

object JsonProtoConverter {

    fun structToJson(struct: Struct): JSONObject = structFieldsToJson(struct)

    fun contextToJson(
        context: Context,
        caller: String,
        session3Config: Config,
    ): JSONObject = settingsToJson(context, caller, session3Config)

    fun entityToJson(config: SessionConfig): JSONObject = fillJsonObject(config)

    fun rectangleToJson(r: RectF): JSONArray = rectToJsonArray(r)

    /**
     * The Long timestamp becomes a double under the key "received", inside a Struct that is itself
     * wrapped in a Value; values above 2^53 can lose precision in that step.
     */
    fun buildAckMessage(timestamp: Long, sequence: Int): AckMessage {
        val received = Struct.newBuilder()
            .putFields("received", buildNumberValue(timestamp.toDouble()))
            .build()
        val receivedValue = Value.newBuilder().setStructValue(received).build()
        return AckMessage.newBuilder()
            .setSequence(sequence)
            .setReceived(receivedValue)
            .build()
    }

    fun stringToStruct(json: String): Struct = jsonStringToStruct(json)
}

/**
 * Order is left, top, width, height rather than right and bottom: RectF(10, 20, 40, 60) gives
 * [10.0, 20.0, 30.0, 40.0].
 */
private fun JsonProtoConverter.rectToJsonArray(r: RectF): JSONArray =
    JSONArray().apply {
        put(r.left.toDouble())
        put(r.top.toDouble())
        put(r.width().toDouble())
        put(r.height().toDouble())
    }

/**
 * Fields come only from ResultJsonWriter.writeTimeState; this function supplies the empty object
 * and returns it.
 */
private fun JsonProtoConverter.fillJsonObject(config: SessionConfig): JSONObject {
    val obj = JSONObject()
    ResultJsonWriter.writeTimeState(obj, config)
    return obj
}

/**
 * An unset kind is written as JSONObject.NULL, like an explicit null, so the key is still present.
 * Numbers come back as doubles, so a JSON 3 that went through stringToStruct returns as 3.0.
 */
private fun JsonProtoConverter.structFieldsToJson(struct: Struct): JSONObject {
    val obj = JSONObject()
    struct.fieldsMap.forEach { (key, value) ->
        when (value.kindCase) {
            Value.KindCase.STRUCT_VALUE -> obj.put(key, structToJson(value.structValue))
            Value.KindCase.BOOL_VALUE -> obj.put(key, value.boolValue)
            Value.KindCase.NUMBER_VALUE -> obj.put(key, value.numberValue)
            Value.KindCase.STRING_VALUE -> obj.put(key, value.stringValue)
            Value.KindCase.NULL_VALUE -> obj.put(key, JSONObject.NULL)
            Value.KindCase.LIST_VALUE -> obj.put(key, listValueToJsonArray(value.listValue))
            Value.KindCase.KIND_NOT_SET -> obj.put(key, JSONObject.NULL)
            else -> {}
        }
    }
    return obj
}

/**
 * Elements keep their order, and nested lists and structs recurse with no depth limit beyond the
 * call stack.
 */
private fun JsonProtoConverter.listValueToJsonArray(listValue: ListValue): JSONArray {
    val arr = JSONArray()
    // An empty ListValue gives an empty JSONArray.
    if (listValue.valuesCount == 0) return arr
    // Every element is read as its own kind.
    listValue.valuesList.forEach { v ->
        when (v.kindCase) {
            Value.KindCase.STRUCT_VALUE -> arr.put(structToJson(v.structValue))
            Value.KindCase.BOOL_VALUE -> arr.put(v.boolValue)
            Value.KindCase.NUMBER_VALUE -> arr.put(v.numberValue)
            Value.KindCase.STRING_VALUE -> arr.put(v.stringValue)
            Value.KindCase.NULL_VALUE -> arr.put(JSONObject.NULL)
            Value.KindCase.LIST_VALUE -> arr.put(listValueToJsonArray(v.listValue))
            Value.KindCase.KIND_NOT_SET -> arr.put(JSONObject.NULL)
            else -> {}
        }
    }
    return arr
}

/**
 * A null result from ParamsLoader.load throws NullPointerException through !! before any JSON is
 * built.
 */
private fun JsonProtoConverter.settingsToJson(context: Context, caller: String, session3Config: Config): JSONObject {
    return JSONObject(ParamsLoader.load(context, caller, session3Config)!!)
}

/**
 * Elements of a type matched by no branch get no Value and are dropped, so the resulting list can
 * be shorter than the input array.
 */
private fun JsonProtoConverter.arrayToValue(array: JSONArray): Value {
    val list = mutableListOf<Value>()

    for (i in 0 until array.length()) {
        val raw = array.get(i)

        val value: Value? = when (raw) {
            is Number -> numberToValue(raw)
            is Boolean -> booleanToValue(raw)
            is String -> stringToValue(raw)
            is JSONObject -> objectToValue(raw)
            is JSONArray -> arrayToValue(raw)
            // JSONObject.NULL is a sentinel object, so this branch matches it by equality rather
            // than by type.
            JSONObject.NULL -> nullValue()
            else -> null
        }

        value?.let(list::add)
    }

    return Value.newBuilder()
        .setListValue(
            ListValue.newBuilder().addAllValues(list)
        )
        .build()
}

/**
 * Each nested level is serialized to a string and parsed again, so deep objects are reparsed once
 * per level.
 */
private fun JsonProtoConverter.objectToValue(json: JSONObject): Value {
    val nested = stringToStruct(json.toString())
    return Value.newBuilder()
        .setStructValue(nested)
        .build()
}

private fun JsonProtoConverter.numberToValue(n: Number): Value = buildNumberValue(n)

private fun JsonProtoConverter.booleanToValue(b: Boolean): Value =
    Value.newBuilder().setBoolValue(b).build()

private fun JsonProtoConverter.nullValue(): Value =
    Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()

private fun JsonProtoConverter.stringToValue(string: String): Value = wrapStringValue(string)

/**
 * Every number, whether Int, Long or Double, is stored as a double, which is the only numeric kind
 * a protobuf Value has.
 */
private fun JsonProtoConverter.buildNumberValue(number: Number): Value =
    Value.newBuilder().setNumberValue(number.toDouble()).build()

private fun JsonProtoConverter.wrapStringValue(string: String): Value =
    Value.newBuilder().setStringValue(string).build()

private fun JsonProtoConverter.jsonStringToStruct(json: String): Struct {
    val builder = Struct.newBuilder()
    // Text that is not a JSON object throws JSONException here, before any field is added.
    val obj = JSONObject(json)

    val keys = obj.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        // A value matching none of these branches adds no field, so its key is absent from the
        // Struct.
        when (val raw = obj.get(key)) {
            is Number -> builder.putFields(key, numberToValue(raw))
            is Boolean -> builder.putFields(key, booleanToValue(raw))
            is String -> builder.putFields(key, stringToValue(raw))
            is JSONObject -> builder.putFields(key, objectToValue(raw))
            is JSONArray -> builder.putFields(key, arrayToValue(raw))
            JSONObject.NULL -> builder.putFields(key, nullValue())
        }
    }

    return builder.build()
}
