/*
 * Result listener for a Wi-Fi P2P connect request. It clears the shared discovering flag on
 * success, or when the framework reports BUSY.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pManager;

final class ConnectListener implements WifiP2pManager.ActionListener {
	public ConnectListener (){		
	}
    @Override
    public void onFailure(int reason) {
    	if(reason==WifiP2pManager.BUSY){
    	MainServiceIntent.discovering=false;
    	}
    }
    @Override
    public void onSuccess() {
        MainServiceIntent.discovering=false;
     }
}
