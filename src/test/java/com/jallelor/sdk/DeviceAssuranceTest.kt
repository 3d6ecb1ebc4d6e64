package com.jallelor.sdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import android.hardware.Sensor
import com.jallelor.sdk.core.defaults.AssuranceSession
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.registry.SessionStarter
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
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
 * token signed with it and the public key that go into a session's handshake and start, as
 * registry.SessionStarter picks the signer and AssuranceSession reports them.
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
        // The signer a session gets (registry.SessionStarter's fallback choice: not an instant app,
        // so the key store's), and the assurance info its start message carries
        val signer = SessionStarter(context).orientationHandler
        val token = "eyJhbGciOiJIUzI1NiJ9.session.token"
        val info = AssuranceSession(
            context, token, SessionConfig(null, SessionConfig.Endpoint(30, emptyList())),
            RequestSpec.RequestSpecBuilder(null, null, null).build(),
            MutableStateFlow(SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR))),
            MutableStateFlow<Boolean?>(null), signer, Config()
        )

        val der = Base64.getDecoder().decode(info.publicKey)
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(der))
        val verifier = Signature.getInstance("SHA256withECDSA").apply { initVerify(publicKey); update(token.toByteArray()) }
        assertTrue(verifier.verify(Base64.getDecoder().decode(info.signature)))
        assertEquals(AssuranceLevel.SOFTWARE.ordinal, info.assuranceLevelOrdinal)
        assertArrayEquals(intArrayOf(1, 0, 0, 0, 1), info.flags)
        assertTrue(signer.publicKey.pem.startsWith("-----BEGIN PUBLIC KEY-----\n"))
        assertEquals(setOf("jallelor_device_key"), AndroidKeyStore.aliases())

        // A second session loads the same key instead of making a new one
        assertArrayEquals(der, SessionStarter(context).orientationHandler.publicKey.der)
    }
}
