/*
 * Handles DNS-SD service responses. For instances named "_SignalUp" in any letter case, it writes
 * the source device, instance name and registration type into the single WifiPeer passed in by
 * MainServiceIntent, overwriting the previous match.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

class ServiceResponseListener implements WifiP2pManager.DnsSdServiceResponseListener {
	
	final MainServiceIntent service;
	final WifiPeer result;
	
	ServiceResponseListener(MainServiceIntent servicer, WifiPeer peer) {
		service = servicer;	
		result = peer;
	}

	@Override
	public void onDnsSdServiceAvailable(String instanceName,
			String registrationType, WifiP2pDevice srcDevice) {
		if(instanceName.equalsIgnoreCase("_SignalUp")){
			result.device = srcDevice;
			result.label = instanceName;
			result.address = registrationType;
		
		}
	}
}
