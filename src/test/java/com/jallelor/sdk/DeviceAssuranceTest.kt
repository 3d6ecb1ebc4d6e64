package com.jallelor.sdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jallelor.sdk.core.defaults.SuccessState
import com.jallelor.sdk.core.instanceof_chars.SessionHolder
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import keystore.sim.AndroidKeyStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J7: the device key made in the key store (the AndroidKeyStore stand-in, software keys), the
 * token signed with it and the public key that goes into the handshake.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAssuranceTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun installKeyStore() {
        AndroidKeyStore.install()
        AndroidKeyStore.reset()
    }

    @After
    fun forgetKeys() = AndroidKeyStore.reset()

    @Test
    fun signsTheTokenWithTheDeviceKey() {
        val signer = SuccessState(context, SessionHolder(context))
        val token = "eyJhbGciOiJIUzI1NiJ9.session.token"
        val signature = signer.sign(token.toByteArray())

        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(signer.publicKey.der))
        val verifier = Signature.getInstance("SHA256withECDSA").apply { initVerify(publicKey); update(token.toByteArray()) }
        assertTrue(verifier.verify(signature))
        assertEquals(AssuranceLevel.SOFTWARE, signer.assuranceLevel())
        assertTrue(signer.publicKey.pem.startsWith("-----BEGIN PUBLIC KEY-----\n"))
        assertEquals(setOf("jallelor_device_key"), AndroidKeyStore.aliases())

        // A second session loads the same key instead of making a new one
        assertArrayEquals(signer.publicKey.der, SuccessState(context, SessionHolder(context)).publicKey.der)
    }
}
