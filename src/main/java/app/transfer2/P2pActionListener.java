/*
 * Logs the outcome of a Wi-Fi P2P request. An instance is passed as the callback of a
 * WifiP2pManager call, and the framework later invokes onSuccess or onFailure, which picks its
 * message by the mode fixed at construction. Modes 0 to 2 log under one tag at debug or warning
 * level; the rest log under another tag at error level, even on success.
 */
package app.transfer2;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

// P2P 작업 결과를 로그로 남기는 ActionListener.
// mode 파라미터로 어떤 작업인지 구분. 로그 태그는 WiFiP2PUtils/WifiUtils를 사용.
public final class P2pActionListener implements WifiP2pManager.ActionListener {
    /**
     * Final and set once, so an instance always reports the same operation; values outside 0 to 5
     * fall to the stop-discovery messages.
     */
    public final int mode;

    // mode 0: stopPeerDiscovery, mode 1: cancelConnect, mode 2: removeGroup (WiFiP2PUtils 태그)
    // mode 3: cancelConnect, mode 4: discoverPeers, mode 5: removeGroup, 그 외: stopPeerDiscovery (WifiUtils 태그)
    public P2pActionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onSuccess() {
        switch (mode) {
            case 0:
                Log.d("WiFiP2PUtils", "Stopped peer discovery in onDestroy.");
                break;
            case 1:
                Log.d("WiFiP2PUtils", "Cancelled ongoing P2P connect attempts in onDestroy.");
                break;
            case 2:
                Log.d("WiFiP2PUtils", "P2P group removed successfully in onDestroy.");
                break;
            case 3:
                Log.e("WifiUtils", "Cancelled ongoing P2P connect attempts in onDestroy.");
                break;
            case 4:
                Log.e("WifiUtils", "discoverPeers ==> onSuccess");
                break;
            case 5:
                Log.e("WifiUtils", "P2P group removed successfully in onDestroy.");
                break;
            default:
                Log.e("WifiUtils", "Stopped peer discovery in onDestroy.");
                break;
        }
    }

    @Override
    public final void onFailure(int reason) {
        // reason is the framework failure code, such as ERROR, P2P_UNSUPPORTED or BUSY, and is
        // logged as its raw number.
        switch (mode) {
            case 0:
                Log.w("WiFiP2PUtils", "Failed to stop peer discovery in onDestroy: " + reason);
                break;
            case 1:
                Log.w("WiFiP2PUtils", "Failed to cancel P2P connect in onDestroy: " + reason);
                break;
            case 2:
                // Among modes 0 to 2, only this group-removal failure logs as an error; the other
                // two log as warnings.
                Log.e("WiFiP2PUtils", "Failed to remove P2P group in onDestroy. Reason: " + reason);
                break;
            case 3:
                Log.e("WifiUtils", "Failed to cancel P2P connect in onDestroy: " + reason);
                break;
            case 4:
                Log.e("WifiUtils", "discoverPeers ==> onFailure reason " + reason);
                break;
            case 5:
                Log.e("WifiUtils", "Failed to remove P2P group in onDestroy. Reason: " + reason);
                break;
            default:
                Log.e("WifiUtils", "Failed to stop peer discovery in onDestroy: " + reason);
                break;
        }
    }
}
