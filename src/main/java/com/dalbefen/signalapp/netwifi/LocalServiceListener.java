/*
 * Handles the result of registering a local Wi-Fi P2P service by logging it and posting message
 * 1030 on success or 1032 on failure to the main activity's handler.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dalbefen.signalapp.MainActivity;

class LocalServiceListener  implements WifiP2pManager.ActionListener{


	final MainServiceIntent service;
	LocalServiceListener(MainServiceIntent servicer) {
		service = servicer;
	}
	
	
	/**
     * This is called when the local service is created.
     */
	@Override
	public void onSuccess() {
		Log.d("WIDI_RELATED","Local Service Created");

		MainActivity.mainHandler.obtainMessage(1030, "SERVICE STarted").sendToTarget();
		
	}
	@Override
	public void onFailure(int arg0) {
		Log.d("WIDI_RELATED","Local Service Failed");
		MainActivity.mainHandler.obtainMessage(1032, "SERVICE STarted").sendToTarget();
		// Failure also clears the static discovering flag that the other listeners share.
		MainServiceIntent.discovering=false;
	}
}
