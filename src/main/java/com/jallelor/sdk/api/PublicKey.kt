package com.jallelor.sdk.api

/** The device's public key as it goes into the session's handshake: DER bytes, or PEM text. */
interface PublicKey {
    val der: ByteArray
    val pem: String
}
