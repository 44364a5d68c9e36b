/*
 * Serves as a listener that ignores both success and failure of a Wi-Fi P2P request.
 */
package app.connect;

import android.net.wifi.p2p.WifiP2pManager;

public final class WifiP2pActionCallback implements WifiP2pManager.ActionListener {
    @Override
    public final void onSuccess() {}

    @Override
    public final void onFailure(int i) {}
}
