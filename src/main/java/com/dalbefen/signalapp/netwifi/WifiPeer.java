/*
 * Holds a Wi-Fi Direct device with a label, address and connected flag, which start null or false.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pDevice;

public class WifiPeer
{
    WifiP2pDevice device;
    String label = null;
    boolean connected = false;
    String address = null;
}
