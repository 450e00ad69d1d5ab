/*
 * Handles the result of a Wi-Fi P2P service request: success sets the shared static discovering
 * flag, and failure clears it and posts message 1032 to the main handler.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pManager;

import com.dalbefen.signalapp.MainActivity;

final class AddServiceRequestListener implements WifiP2pManager.ActionListener {

    @Override
    public void onFailure(int code) {    
    	MainActivity.mainHandler.obtainMessage(1032, "SERVICE STarted").sendToTarget();
		MainServiceIntent.discovering=false;
    }

    @Override
    public void onSuccess() {
    	MainServiceIntent.discovering=true;
    }

}
