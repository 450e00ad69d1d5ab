/*
 * Exercises discovery and group handling end to end. Each test launches the app and its service,
 * then drives them with fake Wi-Fi Direct sightings, a pull-to-refresh gesture, loopback messages
 * to the listener, or connection-changed broadcasts. The tests check MainActivity's peer list, its
 * contact rows and the local user's flags. The group test also sends a chat text through this
 * device's own listener and waits for it to appear twice, once as sent and once as received.
 */
package com.dalbefen.signalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.dalbefen.signalapp.netwifi.UserInfo;
import com.dalbefen.signalapp.stubs.ShadowWifiDirect;
import com.dalbefen.signalapp.view.ChatBubbleActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryTest extends AppTest {

    @Before
    public void start() {
        launch();
        startService();
    }

    /**
     * Both the device address and the record's UserIMIE carry the same device id. Idling
     * afterwards lets the posted news reach the peer list.
     */
    private static void showNearby(String user, String status, String deviceId) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = deviceId;
        Map<String, String> record = new HashMap<>();
        record.put("Username", user);
        record.put("Userstatus", status);
        record.put("UserIMIE", deviceId);
        record.put("Ingroup", "false");
        ShadowWifiDirect.showNearby(device, record);
        idle();
    }

    @Test
    public void nearbyUserBecomesPeerRowAndContactOnce() {
        showNearby("Alice", "At the station", "alice-id");
        ListView list = peerList();
        // the list's first row is the pull-to-refresh header
        assertEquals(MainActivity.peers.get(0), list.getItemAtPosition(1));
        // getView at position 0 builds the first peer's row directly, so no header offset applies
        // here.
        TextView row = (TextView) MainActivity.peerAdapter.getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Alice", row.getText().toString());
        // The contact row holds the name and status from the service record.
        Cursor contact = MainActivity.database.rawQuery("Select username, detail from signaluser where deviceID = 'alice-id'", null);
        contact.moveToFirst();
        assertEquals("Alice", contact.getString(0));
        assertEquals("At the station", contact.getString(1));

        // seen again by the next discovery: still one peer and one contact
        MainServiceIntent.restartDiscovery();
        // Idle lets the repeated sighting reach the handler; the contains check and the deviceID
        // lookup keep one row and one contact.
        idle();
        assertEquals(1, MainActivity.peers.size());
        assertEquals(1, MainActivity.database.rawQuery("Select * from signaluser where deviceID = 'alice-id'", null).getCount());
    }

    @Test
    public void pullOnTheListDiscoversAgain() {
        // The disconnect comes first, and the sighting after it is checked to add nothing, so the
        // row found later can only come from the pull.
        connectionChanged(false, null);
        showNearby("Bob", "Hi", "bob-id");
        assertEquals(0, MainActivity.peers.size());

        // a finger pulls the list down
        View list = activity.findViewById(R.id.pull_to_refresh_listview);
        // Down, three moves and up, with y going from 10 to 800, make a long downward drag at x =
        // 50, 10 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] y = {10, 40, 60, 800, 800};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 50, y[i], 0));
        }
        // Two seconds of looper time let the refresh discover Bob and the list stop refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, MainActivity.peers.size());
        assertEquals("Bob", MainActivity.peers.get(0).getUser().getUserId());
        assertFalse(((PullToRefreshListView) list).isRefreshing());
    }

    @Test
    public void helloAndGroupListMarkPeersReady() throws Exception {
        // a hello cut short leaves the listener listening
        send(0);
        // The full hello carries a name and device id; the IP checked below is the loopback
        // address the test connected from.
        send(0, "Carol", "carol-id");
        // Polls because the socket message is handled asynchronously before it reaches the main
        // looper.
        waitFor(() -> MainActivity.peers.size() == 1 && MainActivity.peers.get(0).getUser().isReady());
        assertEquals("127.0.0.1", MainActivity.peers.get(0).getUser().getIp());

        // the owner's list names this device's own user first: it is left out
        send(1, "127.0.0.2:127.0.0.3:", MainActivity.localUser.getDeviceId() + ":dave-id:", MainActivity.localUser.getUserId() + ":Dave:");
        // Carol plus Dave; this device's own entry adds no row.
        waitFor(() -> MainActivity.peers.size() == 2);
        UserInfo dave = MainActivity.peers.get(1).getUser();
        assertEquals("Dave", dave.getUserId());
        assertTrue(dave.isReady());
        assertEquals("127.0.0.3", dave.getIp());
    }

    @Test
    public void groupFormedWithItsChatThenLostAsOwner() throws Exception {
        // Fakes the connection info the service will ask for: a formed group, owned by this
        // device, at the loopback address.
        WifiP2pManager manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        ShadowWifiDirect shadow = Shadow.extract(manager);
        // p2pChannel is a private static field, read by reflection, so the fake answers for the
        // channel the service actually uses.
        shadow.setConnectionInfo(ReflectionHelpers.getStaticField(MainServiceIntent.class, "p2pChannel"), info);
        WifiP2pGroup group = new WifiP2pGroup();
        group.setIsGroupOwner(true);
        connectionChanged(true, group);
        // The same broadcast again; the later count of two rows shows that a repeat adds no second
        // group row.
        connectionChanged(true, group);
        assertTrue(MainActivity.localUser.isIngroup());
        // The owner's IP comes from groupOwnerAddress, the loopback.
        assertEquals("127.0.0.1", MainActivity.localUser.getIp());

        // the group's row, once, opens the group chat, whose text reaches Erin (here this device's own listener)
        peer("Erin", "erin-id", "127.0.0.4", true);
        // The group row plus Erin.
        assertEquals(2, MainActivity.peers.size());
        // Index 0 is the group row, which showGroup always puts first.
        ChatBubbleActivity chat = tapPeer(0);
        // The Singal extra is false for a group chat; the default of true makes the check fail if
        // the extra is missing.
        assertFalse(chat.getIntent().getBooleanExtra("Singal", true));
        ((EditText) chat.findViewById(R.id.chat_edit_text1)).setText("Hi all");
        // Captured before sending, so the count is compared on the same adapter.
        RecyclerView.Adapter shown = ((RecyclerView) chat.findViewById(R.id.listView1)).getAdapter();
        int count = shown.getItemCount();
        chat.findViewById(R.id.enter_chat1).performClick();
        // shown as sent, then as received
        waitFor(() -> shown.getItemCount() == count + 2);

        // The assertions below match MainActivity.refreshGroups: the group row goes, Erin stays
        // but is not ready, the local user leaves the group and discovery restarts.
        connectionChanged(false, group);
        assertEquals(1, MainActivity.peers.size());
        assertFalse(MainActivity.peers.get(0).getUser().isReady());
        assertFalse(MainActivity.localUser.isIngroup());
        assertTrue(MainServiceIntent.discovering);
    }

    /**
     * Builds the broadcast sent when the Wi-Fi Direct connection changes, with CONNECTED or
     * DISCONNECTED network info and the given group. It idles afterwards so that receivers and the
     * handlers they post to have run.
     */
    private void connectionChanged(boolean connected, WifiP2pGroup group) {
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group);
        activity.sendBroadcast(intent);
        idle();
    }
}
