/*
 * Checks the contact groups in the main screen's menu list and the entries of its info list.
 * Contacts are inserted as raw signaluser rows, and the activity is launched again so its adapters
 * read them: a row with blocked = 1 goes under Blocked, and a row with 0 goes under Friends. The
 * Block and Unblock buttons must move a contact between the groups at once and write the flag back
 * to the row. The info tests drive InfoAdapter's view holders by hand, and the rate entry is
 * checked against Robolectric's package manager, which resolves the intents the test registers.
 */
package com.dalbefen.signalapp.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalbefen.signalapp.AppTest;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContactsTest extends AppTest {

    /**
     * Inserts a contact row directly, where since is the timeStamp text that the list shows after
     * "Contact Since:".
     */
    private static void store(String name, String detail, String deviceId, int blocked, String since) {
        ContentValues cv = new ContentValues();
        cv.put("username", name);
        cv.put("detail", detail);
        cv.put("deviceID", deviceId);
        cv.put("blocked", blocked);
        cv.put("timeStamp", since);
        MainActivity.database.insert("signaluser", null, cv);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The device id must already be stored, because getInt fails on a cursor that has no row.
     */
    private static int blocked(String deviceId) {
        Cursor row = MainActivity.database.rawQuery("Select blocked from signaluser where deviceID = ?", new String[]{deviceId});
        row.moveToFirst();
        return row.getInt(0);
    }

    @Test
    public void contactsListedByFlagAndBlockUnblockStored() {
        launch();
        store("Lea", "Out running", "lea-id", 0, "2026-03-04 05:06:07");
        store("Max", "Busy", "max-id", 1, "2026-01-02 03:04:05");
        // The first launch creates the database and the local user, and this second launch makes
        // the adapters read the rows just stored.
        launch();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.menulist);
        ContactsAdapter adapter = (ContactsAdapter) list.getExpandableListAdapter();
        assertEquals("Friends", ((ContactGroup) adapter.getGroup(0)).getTitle());
        assertEquals("Blocked", ((ContactGroup) adapter.getGroup(1)).getTitle());
        // the local user, row 1, is no contact
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        View lea = adapter.getChildView(0, 0, true, null, list);
        // The stored timestamp is shown as a short month name, the day, hours and minutes, with no
        // year or seconds.
        assertEquals("Lea|Out running|Contact Since: Mar 04 05:06|Block", text(lea, R.id.userdisplayname) + "|"
                + text(lea, R.id.userdetail) + "|" + text(lea, R.id.userdisplaystatus) + "|" + text(lea, R.id.button1));
        View max = adapter.getChildView(1, 0, true, null, list);
        assertEquals("Max|Unblock", text(max, R.id.userdisplayname) + "|" + text(max, R.id.button1));

        lea.findViewById(R.id.button1).performClick();
        // Blocking Lea empties Friends and appends her after Max, so she becomes the second child
        // of Blocked, which is the one unblocked below.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(1, blocked("lea-id"));

        adapter.getChildView(1, 1, true, null, list).findViewById(R.id.button1).performClick();
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(0, blocked("lea-id"));
    }

    private static void takenBy(String packageName, String url) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app);
    }

    @Test
    public void rateOpensStoreOrElseWebPage() {
        launch();
        String store = "market://details?id=com.dalbefen.signalapp";
        String web = "http://play.google.com/store/apps/details?id=com.dalbefen.signalapp";
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered app resolves, and that lets the web page be the fallback once the store is
        // removed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        takenBy("com.store", store);
        takenBy("com.browser", web);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.infolist);
        InfoAdapter adapter = (InfoAdapter) list.getAdapter();
        // View type 1 is the rate entry, and it is bound at the last position, where the launched
        // info list holds the "Rate the app!" text.
        RateHolder rate = (RateHolder) adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(rate, adapter.getItemCount() - 1);
        assertEquals("Rate the app!", rate.rateText.getText().toString());

        rate.rateText.performClick();
        assertEquals(store, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // With the store's resolver removed, the market intent finds no app, so the second tap
        // must fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), "com.store");
        rate.rateText.performClick();
        assertEquals(web, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoListShowsItsQuestionsAndAnswers() {
        RecyclerView list = (RecyclerView) launch().findViewById(R.id.infolist);
        InfoAdapter adapter = new InfoAdapter(new AboutItem[]{
                new AboutItem("clipart", ""), new AboutItem("Is it free?", "Yes."), new AboutItem("Rate", "")});
        // The first item gets type 2 and the last gets type 1, while the middle item's type is
        // read back from the adapter to build an InfoHolder.
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        InfoHolder item = (InfoHolder) adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(item, 1);
        assertEquals("Is it free?", item.questionText.getText().toString());
        assertEquals("Yes.", item.answerText.getText().toString());
        RateHolder picture = (RateHolder) adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(picture, 0);
        // A rate holder bound to the picture item hides its rate text, so one holder class serves
        // both the picture row and the rate row.
        assertEquals(View.GONE, picture.rateText.getVisibility());
    }
}
