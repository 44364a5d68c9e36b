/*
 * Holds the hotspot details shown to a receiving device: the name, password, owner address, the
 * fixed default port and the QR code bitmap.
 */
package wifi

import android.graphics.Bitmap
import app.transfer2.WifiP2pUtils

class WifiConfigBean {
    var ssid = ""
    var password = ""
    var ip = ""
    val port = WifiP2pUtils.defaultPort.toString()
    var qrCode: Bitmap? = null
    /**
     * Equality and the hash cover all five fields; a null qrCode adds 0 to the hash, and bitmaps
     * are compared by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiConfigBean) return false
        if (ssid != other.ssid) return false
        if (password != other.password) return false
        if (ip != other.ip) return false
        if (port != other.port) return false
        if (qrCode != other.qrCode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + ip.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + (qrCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WifiConfigBean(ssid=$ssid, password=$password, ip=$ip, port=$port, qrCode=$qrCode)"
    }

}
