/*
 * Reports one session's identity and capability data through the SessionInfo interface. The device
 * key pair provides the public key and a signature over the session token, and both are prepared
 * once at construction. Both are only returned as Base64 text while the key's assurance level is
 * not UNSUPPORTED. Flags, formats and the enabled state are read from StateFlows on each call, so
 * they follow the latest emitted values.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.core.config2.ConfigLoader
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.quality.Frame
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.SessionInfo
import com.jallelor.sdk.core.state2.SignerWithState
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import com.jallelor.sdk.core.try_errors.WrappedException
import com.jallelor.sdk.core.util.ArgsCodec
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.StateFlow
import app.service.ResourceIds

internal class AssuranceSession(
    context: Context,
    private val token: String,
    private val mode: SessionConfig,
    private val config: RequestSpec,
    private val flagsFlow: StateFlow<SensorTypes>,
    private val resultFlow: StateFlow<Boolean?>,
    private val deviceKeyPair: SignerWithState,
    private val policy: Config
) : SessionInfo {
    /**
     * The DER bytes and the token signature are computed once here, so every later call reuses
     * them, and an exception from sign propagates out of the constructor.
     */
    private val publicKeyDer = deviceKeyPair.publicKey.der
    /**
     * Calling getToken is valid at this point because token is a constructor property, initialized
     * before this initializer runs.
     */
    private val signature = deviceKeyPair.sign(getToken().toByteArray())
    /**
     * Read once from resources at construction; isTablet returns this cached value.
     */
    private val tablet = context.resources.getBoolean(ResourceIds.tablet)

    /**
     * Returns null either when the assurance level is UNSUPPORTED or when encoding throws
     * WrappedException, which is logged first.
     */
    override fun getPublicKey(): String? {
        return if (deviceKeyPair.assuranceLevel() != AssuranceLevel.UNSUPPORTED) {
            try {
                ArgsCodec.toBase64(publicKeyDer)
            } catch (e: WrappedException) {
                e.printStackTrace()
                AppLogger.warn(SimpleNameHelper.computeSimpleName(this), "Failed to add device assurance info:" + e.message)
                null
            }
        } else {
            null
        }
    }

    override fun getTags(): Array<String> {
        return ConfigLoader.loadConfig(config)
    }

    override fun getToken(): String {
        return token
    }

    /**
     * Read at call time rather than cached, and null whenever the flow currently holds null.
     */
    override fun getEnabled(): Boolean? {
        return resultFlow.value
    }

    /**
     * Uses the same gating as getPublicKey but encodes the signature computed at construction.
     */
    override fun getSignature(): String? {
        return if (deviceKeyPair.assuranceLevel() != AssuranceLevel.UNSUPPORTED) {
            try {
                ArgsCodec.toBase64(signature)
            } catch (e: WrappedException) {
                e.printStackTrace()
                AppLogger.warn(SimpleNameHelper.computeSimpleName(this), "Failed to add device assurance info:" + e.message)
                null
            }
        } else {
            null
        }
    }

    override fun getConfig(): Config {
        return policy
    }

    // One entry per checked code: 1 when the current flags contain it, else 0
    override fun getFlags(): IntArray {
        // For types {4, 11} this yields [0, 0, 1, 0, 1].
        return intArrayOf(
            if (flagsFlow.value.types.contains(1)) 1 else 0,
            if (flagsFlow.value.types.contains(10)) 1 else 0,
            if (flagsFlow.value.types.contains(4)) 1 else 0,
            if (flagsFlow.value.types.contains(9)) 1 else 0,
            if (flagsFlow.value.types.contains(11)) 1 else 0
        )
    }

    /**
     * Types {10} give GENUINE_PRESENCE and LIVENESS, while types {4} give only GENUINE_PRESENCE.
     */
    override fun getFormats(): Array<Frame> {
        return if (flagsFlow.value.types.contains(1) || flagsFlow.value.types.contains(10)) {
            arrayOf(Frame.GENUINE_PRESENCE, Frame.LIVENESS)
        } else {
            arrayOf(Frame.GENUINE_PRESENCE)
        }
    }

    override fun getSettings(): SessionConfig {
        return mode
    }

    /**
     * The ordinal follows AssuranceLevel's declaration order, so reordering that enum changes the
     * reported number.
     */
    override fun getAssuranceLevelOrdinal(): Int {
        return deviceKeyPair.assuranceLevel().ordinal
    }

    override fun isTablet(): Boolean {
        return tablet
    }

}
