/*
 * Returns true only when enabled is true and active is false.
 */
package com.jallelor.sdk.core.activity

internal object BooleanMapper {
    suspend fun start(enabled: Boolean, active: Boolean): Boolean = enabled && !active
}
