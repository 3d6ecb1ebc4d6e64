/*
 * Reports whether a private key is held in secure hardware, and may clear stored key-store state
 * on devices with StrongBox. The KeyProvider methods forward to private helpers, which the
 * companion's dispatch can also reach by selector. resolveSecurityLevel maps the result of
 * isKeyInSecureHardware to an AssuranceLevel. That check gets the key's KeyInfo using providerName
 * and returns false if any exception is thrown.
 */
package com.jallelor.sdk.core.keys2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyInfo
import com.jallelor.sdk.core.keys.KeyProvider
import com.jallelor.sdk.core.keystore.KeyInfoUtils
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.security.PrivateKey

internal class KeyStoreChecker(
    private val keyStoreSettings: SettingsStore,
    private val providerName: String = "AndroidKeyStore"
) : KeyProvider {
    companion object {
        /**
         * Routes a call to one of the checker's operations, chosen by a selector
         * computed from the three integer arguments.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val notFirst = first.inv()
            val notSecond = second.inv()
            val notFirstOrNotSecond = notFirst or notSecond
            val notThird = third.inv()
            // Selector values 1, 2 and 3 pick specific operations, and every other value goes to
            // the else branch.
            val selector = first * -919 + second * -919 +
                ((notFirstOrNotSecond or third).inv() or (notSecond or notThird or first).inv()) * 920 +
                (notFirstOrNotSecond.inv() or (notFirst or notThird).inv()) * 920 +
                ((first or notSecond or third).inv() or ((second or notFirst or third).inv() or (notFirstOrNotSecond or notThird).inv())) * 920
            return when (selector) {
                1 -> hasStrongBoxFeature(args[0] as Context)
                2 -> (args[0] as KeyStoreChecker).isKeyInSecureHardware(args[1] as PrivateKey)
                3 -> (args[0] as KeyStoreChecker).resolveSecurityLevel(args[1] as PrivateKey)
                else -> {
                    (args[0] as KeyStoreChecker).awaitKeyCheck(args[1] as Context, args[2] as () -> Boolean)
                    null
                }
            }
        }

        private fun hasStrongBoxFeature(context: Context): Boolean {
            // Below Android P this returns false without querying the package manager.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)
        }
    }

    override fun createKeyHolder(key: PrivateKey): AssuranceLevel =
        resolveSecurityLevel(key)

    override fun checkKeyAvailability(context: Context, clearKeys: () -> Boolean) =
        awaitKeyCheck(context, clearKeys)

    private fun isKeyInSecureHardware(key: PrivateKey): Boolean {
        return try {
            val keyInfo = KeyInfoUtils.dispatch(
                arrayOf(key, providerName), 2024916117, -2024916117, System.currentTimeMillis().toInt()
            ) as KeyInfo
            // The second lookup receives the KeyInfo, and its result is cast to Boolean to give
            // the method's answer.
            KeyInfoUtils.dispatch(
                arrayOf(keyInfo), 1495921776, -1495921775, System.currentTimeMillis().toInt()
            ) as Boolean
        } catch (e: Exception) {
            // Any exception from either lookup or either cast is caught here. The error is logged
            // and the key is reported as not in secure hardware.
            val tag = SimpleNameHelper.dispatch(
                arrayOf(this), -976336950, 976336950, System.currentTimeMillis().toInt()
            ) as String
            AppLogger.dispatch(
                arrayOf(tag, "Error retrieving key info"), -1824975489, 1824975492, System.currentTimeMillis().toInt()
            )
            e.printStackTrace()
            false
        }
    }

    private fun resolveSecurityLevel(key: PrivateKey): AssuranceLevel {
        // A failed lookup gives false and therefore SOFTWARE.
        return if (isKeyInSecureHardware(key)) {
                AssuranceLevel.HARDWARE
            } else {
                AssuranceLevel.SOFTWARE
            }
    }

    private fun awaitKeyCheck(context: Context, clearKeys: () -> Boolean) {
        // clearKeys runs only when StrongBox is present and the settings report ready. The store
        // is cleared only if clearKeys returns true.
        if (hasStrongBoxFeature(context)) {
            if (keyStoreSettings.isKeyStoreReady()) {
                if (clearKeys.invoke()) {
                    keyStoreSettings.clearKeyStore()
                }
            }
        }
    }
}
