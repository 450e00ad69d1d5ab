/*
 * Opens the app's SQLite database, creating its tables and this device's own user row on the first
 * run, then applies that user's theme, builds the tabbed main screen and the about list, and
 * starts MainServiceIntent. Its static fields are state that other classes share: the database,
 * the local and current user, the peer list with its adapter, and mainHandler, a MainHandler that
 * changes the peer list on the main thread. refreshGroups and showGroup change the peer list from
 * outside. Both need onCreate to have run first, because they use localUser and peerAdapter.
 */
package com.dalbefen.signalapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.dalbefen.signalapp.b.AboutItem;
import com.dalbefen.signalapp.b.InfoAdapter;
import com.dalbefen.signalapp.b.PeerAdapter;
import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.dalbefen.signalapp.netwifi.PeerEntry;
import com.dalbefen.signalapp.netwifi.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class MainActivity extends ActionBarActivity {

    /**
     * Set in onCreate and null until then, so nothing may query it before MainActivity has been
     * created.
     */
    public static SQLiteDatabase database;

    // this device's own user, the signaluser row with thisuser=1
    public static UserInfo localUser;
    /**
     * Starts as the same object as localUser, not a copy; SendMessageTask writes its user id as
     * the sender of each message.
     */
    public static UserInfo currentUser;

    /**
     * Rows of the peer list. MainHandler appends to it and showGroup keeps the group row at index
     * 0. Duplicates are found with contains, indexOf and remove, so they follow PeerEntry's
     * equals.
     */
    public static ArrayList<PeerEntry> peers = new ArrayList<>();
    public static PeerAdapter peerAdapter;
    /**
     * Created when the class loads and bound to the main looper, so a message posted from any
     * thread changes peers on the UI thread.
     */
    public static Handler mainHandler = new MainHandler();

    // the row of the group this device is in, which opens the group chat
    public static final PeerEntry group = new PeerEntry(null, new UserInfo("Group chat", ""));

    static {
        // Gives the fixed group row its device id and status text, and marks it connected, before
        // any list can show it.
        group.getUser().setDeviceId("group");
        group.getUser().setStatusText("Everyone in the group");
        group.getUser().setConnected(true);
    }

    /**
     * While false, ChatHandler raises the sender row's unread count for each received message.
     */
    public static boolean chatOpen = false;
    /**
     * colorPrimary of the local user's chosen style, read only after setTheme.
     */
    public static int themeColor;
    public static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTheme, because the style comes from localUser, which openDatabase
        // reads.
        openDatabase();

        setTheme(ChatDatabase.styleResourceFor(localUser.getStyle()));
        TypedValue color = new TypedValue();
        // Resolving after setTheme yields the chosen style's colour rather than the manifest
        // theme's.
        getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        themeColor = color.data;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // received files and recordings go there
        new File(Environment.getExternalStorageDirectory(), "signalData").mkdirs();

        peerAdapter = new PeerAdapter(this, peers);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        RecyclerView info = (RecyclerView) findViewById(R.id.infolist);
        info.setLayoutManager(new LinearLayoutManager(this));
        info.setAdapter(new InfoAdapter(new AboutItem[]{
                new AboutItem("clipart", ""),
                new AboutItem("What is Signal app?", "A chat with the phones around you over Wi-Fi Direct, with no network needed."),
                new AboutItem("How do I find people?", "Pull down the Available list: users nearby show up, and a tap on a ready one opens the chat."),
                new AboutItem("What can I send?", "Texts, photos, videos and voice messages."),
                new AboutItem("Rate", "")}));

        // Runs on each creation; starting a service that is already running only delivers another
        // start command.
        startService(new Intent(this, MainServiceIntent.class));
    }

    /**
     * Version 0 means a new file. It creates the five tables and inserts this device's user as row
     * 1, with the phone model as name, a random UUID as device id and the blue style. It then sets
     * version 1 so this block runs once per install.
     */
    private void openDatabase() {
        database = openOrCreateDatabase("signalapp.db", MODE_PRIVATE, null);
        if (database.getVersion() == 0) {
            database.execSQL(ChatDatabase.createSignalUserTable);
            database.execSQL(ChatDatabase.createChatNodeTable);
            database.execSQL(ChatDatabase.createChatUserTable);
            database.execSQL(ChatDatabase.createChatRevisionTable);
            database.execSQL(ChatDatabase.createConnectionsTable);
            ContentValues cv = new ContentValues();
            cv.put("_id", 1);
            cv.put("username", Build.MODEL);
            cv.put("detail", ChatDatabase.defaultStatus);
            cv.put("deviceID", UUID.randomUUID().toString());
            cv.put("thisuser", 1);
            cv.put("style", "R.style.AppTheme_Blue");
            database.insert("signaluser", null, cv);
            database.setVersion(1);
        }

        // Columns are read by position, so the indexes follow signaluser's column order: 1 to 3
        // feed the UserInfo constructor, 5 is the device id and 7 is the style. The row with
        // thisuser = 1 must exist.
        Cursor cursor = database.rawQuery("Select * from signaluser where thisuser = 1", null);
        cursor.moveToFirst();
        localUser = new UserInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3));
        localUser.setDeviceId(cursor.getString(5));
        localUser.setStyle(cursor.getString(7));
        cursor.close();
        // The same object, so a change through either field shows in both.
        currentUser = localUser;
    }

    /**
     * The group that this device owned is gone
     */
    public static void refreshGroups() {
        // Peers became ready when they joined a group (MainHandler, code 1029), so with the group
        // gone no peer stays ready.
        for (PeerEntry entry : peers) {
            entry.getUser().setReady(false);
        }
        localUser.setIngroup(false);
        MainServiceIntent.restartDiscovery();
        showGroup(false);
    }

    /**
     * Shows the group's row at the top of the peer list, once, or takes it away
     */
    public static void showGroup(boolean shown) {
        // Removing before adding keeps at most one group row, even if this is called twice with
        // true; remove drops the first entry equal to group.
        peers.remove(group);
        if (shown) {
            peers.add(0, group);
        }
        // Needs peerAdapter, so this only works after onCreate.
        peerAdapter.notifyDataSetChanged();
    }
}
