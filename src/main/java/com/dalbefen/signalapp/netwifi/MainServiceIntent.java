/*
 * Android service that drives Wi-Fi Direct for the app. onCreate starts the ConnectionListener
 * server; onStartCommand obtains the WifiP2pManager and channel, registers the broadcast receiver
 * and DNS-SD listeners, and advertises this user as a local service. Connection broadcasts lead to
 * onConnectionInfoAvailable, where a group owner starts service discovery and a client announces
 * itself to the owner. The manager, channel and service request are static so the static helpers
 * can reach them, so onStartCommand must run before connectToPeer or discoverServices.
 */
package com.dalbefen.signalapp.netwifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Handler;
import android.os.IBinder;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.view.ChatBubbleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainServiceIntent extends Service implements WifiP2pManager.ConnectionInfoListener, WifiP2pManager.PeerListListener {
	
	//Global variables and Object holders
	public static WifiP2pInfo connectionInfo;
	private static WifiP2pManager p2pManager;
	private static WifiP2pManager.Channel p2pChannel;
	private static WifiP2pDnsSdServiceRequest serviceRequest;
	public static String serviceName = "";
	public static ArrayList peers = new ArrayList();
	private BroadcastReceiver receiver = null;
	public static String serviceType="";
	private Handler handler = new Handler();
	public MainServiceIntent serviceInstance;
	private final IntentFilter intentFilter = new IntentFilter();
	private ConnectionListener server = null;
	/**
	 * Set when discovery starts. It is cleared by several action listeners and by the client
	 * branch of onConnectionInfoAvailable.
	 */
	public static boolean discovering=false;


	
	
	
	/**
	 * Hides the group view, then removes the group and the service request. Each call has its own
	 * try, so a failure in the first still lets the second run.
	 */
	public static void tearDown() {
		MainActivity.showGroup(false);
	    if (p2pManager!=null&&p2pChannel!=null) {
	    
	    try{
	    p2pManager.removeGroup(p2pChannel, new RemoveGroupListener());
		} catch (Exception e){
		}
	    try{
	    p2pManager.removeServiceRequest(p2pChannel, serviceRequest, new RemoveServiceRequestListener());
	    }catch(Exception e){	    	
	    }
	    }
	}
	
	  public static void connectToPeer(WifiP2pDevice targetDevice) {
			WifiP2pConfig config = new WifiP2pConfig();
		    config.deviceAddress = targetDevice.deviceAddress;
		    // Push-button WPS, so no PIN is exchanged.
		    config.wps.setup = WpsInfo.PBC;
		    p2pManager.connect(p2pChannel, config, new ConnectListener());  
	    }
		
	
	
	
	public static void restartDiscovery() {
		discoverServices();
	}
	
    /**
     * A new service request is created and stored on each call, so tearDown removes the latest
     * one.
     */
    private static void discoverServices() {
		discovering=true;
        serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
        //adding service request
        p2pManager.addServiceRequest(p2pChannel, serviceRequest, new AddServiceRequestListener());
        
        // discovering services like peers
        p2pManager.discoverServices(p2pChannel, new DiscoverServicesListener());		
	}
       
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {		
		connectionInfo = info;
		MainActivity.showGroup(true);
		// The owner records its own group address as the local user's ip, which ConnectionListener
		// puts first in the peer lists it sends.
		if (info.isGroupOwner) {			
			MainActivity.localUser.setIngroup(true);		
			MainActivity.localUser.setIp(info.groupOwnerAddress.getHostAddress());		
			discoverServices();
		} else {			
			discovering=false;
			// A client clears the discovering flag and sends its user info to the owner.
			new GroupOwnerSendTask(this).execute();
		}
	}
	 
	

	@Override
	public void onCreate() {
		intentFilter.addAction(
				WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
			intentFilter.addAction(
					WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
			intentFilter.addAction(
					WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
			intentFilter.addAction(
					WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		serviceInstance=this;
		try {
			// A failed bind is only logged, leaving server null.
			server = new ConnectionListener(ChatBubbleActivity.handler);
			server.start();
		} catch (Exception e) { 
           e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);	
		if(p2pManager!=null&&p2pChannel!=null){
		}
		// Closing the server socket lets the listener thread leave its accept loop.
		server.shutdown();
		server.interrupt();
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {		
		MainActivity.mainHandler.obtainMessage(1032, "SERVICE STarted").sendToTarget();		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sets the static manager and channel that connectToPeer, discoverServices and tearDown
		// use.
		p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
		p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
		receiver = new WiFiDirectBroadcastReceiver(p2pManager, p2pChannel,
				this);
		registerReceiver(receiver, intentFilter);
		WifiPeer peer=new WifiPeer();		
		p2pManager.setDnsSdResponseListeners(p2pChannel, new ServiceResponseListener(this,peer), new TxtRecordListener(this));
		// TXT record keys read back by TxtRecordListener on other devices. The values are taken
		// once here, so later changes to localUser are not advertised by this code.
		Map<String, String> configs = new HashMap<String, String>();
		configs.put("Username", MainActivity.localUser.getUserId());
		configs.put("Userstatus", MainActivity.localUser.getStatusText());
		configs.put("UserIMIE", MainActivity.localUser.getDeviceId());
		configs.put("Ingroup", String.valueOf(MainActivity.localUser.isIngroup()));
		WifiP2pDnsSdServiceInfo channelService = WifiP2pDnsSdServiceInfo.newInstance(
		        "_SignalUp", "_presence._tcp", configs);
		p2pManager.addLocalService(p2pChannel, channelService, new LocalServiceListener(this));
		// START_NOT_STICKY: after killing the service, the system does not recreate it unless a
		// new start intent arrives.
		return START_NOT_STICKY;
	}

}
