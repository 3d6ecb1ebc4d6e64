/*
 * Turns one hostname and its set of pin hashes into an OkHttp CertificatePinner, with
 * CertificatePin as the value-equal input holder.
 */
package com.jallelor.sdk.core.protected_

import okhttp3.CertificatePinner

object PinnerFactory {

    @JvmStatic
    fun createPinner(pin: CertificatePin): CertificatePinner = buildPinner(pin)

    class CertificatePin(val hostname: String, val pins: Set<String>) {

        override fun equals(other: Any?): Boolean = this === other || other is CertificatePin && hostname == other.hostname && pins == other.pins

        override fun hashCode(): Int {
            var result = hostname.hashCode()
            result = 31 * result + pins.hashCode()
            return result
        }

        override fun toString() = "CertificatePin(hostname=$hostname, certs=$pins)"

    }

    private fun buildPinner(pin: CertificatePin): CertificatePinner {
        val pinnerBuilder = CertificatePinner.Builder()
        // Each pin is expected without a prefix; "sha256/" is added here, so an empty set yields a
        // pinner with no pins.
        pin.pins.forEach { pinnerBuilder.add(pin.hostname, "sha256/$it") }
        return pinnerBuilder.build()
    }

}
