/*
 * Holds a set of integer sensor types, compared by value.
 */
package com.jallelor.sdk.core.defaults

data class SensorTypes(val types: Set<Int>)
