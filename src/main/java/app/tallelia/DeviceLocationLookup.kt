/*
 * Resolves the device NFC location for a model and brand, answering only through the success
 * handler and never an error path. Each result is cached in the ReadIDSession under
 * "DeviceLocationCache", keyed by model and brand, and a cache hit is returned directly. Otherwise
 * the session-backed client queries remotely when it can, or a CSV asset database is consulted.
 */
package app.tallelia

import android.content.Context
import android.util.Log
import java.io.IOException
import java.io.InputStream
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfclocation.DeviceLocationFinder as DeviceLocationClient
import nl.galtatia.nfclocation.LocalDeviceDatabase as DeviceLocationDatabase
import nl.galtatia.nfclocation.DeviceNFCLocation

class DeviceLocationLookup(context: Context, private val readIDSession: ReadIDSession) {
    private val deviceDb: DeviceLocationClient = DeviceLocationClient(readIDSession)
    private val database: DeviceLocationDatabase?

    init {
        // The local database is loaded only when the client cannot query, so it is null whenever
        // remote lookup was available at construction.
        database = if (!deviceDb.canQuery()) {
            try {
                // 3 = AssetManager.ACCESS_BUFFER
                val `is`: InputStream = context.assets.open(
                    "ddata.csv",
                    3
                )
                val key: String =
                    MetadataVersion.fromContext(context)
                DeviceLocationDatabase(`is`, key)
            } catch (e: IOException) {
                // A missing or unreadable asset makes construction fail with
                // IllegalArgumentException; the IOException cause is not attached.
                throw IllegalArgumentException(
                    "No database available for device info. For Client-Server: pass a valid ClientServerReadIDSession. For Client-Only: make sure you have added galtatia-mrtd-verifier-android to your dependencies."
                )
            }
        } else {
            null
        }
    }

    private fun lookupDevice(model: String?, brand: String?): DeviceNFCLocation? {
        return if (database != null) database.getDeviceLocation(brand, model) else null
    }

    private fun cacheKey(model: String?, brand: String?): String {
        // For example model "A10" and brand "b" give "A10|b"; a null part appears as the text
        // "null".
        return model + "|" + brand
    }

    fun getDeviceLocation(
        model: String?,
        brand: String?,
        successHandler: SuccessHandler<DeviceNFCLocation?>
    ) {
        val cacheKey: String = cacheKey(model, brand)
        val session: ReadIDSessionInternalStateProxy = ReadIDSessionInternalStateProxy
        // A cached entry is delivered as is, with no lookup.
        if (session.hasCachedValue(
                this.readIDSession,
                "DeviceLocationCache",
                cacheKey
            )
        ) {
            successHandler.onSuccess(
                session.getCachedValue(
                    this.readIDSession,
                    "DeviceLocationCache",
                    cacheKey
                ) as DeviceNFCLocation?
            )
        } else if (deviceDb.canQuery() && model != null && brand != null) {
            // Remote success is cached before delivery; a remote failure is logged and delivered
            // as null without caching, so a later call retries.
            deviceDb.getNFCLocation(
                brand,
                model,
                { location -> cacheLocation(
                    this,
                    cacheKey,
                    successHandler, location)
                },
                { throwable -> onLookupFailed(
                    successHandler,
                    throwable)
                })
        } else {
            // When model or brand is null, or the database is null, null is delivered and also
            // cached so repeat calls hit the cache.
            var location: DeviceNFCLocation? = null
            if (model != null && brand != null) {
                location = lookupDevice(model, brand)
            }
            session.cacheValue(
                this.readIDSession,
                "DeviceLocationCache",
                cacheKey,
                location
            )
            successHandler.onSuccess(location)
        }
    }

    companion object {
        private fun cacheLocation(
            lookup: DeviceLocationLookup,
            cacheKey: String,
            successHandler: SuccessHandler<DeviceNFCLocation?>,
            data: DeviceNFCLocation?
        ) {
            ReadIDSessionInternalStateProxy.cacheValue(
                lookup.readIDSession,
                "DeviceLocationCache",
                cacheKey, data
            )
            successHandler.onSuccess(data)
        }

        /**
         * Converts any remote error into a null result after logging it as a warning.
         */
        private fun onLookupFailed(
            successHandler: SuccessHandler<DeviceNFCLocation?>,
            throwable: Throwable
        ) {
            Log.w(
                "DeviceDB",
                "Failed to get device info from server, returning null",
                throwable
            )
            successHandler.onSuccess(null)
        }
    }
}
