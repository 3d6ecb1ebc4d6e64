/*
 * Reads keystore metadata for a private key through the named provider's KeyFactory and decides
 * whether the key is hardware-backed. On API 31 and above it checks the security level; on older
 * versions it uses the secure-hardware flag.
 */
package com.jallelor.sdk.core.keystore

import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.security.KeyFactory
import java.security.PrivateKey

fun PrivateKey.keyInfoOf(
    providerName: String
) = buildKeyInfo(this, providerName)

private fun checkSecurityLevel(keyInfo: KeyInfo) =
    when {
        // Both trusted-environment and StrongBox count as hardware-backed; software and unknown
        // levels give false.
        keyInfo.securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> true
        keyInfo.securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX -> true
        else -> false
    }

// Below API 31 the security level is not available, so the deprecated hardware flag is used.
fun KeyInfo.isSecurityLevelOne(): Boolean =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        this.isInsideSecureHardware
    } else {
        checkSecurityLevel(this)
    }

private fun buildKeyInfo(
    key: PrivateKey,
    providerName: String
): KeyInfo {
    // The factory must match the key's own algorithm and provider, or the KeyInfo spec cannot be
    // produced.
    val factory = KeyFactory.getInstance(key.algorithm, providerName)
    return factory.getKeySpec(key, KeyInfo::class.java) as KeyInfo
}
