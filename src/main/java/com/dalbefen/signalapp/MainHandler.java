/*
 * Runs on the main looper and turns news about nearby users into peer-list changes. Code 1031 adds
 * an advertising device's row once and stores it as a contact, 1029 marks a group member ready and
 * copies its IP, and 1030 restarts discovery. Every message, unknown codes included, ends by
 * refreshing the peer adapter. The one exception is a 1029 about this device's own user, which
 * returns early.
 */
package com.dalbefen.signalapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.dalbefen.signalapp.netwifi.PeerEntry;
import com.dalbefen.signalapp.netwifi.UserInfo;

/**
 * MainActivity.mainHandler: what the Wi-Fi Direct service learns about the users nearby reaches the peer list here
 */
class MainHandler extends Handler {

    MainHandler() {
        // The main looper lets any thread post here while list changes stay on the UI thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1031: {
                // a nearby device advertises the app's service
                PeerEntry entry = (PeerEntry) msg.obj;
                // Uses PeerEntry equality, so a device seen again by later discovery keeps one
                // row; the contact check below runs either way.
                if (!MainActivity.peers.contains(entry)) {
                    MainActivity.peers.add(entry);
                }
                storeContact(entry.getUser());
                break;
            }
            case 1029: {
                // a user joined the group
                UserInfo user = (UserInfo) msg.obj;
                // The group's members include this device's own user, who must not become a peer
                // row.
                if (user.getDeviceId().equals(MainActivity.localUser.getDeviceId())) {
                    return;
                }
                // A temporary entry used only as the key for indexOf; if a row already exists,
                // that row is updated and this one is dropped.
                PeerEntry entry = new PeerEntry(null, user);
                int index = MainActivity.peers.indexOf(entry);
                if (index < 0) {
                    MainActivity.peers.add(entry);
                } else {
                    entry = MainActivity.peers.get(index);
                }
                entry.getUser().setReady(true);
                // The IP always comes from the message and replaces any IP the existing row held.
                entry.getUser().setIp(user.getIp());
                break;
            }
            case 1030:
                MainServiceIntent.restartDiscovery();
                break;
            default:
                break;
        }
        MainActivity.peerAdapter.notifyDataSetChanged();
    }

    private void storeContact(UserInfo user) {
        // Inserts a signaluser row only when no row has this device id, so repeated sightings
        // leave a single contact holding the first name, status and IP seen.
        Cursor cursor = MainActivity.database.rawQuery("Select _id from signaluser where deviceID = ?", new String[]{user.getDeviceId()});
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("username", user.getUserId());
            cv.put("detail", user.getStatusText());
            cv.put("IP", user.getIp());
            cv.put("deviceID", user.getDeviceId());
            MainActivity.database.insert("signaluser", null, cv);
        }
        cursor.close();
    }
}
