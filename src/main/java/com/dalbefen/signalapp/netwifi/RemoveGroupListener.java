/*
 * Clears the shared discovering flag when a group removal request finishes, whether it succeeded
 * or failed.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pManager;

final class RemoveGroupListener implements WifiP2pManager.ActionListener {
	public void onFailure(int reason){
		MainServiceIntent.discovering=false;
	}
	public void onSuccess(){
		MainServiceIntent.discovering=false;
	}
}
