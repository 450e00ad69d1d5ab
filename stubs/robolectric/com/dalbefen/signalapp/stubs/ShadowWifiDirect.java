/*
 * Stand-in for the Wi-Fi Direct device, which Robolectric does not have: a shadow of WifiP2pManager, listed in
 * src/test/resources/robolectric.properties so that every Robolectric run of the app uses it. Robolectric's own
 * shadow, which it extends, answers initialize, connect, requestConnectionInfo and removeGroup. This one reports
 * success for the service calls, keeps the DNS-SD listeners, hands them each nearby device's service and TXT
 * record while discovery is on, and hands the devices seen so far to requestPeers. A caller makes a nearby
 * device appear with showNearby.
 */
package com.dalbefen.signalapp.stubs;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(WifiP2pManager.class)
public class ShadowWifiDirect extends ShadowWifiP2pManager {

    private static final ArrayList<WifiP2pDevice> devices = new ArrayList<>();
    private static final List<Map<String, String>> records = new ArrayList<>();
    private static WifiP2pManager.DnsSdServiceResponseListener serviceListener;
    private static WifiP2pManager.DnsSdTxtRecordListener txtListener;
    private static boolean discovering;

    /**
     * A device nearby advertises the app's service with this TXT record
     */
    public static void showNearby(WifiP2pDevice device, Map<String, String> record) {
        devices.add(device);
        records.add(record);
        if (discovering) {
            announce(devices.size() - 1);
        }
    }

    private static void announce(final int i) {
        post(() -> {
            if (serviceListener != null) {
                serviceListener.onDnsSdServiceAvailable("_SignalUp", "_presence._tcp.local.", devices.get(i));
            }
            if (txtListener != null) {
                txtListener.onDnsSdTxtRecordAvailable("_SignalUp._presence._tcp.local.", records.get(i), devices.get(i));
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void succeed(WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            post(listener::onSuccess);
        }
    }

    @Implementation
    protected void setDnsSdResponseListeners(WifiP2pManager.Channel channel,
            WifiP2pManager.DnsSdServiceResponseListener servListener, WifiP2pManager.DnsSdTxtRecordListener txtRecordListener) {
        serviceListener = servListener;
        txtListener = txtRecordListener;
    }

    @Implementation
    protected void addLocalService(WifiP2pManager.Channel channel, WifiP2pServiceInfo info, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void addServiceRequest(WifiP2pManager.Channel channel, WifiP2pServiceRequest request, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void removeServiceRequest(WifiP2pManager.Channel channel, WifiP2pServiceRequest request, WifiP2pManager.ActionListener listener) {
        discovering = false;
        succeed(listener);
    }

    @Implementation
    protected void discoverServices(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        discovering = true;
        succeed(listener);
        for (int i = 0; i < devices.size(); i++) {
            announce(i);
        }
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, final WifiP2pManager.PeerListListener listener) {
        final WifiP2pDeviceList list = new WifiP2pDeviceList(new ArrayList<>(devices));
        post(() -> listener.onPeersAvailable(list));
    }

    /**
     * No device nearby; called before each run, as Robolectric resets only its own shadows
     */
    public static void reset() {
        ShadowWifiP2pManager.reset();
        devices.clear();
        records.clear();
        serviceListener = null;
        txtListener = null;
        discovering = false;
    }
}
