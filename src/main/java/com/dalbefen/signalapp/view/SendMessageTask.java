/*
 * Runs in the background. It connects to port 4545 at the target address and writes a code, the
 * current user's id and the group flag. It then writes either the text as UTF or the file name
 * followed by the file's raw bytes, and closes. onPostExecute afterwards reports the message's
 * list position to the listener, whether or not the send succeeded.
 */
package com.dalbefen.signalapp.view;

import android.os.AsyncTask;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.MessageListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a text (code 7) or a file (code 6) to a peer's ConnectionListener
 */
class SendMessageTask extends AsyncTask<String,Void,String> {
    /**
     * The copy buffer for files, up to 1024 bytes per read.
     */
    byte buf[] = new byte[1024];
    Socket socket;
    final MessageListener listener;
    final String targetAddress, data;
    final boolean attachment, groupChat;
    final int position;

    /**
     * The shorter constructor passes single as false, so it sends a group message.
     */
    SendMessageTask(MessageListener listener, String target, boolean toGroupOwner, boolean attachment, String data, int pos) {
        this(listener, target, toGroupOwner, attachment, data, false, pos);
    }

    SendMessageTask(MessageListener listener, String target, boolean toGroupOwner, boolean attachment, String data, boolean single, int pos) {
        this.listener = listener;
        this.targetAddress = target;
        this.attachment = attachment;
        this.data = data;
        // The flag sent on the wire is the opposite of single.
        this.groupChat = !single;
        this.position = pos;
    }

    @Override
    protected String doInBackground(String... params) {
        socket = new Socket();
        try {
            // Waits at most 5000 ms for the connection before throwing.
            socket.connect(new InetSocketAddress(targetAddress, 4545), 5000);
            DataOutputStream st = new DataOutputStream(socket.getOutputStream());
            st.writeInt(attachment ? 6 : 7);
            st.writeUTF(MainActivity.currentUser.getUserId());
            st.writeBoolean(groupChat);
            if (attachment) {
                File file = new File(data);
                st.writeUTF(file.getName());
                // File bytes follow the name with no length prefix, so the receiver can only find
                // the end when the stream closes.
                try (FileInputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        st.write(buf, 0, len);
                    }
                }
            } else {
                st.writeUTF(data);
            }
            st.flush();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and the socket is closed; the task still returns Done.
            try {
                socket.close();
            } catch (Exception closed) {
            }
        }
        return "Done";
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, even after a failed send.
        listener.onMessageAdded(position);
    }
}
