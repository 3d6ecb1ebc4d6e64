package com.jallelor.sdk.core.quality

import android.content.Context
import android.os.Build
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.util.ArgsCodec
import org.json.JSONArray
import org.json.JSONObject

/**
 * The client's parameters a session's metadata carries: the device, the app, the SDK caller that
 * asks, and the session's options, as JSON text.
 */
object ParamsLoader {
    @JvmStatic
    fun load(context: Context, caller: String, config: Config): String? =
        JSONObject()
            .put("caller", caller)
            .put("device", JSONObject()
                .put("manufacturer", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("os", "android")
                .put("os_version", Build.VERSION.SDK_INT))
            .put("app", JSONObject()
                .put("package", context.packageName)
                .put("version_name", ArgsCodec.getVersionName(context))
                .put("version_code", ArgsCodec.getVersionCode(context)))
            .put("features", JSONArray(config.featureSet.toList()))
            .put("options", JSONObject(config.jalleLorOptions))
            .toString()
}
