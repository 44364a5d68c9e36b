/*
 * Reports the outcome of Wi-Fi P2P requests made by the connect test activity. One listener class
 * serves five requests, told apart by an id fixed at construction. Ids 0–2 cover stopping
 * discovery, cancelling a connect and removing a group, and 3 covers connecting to a device. Every
 * other id is treated as peer discovery. Both callbacks only log under the activity's tag; nothing
 * retries or changes state.
 */
package app.connect;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity;

import app.common.GeneralUtils;

public final class P2pActionLogger implements WifiP2pManager.ActionListener {
    public final int actionId;
    public final ConnectTestActivity activity;

    public P2pActionLogger(ConnectTestActivity connectTestActivity, int i) {
        this.actionId = i;
        this.activity = connectTestActivity;
    }

    @Override
    public final void onFailure(int i) {
        int id = this.actionId;
        ConnectTestActivity connectTestActivity = this.activity;
        switch (id) {
            case 0:
                Log.w(connectTestActivity.logTag, "Failed to stop peer discovery: " + i);
                return;
            case 1:
                Log.w(connectTestActivity.logTag, "Failed to cancel P2P connect: " + i);
                return;
            case 2:
                Log.e(connectTestActivity.logTag, "Failed to remove P2P group. Reason: " + i);
                return;
            case 3:
                GeneralUtils.logDebug(i, "connectDevice ==> onFailure  reason ", connectTestActivity.logTag);
                return;
            default:
                GeneralUtils.logDebug(i, "discoverPeers ==> onFailure reason ", connectTestActivity.logTag);
                return;
        }
    }

    @Override
    public final void onSuccess() {
        int i = this.actionId;
        ConnectTestActivity connectTestActivity = this.activity;
        switch (i) {
            case 0:
                Log.d(connectTestActivity.logTag, "Stopped peer discovery.");
                return;
            case 1:
                Log.d(connectTestActivity.logTag, "Cancelled any ongoing P2P connect attempts.");
                return;
            case 2:
                Log.d(connectTestActivity.logTag, "P2P group removed successfully.");
                return;
            case 3:
                // A successful device connect logs nothing here.
                return;
            default:
                Log.d(connectTestActivity.logTag, "discoverPeers ==> onSuccess");
                return;
        }
    }
}
