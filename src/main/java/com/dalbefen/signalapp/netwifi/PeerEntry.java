/*
 * Pairs a Wi-Fi P2P device with its user info.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pDevice;

public class PeerEntry {
	
	public UserInfo user;
	public WifiP2pDevice device;
	public PeerEntry(WifiP2pDevice dev,UserInfo us) {
		device=dev;
		user=us;
	}
	public UserInfo getUser(){
		return user;
	}
	/**
	 * Equality compares only the user fields, so entries for different devices with equal users
	 * count as equal.
	 */
	@Override
	public boolean equals(Object o) {  
		// matches name
		 return user.equals((((PeerEntry)o).getUser()));
	}

}
