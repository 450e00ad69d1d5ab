/*
 * Turns Wi-Fi Direct system broadcasts into calls on MainServiceIntent and MainActivity. A
 * connection change either requests connection info, refreshes groups when this device still owns
 * a group, or tears everything down. A peers change requests the peer list, and a this-device
 * change is only logged. The service is the listener for both requests, so results arrive in its
 * onConnectionInfoAvailable and onPeersAvailable.
 */
package com.dalbefen.signalapp.netwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dalbefen.signalapp.MainActivity;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = "NETCHAT";	
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private MainServiceIntent service;
    public WiFiDirectBroadcastReceiver(WifiP2pManager man, WifiP2pManager.Channel chann, MainServiceIntent serv) {
        super();
        manager = man;
        channel = chann;
        service = serv;
    }

    @Override

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action is logged, including P2P state changes, which no branch below handles.
        Log.d(TAG,action);
        if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            if (manager == null) {
                return;
            }

            // Both extras come with the connection-changed broadcast; the group may be null.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            WifiP2pGroup groupInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
            // Connected: ask for group details, which are delivered to
            // MainServiceIntent.onConnectionInfoAvailable.
            if (networkInfo.isConnected()) {
                Log.d(TAG,"Connected to p2p network. Requesting network details"); 
                manager.requestConnectionInfo(channel, service);            
            } else if(groupInfo != null && groupInfo.isGroupOwner()){
				MainActivity.refreshGroups();	                
                Log.d(TAG,"Refreshing all groups..");
              }else{
              	// Otherwise the device has left P2P, so the group and the service request are
              	// removed.
              	MainServiceIntent.tearDown();
                 Log.d(TAG,"Disconnecting");                
              }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            // Address and name are logged only when the device is AVAILABLE.
            if(device.status==WifiP2pDevice.AVAILABLE){            	
            	Log.d(TAG, "Device Addr -"+ device.deviceAddress);
            	Log.d(TAG, "Device Name -"+ device.deviceName);
            }
            Log.d(TAG,"Device status -" + device.status);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if (manager != null) {             
                 // The peer list arrives in MainServiceIntent.onPeersAvailable.
                 manager.requestPeers(channel, service);            
            }

        }
    }
}
