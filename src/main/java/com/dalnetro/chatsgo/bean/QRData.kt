package com.dalnetro.chatsgo.bean

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * What the sender's QR code carries, as JSON: its Wi-Fi Direct group (ssid, password) and the address
 * and port its file server listens on (GroupInfoCallback → WifiP2pUtils.generateWifiConnectionQRCode).
 * Other fields of the code are ignored here.
 */
data class QRData(
    val ssid: String = "",
    val password: String = "",
    val ip: String = "",
    val port: String = "",
) {
    companion object {
        /** The QRData in a scanned text, or null when the text is not the app's connection code. */
        @JvmStatic
        fun parse(text: String?): QRData? {
            // Null, empty or whitespace-only text is never a code.
            if (text.isNullOrBlank()) return null
            val data = try {
                // Malformed or non-object text throws and counts as not a code; empty JSON input
                // gives null.
                Gson().fromJson(text, QRData::class.java)
            } catch (e: JsonParseException) {
                return null
            } catch (e: IllegalStateException) {
                return null
            } ?: return null
            // Gson leaves a field null when the JSON says null
            val ip: String? = data.ip
            val portText: String? = data.port
            if (ip.isNullOrBlank()) return null
            // The port is a JSON string: "8080" gives 8080, "abc" or null gives no code.
            val port = portText?.toIntOrNull() ?: return null
            // 0 and values above 65535, e.g. "70000", are rejected; ssid and password are not
            // checked.
            if (port !in 1..65535) return null
            return data
        }
    }
}
