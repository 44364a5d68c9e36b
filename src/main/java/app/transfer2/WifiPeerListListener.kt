/*
 * Copies the framework's peer list into WifiP2pUtils2.pending when it differs from the current
 * contents, and logs each peer reporting itself as group owner.
 */
package app.transfer2

import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log

class WifiPeerListListener : WifiP2pManager.PeerListListener {
    override fun onPeersAvailable(peers: WifiP2pDeviceList) {
        val refreshedPeers = peers.deviceList
        if (refreshedPeers != WifiP2pUtils2.pending) {
            // Clearing before adding replaces the whole list, so peers that have vanished are
            // dropped.
            WifiP2pUtils2.pending.clear()
            WifiP2pUtils2.pending.addAll(refreshedPeers)
            val isNotEmpty = !WifiP2pUtils2.pending.isEmpty()

            if (isNotEmpty) {
                WifiP2pUtils2.pending.forEach {
                    if (it.isGroupOwner) {
                        Log.i("WifiUtils", "peerList ==>  isGroupOwner = " + it.isGroupOwner + " deviceAddress: ${it.deviceAddress} deviceName: ${it.deviceName}  $it")
                    }
                }
            }

        }
    }
}
