package wifi

/**
 * Status listener of the sender's hotspot: a failure text, or the ready hotspot with its QR code.
 */
interface WifiCallback {
    /**
     * The failure arrives as text only; no code or exception is passed.
     */
    fun onHotspotFailed(error: String)

    fun onHotspotReady(wifiConfigBean: WifiConfigBean)
}
