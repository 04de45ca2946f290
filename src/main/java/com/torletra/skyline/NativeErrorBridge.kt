/*
 * Logs a native-side failure at error level as one line: the code in brackets, the message, the
 * extras as {key=value, ...} and the caller's package name.
 */
package com.torletra.skyline

import android.content.Context
import android.util.Log

/**
 * Reports native-side failures (E30xx codes) with their extras to the log.
 */
object NativeErrorBridge {
	const val TAG = "NativeErrorBridge"

	fun e(
		context: Context,
		code: String,
		message: String,
		extra: Map<String, String> = emptyMap(),
	) {
		Log.e(TAG, "[$code] $message ${extra.entries.joinToString(prefix = "{", postfix = "}")} (${context.packageName})")
	}
}
