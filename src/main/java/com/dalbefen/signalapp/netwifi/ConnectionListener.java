/*
 * Runs a TCP server on port 4545 that serves one connection at a time on its own thread. Each
 * connection starts with an int code, followed by fields written with DataOutputStream, and the
 * code decides how the rest is read. Code 0 registers a newly joined device and spreads peer lists
 * through PeerNotifyTask, code 1 receives such a list, code 6 saves a file and code 7 delivers a
 * text message. Results go to the UI as Handler messages. shutdown closes the server socket, which
 * makes the blocked accept in run throw and end the loop.
 */
package com.dalbefen.signalapp.netwifi;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.view.ChatMessage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectionListener extends Thread {
	/**
	 * Bound in the constructor; closing it is what stops run.
	 */
	ServerSocket serverSocket = null;
	private Handler handler;         
    private final int maxThreads = 10;
    /**
     * Created with ten core threads. It is shut down when the bind fails, in shutdown, and when
     * run ends on an error.
     */
    private final ThreadPoolExecutor executor;
    
	public ConnectionListener(Handler mainHandler) throws IOException {
		executor = new ThreadPoolExecutor(maxThreads,maxThreads,10,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
		try {
			// Fixed port that GroupOwnerSendTask and PeerNotifyTask connect to. An IOException
			// here, such as the port already being in use, shuts the executor down and is rethrown
			// to the caller.
			serverSocket = new ServerSocket(4545);
			handler=mainHandler;
		} catch (IOException e) {
			e.printStackTrace();
			executor.shutdownNow();
		    throw e;
		}
	}

	/**
	 * Closing the socket makes the accept call in run throw, so the loop leaves through its outer
	 * catch.
	 */
	public void shutdown(){
	try{
		serverSocket.close();
				}catch(IOException e){
					e.printStackTrace();		
				}
				executor.shutdown();
    }

	public void run() {
		try {
			while (true) {
				// Blocks until a peer connects. Connections are handled one after another, so a
				// long file transfer holds up later senders.
				Socket accept = serverSocket.accept();
				try {
				InputStream inputstream = accept.getInputStream();
				DataInputStream st = new DataInputStream(inputstream);
				// Leading message code written by the sender. A code that matches no case reads
				// nothing more, and the connection is just closed.
				int code = st.readInt();
	            switch (code) {
			
					case 0: {
						
					// The joining device's user id, then its device id, in the order
					// GroupOwnerSendTask writes them.
					String user = st.readUTF();
					String imie = st.readUTF();
			        String ip=accept.getInetAddress().toString().trim().substring(1);
			        
			        UserInfo user_temp=new UserInfo(user,ip);	
			        user_temp.setDeviceId(imie);
			        MainActivity.mainHandler.obtainMessage(1029, user_temp).sendToTarget();
						String peer_ips=MainActivity.localUser.getIp()+":"+ip+":";
						String peer_imie=MainActivity.localUser.getDeviceId()+":"+imie+":";
						String peer_names=MainActivity.localUser.getUserId()+":"+user+":";
						// Strings are immutable, so this task keeps the two-entry lists. The
						// newcomer is told only about this device and itself, not about the peers
						// appended below.
						new PeerNotifyTask(this,ip,peer_ips,peer_imie,peer_names).execute("df");
						Iterator<PeerEntry> it = MainActivity.peers.iterator();
						
						while (it.hasNext()) {
					        PeerEntry entry = it.next();
                   
 						 // Only peers that are ready and not yet connected are added to the lists.
 						 if(!entry.getUser().isReady()||entry.getUser().isConnected()){        
 						  continue;
 						}	
					         	peer_ips=peer_ips+entry.getUser().getIp()+":";
					         	peer_imie=peer_imie+entry.getUser().getDeviceId()+":";
					         	peer_names=peer_names+entry.getUser().getUserId()+":";
						}
				        Iterator<PeerEntry> iterator = MainActivity.peers.iterator();
				        // Sends the full lists to every listed peer except the newcomer, matched
				        // by trimmed device id.
				        while (iterator.hasNext()) {
				            PeerEntry nextUser = iterator.next();
				            if(!nextUser.getUser().isReady()||nextUser.getUser().isConnected()) {
				            	continue;
				            }else if(nextUser.getUser().getDeviceId().equals(imie.trim())){
				            	continue;
				            }
				            new PeerNotifyTask(this,nextUser.getUser().getIp(),peer_ips,peer_imie,peer_names).execute("df");
				        }
						break;
					}
					case 6: {
						String username = st.readUTF();
						boolean groupe_chat=st.readBoolean();					
                    	String file_name = st.readUTF();
                    	String ip = accept.getInetAddress().toString().substring(1);
                        byte buf[] = new byte[1024];
                        int len;		               
                        String format = "jpg";
                        // The extension is taken only when the last dot follows the last path
                        // separator. "x/voice.3gp" gives "3gp", while "a.b/file" keeps the default
                        // "jpg".
                        int lastIndex = file_name.lastIndexOf('.');
                        int lastSeparatorIndex = Math.max(file_name.lastIndexOf('/'), file_name.lastIndexOf('\\'));
                        if (lastIndex > lastSeparatorIndex) {
                            format = file_name.substring(lastIndex + 1);
                        }
                    	// The file is named with a millisecond timestamp, so the sender's file
                    	// name only supplies the extension. createNewFile throws if the signalData
                    	// directory does not exist.
                    	File f = new File(Environment.getExternalStorageDirectory() + "/signalData/",System.currentTimeMillis()+"."+format);
                        f.createNewFile();
                    	OutputStream out = new FileOutputStream(f);
                        try {
                        // The file body has no length prefix: everything until the sender closes
                        // its stream is file data.
                        while ((len = st.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        } catch (IOException e) {
                            // A partial file is closed and deleted before the error reaches the
                            // per-connection catch.
                            out.close();
                            f.delete();
                            throw e;
                        }
                        out.close();
                        // The extension decides the message kind and Handler code. Files with
                        // other extensions stay on disk but are not reported.
                        if(format.equals("3gp")){
                        	ChatMessage msg=new ChatMessage(true,"SOUND",ip,f.getAbsolutePath(),username,groupe_chat);	
                        	handler.obtainMessage(1029, msg).sendToTarget();
                        }else if(format.equals("jpg")||format.equals("png")){
                        	ChatMessage msg=new ChatMessage(true,"IMG",ip,f.getAbsolutePath(),username,groupe_chat);		                    
                        	handler.obtainMessage(1026, msg).sendToTarget();
                        }else if(format.equals("mp4")){
                        	ChatMessage msg=new ChatMessage(true,"MEDIA",ip,f.getAbsolutePath(),username,groupe_chat);		                    
                        	handler.obtainMessage(1030, msg).sendToTarget();
                        }
						break;
					}
					case 1:{	
						 // Three lists in PeerNotifyTask's write order: addresses, device ids,
						 // then user names.
						 String ips = st.readUTF();
						  String nam = st.readUTF();
						  String userrs = st.readUTF();
						  Log.d("","Got all users "+userrs);
						  Log.d("CLIENT", "received Ip from group owner:" + ips+ " "+nam);
						  // split drops trailing empty strings, so "a:b:" yields two entries. The
						  // three lists must be the same length for index z to line up.
						  String[] ips_splt=ips.split(":");
						  String[] names_splt=nam.split(":");
						  String[] names_userss=userrs.split(":");
				        for(int z=0;z<ips_splt.length;z++){												
				        	// Skips blank or one-character address entries.
				        	if(ips_splt[z].trim().length()<=1){
				        		continue;
				        	}
						        UserInfo user_Growner_sent_temp=new UserInfo(names_userss[z]);				
								user_Growner_sent_temp.setStatusText("Signal app user");
								user_Growner_sent_temp.setDeviceId(names_splt[z].trim());
								user_Growner_sent_temp.setIp(ips_splt[z].trim());
							MainActivity.mainHandler.obtainMessage(1029, user_Growner_sent_temp).sendToTarget();
				        	}
						 break;
					}
					// Accepted and ignored.
					case 17:{
						break;
					}
					case 7: {
							String username = st.readUTF();
							boolean groupchat=st.readBoolean();
							String message = st.readUTF();
							// Unlike the other cases, this keeps the full string and strips the
							// slash when building the message.
							String ip = accept.getInetAddress().toString();
							ChatMessage m=new ChatMessage(message,username.trim(),ip.substring(1),groupchat);
							handler.obtainMessage(1025, m).sendToTarget();
							break;
					}
				}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
	            accept.close();
				}
			}
		} catch (IOException e) {
			Log.d("OxxBG", "Some error");
			try {
				if (serverSocket != null && !serverSocket.isClosed()) {
					serverSocket.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
			executor.shutdownNow();
		}

	}
}
