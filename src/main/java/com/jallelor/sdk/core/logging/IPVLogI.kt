package com.jallelor.sdk.core.logging

/** An information line in the SDK's log, under the SDK's own tag. */
fun IPVLogI(message: String) {
    AppLogger.log("IPV", message)
}
