package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dalbefen.signalapp.MainActivity;

import java.util.Map;

class TxtRecordListener implements WifiP2pManager.DnsSdTxtRecordListener {

	final MainServiceIntent service;
	TxtRecordListener(MainServiceIntent servicer) {
		service = servicer;
	}
		
	@Override
	/* Callback includes:
	 * fullDomain: full domain name: e.g "printer._ipp._tcp.local."
	 * record: TXT record data as a map of key/value pairs.
	 * device: The device running the advertised service.
	 */
	public void onDnsSdTxtRecordAvailable(
			String fullDomain, Map record, WifiP2pDevice device) {
		   		try{
				Log.d("WIDI_RELATED","Service getting visible");
			// A missing key makes trim() throw. The catch then drops the record, and no connection
			// is attempted.
			UserInfo user=new UserInfo(((String)record.get("Username")).trim());
			user.setStatusText(((String)record.get("Userstatus")).trim());
			user.setDeviceId(((String)record.get("UserIMIE")).trim());  
		 PeerEntry entry=new PeerEntry(device,user);
				user.setIngroup(Boolean.parseBoolean((String)record.get("Ingroup")));

		MainActivity.mainHandler.obtainMessage(1031, entry).sendToTarget();
			// A connection is requested to every device whose record parses.
			MainServiceIntent.connectToPeer(device);
   		 }catch(Exception e){
   			 e.printStackTrace();   			 
   		 }
	}

}
