package app.gif

import wifi.WifiCallback
import wifi.WifiConfigBean

/**
 * Ignores both hotspot callbacks with empty bodies; the mode passed in is only stored.
 */
class DefaultGifCallbacks(val mode: Int) : WifiCallback {
    override fun onHotspotFailed(error: String) {
    }

    override fun onHotspotReady(wifiConfigBean: WifiConfigBean) {
    }
}
