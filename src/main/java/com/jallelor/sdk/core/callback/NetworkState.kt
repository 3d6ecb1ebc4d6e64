/*
 * Gathers facts about the device's active network and writes them into a JSONObject passed to
 * accept. The init block reads the connectivity service, the active network and that network's
 * capabilities once, so every later property reports the state at construction time. accept adds
 * the downlink speed, a transport type label, the background-data restriction and a VPN flag.
 */
package com.jallelor.sdk.core.callback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.jallelor.sdk.core.e.NetworkLabels
import com.jallelor.sdk.core.j.NetworkType
import org.json.JSONObject
import kotlin.math.roundToInt

class NetworkState(context: Context) : BaseNetworkInfo("") {

	private val connectivityManager: ConnectivityManager?
	private val activeNetwork: Network?
	private val capabilities: NetworkCapabilities?

	init {
		connectivityManager = context.getSystemService("connectivity") as? ConnectivityManager
		activeNetwork = connectivityManager?.activeNetwork
		capabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)
	}

	override fun accept(value: Any?) {
		// Any argument that is not a JSONObject, null included, makes the cast throw.
		addToJson(value as JSONObject)
	}

	private fun addToJson(json: JSONObject) {
		json.put("network_downlink", downlinkMbps)
		json.put("network_type", NetworkLabels.labelOf(networkType))
		json.put("network_save_data", isBackgroundRestricted)
		json.put("vpn", isVpnOrEthernet)
	}

	private val isVpnOrEthernet: Boolean
		get () {
			// Only the VPN transport is tested; missing capabilities give false.
			return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
		}

	private val downlinkMbps: Double
		get () {
			// Stays at -0.1 when capabilities are missing or reading the bandwidth throws.
			var downlink = -0.1
			try {
				val caps = capabilities
				if (caps != null) {
					// Bandwidth rounded to steps of 25 kbps, reported in Mbps with two decimals
					val rounded = ((caps.linkDownstreamBandwidthKbps / 25.0).roundToInt() * 25 / 1000.0 * 100.0).roundToInt()
					// For 12345 kbps, 493.8 rounds to 494, times 25 is 12350, giving 12.35 Mbps.
					downlink = rounded / 100.0
				}
			} catch (cause: Exception) {
				// keeps the default value
			}
			return downlink
		}

	private val isBackgroundRestricted: Boolean
		get () {
			val manager = connectivityManager
			// The whitelisted and disabled statuses both give false, as does a missing manager.
			return manager != null && manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
		}

	private val networkType: NetworkType
		get () {
			return when {
				// Checks run in this order, so a network with both Wi-Fi and cellular transports
				// reports WIFI; missing capabilities fall through to UNKNOWN.
				capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> NetworkType.WIFI
				capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> NetworkType.CELLULAR
				capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> NetworkType.ETHERNET
				capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true -> NetworkType.BLUETOOTH
				else -> NetworkType.UNKNOWN
			}
		}
}
