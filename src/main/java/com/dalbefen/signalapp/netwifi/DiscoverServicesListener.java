/*
 * Result listener for starting service discovery. Success does nothing; failure clears the shared
 * discovering flag and passes the framework's reason code to MainActivity as message 1032.
 */
package com.dalbefen.signalapp.netwifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.dalbefen.signalapp.MainActivity;

final class DiscoverServicesListener implements WifiP2pManager.ActionListener {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int code) {
    	MainServiceIntent.discovering=false;
       Log.d("WIDI_RELATED","Problem, "+ code);      
		MainActivity.mainHandler.obtainMessage(1032, code).sendToTarget();

    }

}
