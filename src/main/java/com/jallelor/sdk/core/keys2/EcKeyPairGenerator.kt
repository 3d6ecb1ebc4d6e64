package com.jallelor.sdk.core.keys2

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.jallelor.sdk.core.keygen.KeyPairFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

/**
 * Makes the device's P-256 signing key in the key store named by location, under keyId; in
 * StrongBox where the device has it. The client id is the key's attestation challenge.
 */
internal class EcKeyPairGenerator : KeyPairFactory {
    override fun generateKeyPair(
        context: Context,
        location: String,
        clientId: String,
        keyId: String,
        keyAlgorithm: String,
        invalidateKeys: Boolean
    ): KeyPair {
        val strongBox = KeyStoreChecker.dispatch(arrayOf<Any?>(context), 1, 0, System.currentTimeMillis().toInt()) as Boolean
        val spec = KeyGenParameterSpec.Builder(keyId, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setAttestationChallenge(clientId.toByteArray())
            .setInvalidatedByBiometricEnrollment(invalidateKeys)
            .apply { if (Build.VERSION.SDK_INT >= 28) setIsStrongBoxBacked(strongBox) } // API 28; the app's minSdk is 24
            .build()
        val generator = KeyPairGenerator.getInstance(keyAlgorithm, location)
        generator.initialize(spec)
        return generator.generateKeyPair()
    }
}
