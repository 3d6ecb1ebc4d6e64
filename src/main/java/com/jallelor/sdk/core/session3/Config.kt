package com.jallelor.sdk.core.session3

/**
 * A session's start options: the features it asks the server for and the options passed through
 * to it. A session created without options has none.
 */
class Config @JvmOverloads constructor(
    val featureSet: Set<String> = emptySet(),
    val jalleLorOptions: Map<String, Any?> = emptyMap(),
    val advancedOptions: Map<String, Any?> = emptyMap()
)
