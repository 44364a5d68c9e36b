/*
 * Stand-in for the phone's Wi-Fi P2P radio, on the sending and the receiving side. Robolectric's
 * own ShadowWifiP2pManager answers the calls (createGroup posts success; requestGroupInfo and
 * requestConnectionInfo answer what was set for the channel); on the sending side this stand-in
 * adds what the radio does after a group is created: the group gets a network name and
 * passphrase, this phone is its owner at 127.0.0.1 (this machine), and
 * WIFI_P2P_CONNECTION_CHANGED_ACTION is broadcast as "connected" GROUP_FORMED_DELAY_MS later on
 * the main looper.
 *
 * A test that wants the QR code to carry the port actually bound waits for the server socket
 * (WifiP2pUtils.serverSocket) before advancing the main looper by GROUP_FORMED_DELAY_MS.
 * Peer discovery (discoverPeers, stopPeerDiscovery, cancelConnect, requestPeers), which the
 * built-in shadow leaves to the framework, succeeds here and finds no peers unless a group owner
 * is in range (below).
 *
 * The receiving side: once a group owner is in range (a group was created on this radio by the
 * sender, or a test calls groupOwnerInRange() for a sender played by the test), discoverPeers on
 * another channel finds it (WIFI_P2P_PEERS_CHANGED_ACTION, requestPeers lists OWNER_DEVICE_ADDRESS
 * as a group owner). connect to that address joins its group: the channel's connection info becomes
 * a client's (groupFormed, not owner, owner at 127.0.0.1) and WIFI_P2P_CONNECTION_CHANGED_ACTION is
 * broadcast as "connected" GROUP_FORMED_DELAY_MS later.
 * Apply with @Config(shadows = ShadowP2pRadio.class) or the robolectric.properties shadows list.
 */
package standin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.shadows.WifiP2pGroupBuilder;
import java.util.ArrayList;
import java.util.Collections;

@Implements(WifiP2pManager.class)
public class ShadowP2pRadio extends ShadowWifiP2pManager {
    public static final long GROUP_FORMED_DELAY_MS = 500;
    public static final String NETWORK_NAME = "DIRECT-cg-ChatsGo";
    public static final String PASSPHRASE = "chatsgo123";
    public static final String OWNER_ADDRESS = "127.0.0.1";
    public static final String OWNER_DEVICE_ADDRESS = "02:00:00:00:00:01";

    /** The channel of the group owner's phone when it is this radio's own; null: none or a test's. */
    private static WifiP2pManager.Channel sOwnerChannel;
    private static boolean sOwnerInRange;

    /** A sender phone's group is in range (a sender played by the test). */
    public static void groupOwnerInRange() {
        sOwnerInRange = true;
    }

    @Resetter
    public static void reset() {
        ShadowWifiP2pManager.reset();
        sOwnerChannel = null;
        sOwnerInRange = false;
    }

    @Implementation
    @Override
    protected void createGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        super.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                formGroup(channel);
                sOwnerChannel = channel;
                sOwnerInRange = true;
                if (listener != null) {
                    listener.onSuccess();
                }
                new Handler(Looper.getMainLooper()).postDelayed(ShadowP2pRadio::broadcastGroupFormed, GROUP_FORMED_DELAY_MS);
            }

            @Override
            public void onFailure(int reason) {
                if (listener != null) {
                    listener.onFailure(reason);
                }
            }
        });
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        postSuccess(listener);
        if (sOwnerInRange && channel != sOwnerChannel) {
            // A bare intent here; Android's broadcast carries the peer list in
            // EXTRA_P2P_DEVICE_LIST.
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication()
                    .sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)));
        }
    }

    @Implementation
    @Override
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        if (!sOwnerInRange || config == null || !OWNER_DEVICE_ADDRESS.equals(config.deviceAddress)) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(WifiP2pManager.ERROR));
            }
            return;
        }
        setConnectionInfo(channel, info(false));
        super.connect(channel, config, listener);
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendConnected(info(false)), GROUP_FORMED_DELAY_MS);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        postSuccess(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        postSuccess(listener);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        if (listener != null) {
            WifiP2pDeviceList peers = new WifiP2pDeviceList();
            if (sOwnerInRange && channel != sOwnerChannel) {
                WifiP2pDevice owner = new WifiP2pDevice();
                owner.deviceAddress = OWNER_DEVICE_ADDRESS;
                owner.deviceName = NETWORK_NAME;
                owner.groupCapability = 0x01; // GROUP_CAPAB_GROUP_OWNER
                owner.status = WifiP2pDevice.AVAILABLE;
                peers = new WifiP2pDeviceList(new ArrayList<>(Collections.singletonList(owner)));
            }
            WifiP2pDeviceList found = peers;
            new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(found));
        }
    }

    /**
     * Answers on the main looper, as requestPeers does, unlike Android, which calls back on the
     * looper the channel was initialized with.
     */
    private static void postSuccess(WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    /** The group this phone owns, as the framework would report it. */
    private void formGroup(WifiP2pManager.Channel channel) {
        WifiP2pGroup group = WifiP2pGroupBuilder.newBuilder()
                .setInterface("p2p-wlan0-0")
                .setNetworkName(NETWORK_NAME)
                .setPassphrase(PASSPHRASE)
                .build();
        setGroupInfo(channel, group);
        setConnectionInfo(channel, info(true));
    }

    private static WifiP2pInfo info(boolean owner) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        try {
            info.groupOwnerAddress = InetAddress.getByName(OWNER_ADDRESS);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /** Broadcasts that the P2P group is formed and connected, as the framework does. */
    public static void broadcastGroupFormed() {
        sendConnected(info(true));
    }

    private static void sendConnected(WifiP2pInfo info) {
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                NetworkInfo.State.CONNECTED);
        // Android's broadcast also carries EXTRA_WIFI_P2P_GROUP; here it is absent, so reading it
        // gives null.
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, networkInfo);
        intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
