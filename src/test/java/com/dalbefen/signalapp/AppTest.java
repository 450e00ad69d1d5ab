package com.dalbefen.signalapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.dalbefen.signalapp.netwifi.PeerEntry;
import com.dalbefen.signalapp.netwifi.UserInfo;
import com.dalbefen.signalapp.stubs.ShadowWifiDirect;
import com.dalbefen.signalapp.view.ChatBubbleActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does, and talks to it over loopback as a peer would
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;
    /**
     * Every controller that is opened is kept here so that stop can destroy it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private ServiceController<MainServiceIntent> service;

    protected MainActivity launch() {
        // Static state outlives a test, so the fake Wi-Fi Direct, the peer list and the chat-open
        // flag are reset before each launch.
        ShadowWifiDirect.reset();
        MainActivity.peers.clear();
        MainActivity.chatOpen = false;
        activity = open(MainActivity.class, null);
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity can be tapped
        // at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts MainServiceIntent from the intent that MainActivity started it with; its ConnectionListener takes 4545. */
    protected void startService() {
        // Takes the next service start that the application recorded, so launch must have run
        // first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) delivers flags 0 and start id 1.
        service = Robolectric.buildService(MainServiceIntent.class, intent).create().startCommand(0, 1);
        idle();
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        for (ActivityController<?> controller : started) {
            // Each activity is paused, stopped and destroyed in that order.
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        // Runs every task due now on the main looper, including Handler messages posted from other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Sends what a peer sends to ConnectionListener: the code, then each field. */
    protected static void send(int code, Object... fields) throws Exception {
        // The socket closes when the block ends, which marks the end of the peer's message.
        try (Socket socket = new Socket("127.0.0.1", 4545)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(code);
            for (Object field : fields) {
                // Strings go as length-prefixed modified UTF-8 and booleans as one byte. Anything
                // else must be a byte array, written raw; any other type throws
                // ClassCastException.
                if (field instanceof String) {
                    out.writeUTF((String) field);
                } else if (field instanceof Boolean) {
                    out.writeBoolean((Boolean) field);
                } else {
                    out.write((byte[]) field);
                }
            }
        }
    }

    /** AvailableUser's list, whose first row is the pull-to-refresh header. */
    protected ListView peerList() {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /** Taps the peer's row in AvailableUser's list and opens the chat it starts, if any. */
    protected ChatBubbleActivity tapPeer(int index) {
        // Position and id are both shifted by one past the header row.
        peerList().performItemClick(null, index + 1, index + 1);
        // Opens the chat only if the tap started an activity; otherwise this returns null.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        return chat == null ? null : open(ChatBubbleActivity.class, chat);
    }

    /**
     * Adds the peer straight to the static list, with no handler message and no adapter refresh.
     */
    protected static UserInfo peer(String userId, String deviceId, String ip, boolean ready) {
        UserInfo user = new UserInfo(userId, ip);
        user.setDeviceId(deviceId);
        user.setReady(ready);
        MainActivity.peers.add(new PeerEntry(null, user));
        return user;
    }
}
