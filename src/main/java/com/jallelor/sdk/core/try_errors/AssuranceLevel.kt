package com.jallelor.sdk.core.try_errors

/**
 * Where the device key lives. The handshake sends the ordinal, so the order is the wire value:
 * 0 no key (nothing is signed), 1 a key in software, 2 a key in secure hardware (TEE or StrongBox).
 */
enum class AssuranceLevel {
    UNSUPPORTED,
    SOFTWARE,
    HARDWARE
}
