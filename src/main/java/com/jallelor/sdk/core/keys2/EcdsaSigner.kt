/*
 * Produces a SHA256withECDSA signature over the given bytes with a private key, exposed through
 * the KeyDecrypter decrypt method. A Signature is requested from a named provider first; if that
 * provider is not installed, the providers offering the algorithm are logged and the platform
 * default is used instead. Any failure while signing is printed and rethrown wrapped.
 */
package com.jallelor.sdk.core.keys2

import com.jallelor.sdk.core.crypto.KeyDecrypter
import com.jallelor.sdk.core.logging.Diagnostics
import com.jallelor.sdk.core.try_errors.WrappedException
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.Security
import java.security.Signature

internal class EcdsaSigner : KeyDecrypter {
    override fun decrypt(key: PrivateKey, encryptedData: ByteArray): ByteArray {
        return try {
            val sN = createSignature()
            // initSign must come before update; sign then returns the signature bytes.
            sN.initSign(key)
            sN.update(encryptedData)
            sN.sign()
        } catch (e: Exception) {
            e.printStackTrace()
            // Every exception, including one from createSignature, surfaces as WrappedException
            // with the cause kept.
            throw WrappedException(e)
        }
    }

    private fun createSignature(): Signature = try {
        Signature.getInstance("SHA256withECDSA", "AndroidKeyStoreBCWorkaround")
    } catch (e: NoSuchProviderException) {
        e.printStackTrace()
        // Record which providers offer the algorithm before falling back to the default one
        logServices()
        // Only NoSuchProviderException reaches this fallback; a missing algorithm still throws and
        // is wrapped by decrypt.
        Signature.getInstance("SHA256withECDSA")
    }

    companion object {
        private fun logServices() {
            val providers = Security.getProviders()
            val servicesMessage = buildString {
                append("Services available for SHA256withECDSA algorithm: [")
                providers.forEach {
                    // Providers lacking the service return null and add nothing, so with none the
                    // message ends in an empty [] and matching entries are joined with no
                    // separator.
                    val service = it.getService("Signature", "SHA256withECDSA")
                    if (service != null) {
                        append(service.toString())
                    }
                }
                append("]")
            }
            Diagnostics.AppLogger(
                SimpleNameHelper.simpleNameOf(this),
                servicesMessage
            )
        }
    }

}
