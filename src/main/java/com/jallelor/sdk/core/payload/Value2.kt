/*
 * Represents a payload value as exactly one of boolean, double, string, JSON object, or a shared
 * null object.
 */
package com.jallelor.sdk.core.payload

import org.json.JSONObject

sealed interface Value2 {

    class BooleanValue(private val boolean: Boolean) : Value2

    class DoubleValue(private val double: Double) : Value2
    class StringValue(private val string: String) : Value2

    class ObjectValue(val json: JSONObject) : Value2

    object NullValue2 : Value2
}
