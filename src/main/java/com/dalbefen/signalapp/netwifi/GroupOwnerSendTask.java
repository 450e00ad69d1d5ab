/*
 * Background task a client runs once it has joined a group. It connects to the group owner on port
 * 4545 and announces this user with message code 0, which ConnectionListener answers by sending
 * peer lists back.
 */
package com.dalbefen.signalapp.netwifi;

import android.os.AsyncTask;

import com.dalbefen.signalapp.MainActivity;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

class GroupOwnerSendTask extends AsyncTask<String,Void,String>{
	 byte buf[]  = new byte[1024];
	 Socket socket;
	 final MainServiceIntent service;
	
	 GroupOwnerSendTask(MainServiceIntent serv){
		 service=serv;
	 }
	 protected String sendUserInfo(String... params) {
	      socket = new Socket();
	        try {	            
	               socket.setReuseAddress(true);	               
				    socket.bind(null);
		            // Needs MainServiceIntent.connectionInfo, which onConnectionInfoAvailable sets
		            // before starting this task. The connect times out after 5000 ms.
		            socket.connect(new InetSocketAddress(MainServiceIntent.connectionInfo.groupOwnerAddress.getHostAddress(), 4545),5000);
		            DataOutputStream st = new DataOutputStream(socket.getOutputStream());
		            // Field order must match case 0 of ConnectionListener: code, user id, then
		            // device id.
		            st.writeInt(0);
		            st.writeUTF(MainActivity.localUser.getUserId());
		            st.writeUTF(MainActivity.localUser.getDeviceId());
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
			return sendUserInfo(params);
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
