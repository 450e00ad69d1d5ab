/*
 * Checks what a first start of the main activity sets up and what a later start reuses. Each test
 * launches the activity and then reads MainActivity's static database and fields directly, so the
 * checks see the state the app keeps between starts. The first test covers the local user's row,
 * the main screen's lists, the data folder and the started service; the second covers how a stored
 * style name becomes a theme.
 */
package com.dalbefen.signalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.MainServiceIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MainActivityTest extends AppTest {

    @Test
    public void launchMakesLocalUserListsAndStartsService() {
        launch();
        // The local user is the one row flagged thisuser = 1, and a first start must create it
        // with _id 1, the default status and the Blue style name.
        Cursor row = MainActivity.database.rawQuery("Select _id, username, detail, deviceID, style from signaluser where thisuser = 1", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals(ChatDatabase.defaultStatus, row.getString(2));
        assertEquals("R.style.AppTheme_Blue", row.getString(4));
        assertEquals(row.getString(1), MainActivity.localUser.getUserId());
        assertEquals(row.getString(3), MainActivity.localUser.getDeviceId());
        assertSame(MainActivity.localUser, MainActivity.currentUser);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Available", tabs.getTabAt(0).getText());
        assertEquals("Contacts", tabs.getTabAt(1).getText());
        // The peer list wraps its adapter in a HeaderViewListAdapter, as a ListView does once it
        // has a header or footer, so the test unwraps it before comparing.
        assertSame(MainActivity.peerAdapter, ((HeaderViewListAdapter) peerList().getAdapter()).getWrappedAdapter());
        assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.menulist)).getExpandableListAdapter().getGroupCount());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.infolist)).getAdapter().getItemCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "signalData").isDirectory());
        assertEquals(MainServiceIntent.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // the next start finds the same user
        launch();
        // The cursor still holds the row read after the first start, so this compares the new
        // start's device id with the one created first.
        assertEquals(row.getString(3), MainActivity.localUser.getDeviceId());
        assertEquals(1, MainActivity.database.rawQuery("Select * from signaluser", null).getCount());
    }

    @Test
    public void storedStyleGivesItsThemeAndUnknownGivesBlue() {
        launch();
        for (String colour : new String[]{"Purple", "Blue", "Red", "Pink", "Orange", "Green"}) {
            // Each theme is looked up by its resource name, so the mapping is checked against each
            // colour's real style id rather than a copied table.
            int theme = activity.getResources().getIdentifier("AppTheme_" + colour, "style", activity.getPackageName());
            assertEquals(theme, ChatDatabase.styleResourceFor("R.style.AppTheme_" + colour));
        }
        assertEquals(R.style.AppTheme_Blue, ChatDatabase.styleResourceFor("R.style.AppTheme_Black"));

        // the user's style colours the app
        ContentValues cv = new ContentValues();
        cv.put("style", "R.style.AppTheme_Red");
        // Only the stored style changes here, so the theme colour after the next launch can only
        // come from reading that row back.
        MainActivity.database.update("signaluser", cv, "_id = 1", null);
        launch();
        assertEquals(0xFFD32F2F, MainActivity.themeColor);
    }
}
