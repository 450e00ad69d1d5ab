/*
 * Background task that sends peer lists to one device on port 4545 with message code 1.
 * ConnectionListener builds these lists when a new device joins.
 */
package com.dalbefen.signalapp.netwifi;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

class PeerNotifyTask extends  AsyncTask<String,Void,String>{
	Socket socket;
	final ConnectionListener owner ;
	String targetAddress,ipList,imeiList,nameList;
	public PeerNotifyTask(ConnectionListener serv,String target,String p_ips,String p_im,String p_n) {
		owner=serv;
		targetAddress=target;
		ipList=p_ips;
		imeiList=p_im;
		nameList=p_n;
	}
	
	protected String sendInfo(String... params) {
		socket = new Socket();
		try {
			socket.bind(null);
			socket.connect(new InetSocketAddress(targetAddress, 4545),5000);
			DataOutputStream st = new DataOutputStream(socket.getOutputStream());
			// The order of these writes must match case 1 of ConnectionListener, which reads
			// addresses, device ids, then names.
			st.writeInt(1);
			st.writeUTF(ipList);
            st.writeUTF(imeiList);
            st.writeUTF(nameList);
            st.flush();
            st.close();
		} catch (Exception e) {
			try {
				socket.close();
			} catch (Exception closed) {
			}
		}
		return "Done";

	}

	protected void onResult(String result) {

	}

	protected void onProgress(Void... params) {
		
	}

	@Override
	protected String doInBackground(String... params) {
		return sendInfo(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		onProgress(values);
	}

}
