/*
 * Holds one tunnel's settings. fromJson reads each key with opt getters, so missing keys take the
 * same defaults as the constructor. SkylineVpn.connect uses config and timeout_seconds when
 * starting libbox.
 */
package com.torletra.vpn

import org.json.JSONObject

data class VpnConfigData(
	val tunId: String = "",
	val name: String = "android",
	val host: String = "",
	val port: Int = 0,
	val uuid: String = "",
	val method: String = "",
	val config: String = "",
	val global: Boolean = false,
	val timeout_seconds: Int = 0,
) {
	companion object {
		fun fromJson(json: String): VpnConfigData {
			// This throws JSONException when json is not a JSON object, which is the only way
			// parsing aborts.
			val obj = JSONObject(json)
			return VpnConfigData(
				tunId = obj.optString("tunId", ""),
				name = obj.optString("name", "android"),
				host = obj.optString("host", ""),
				port = obj.optInt("port", 0),
				uuid = obj.optString("uuid", ""),
				method = obj.optString("method", ""),
				config = obj.optString("config", ""),
				global = obj.optBoolean("global", false),
				timeout_seconds = obj.optInt("timeout_seconds", 0),
			)
		}
	}
}
