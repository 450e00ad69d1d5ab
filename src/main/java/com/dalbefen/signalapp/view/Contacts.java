/*
 * Fragment that shows stored contacts from the signaluser table in an expandable list with two
 * groups, Friends and Blocked. onCreate makes a fresh static contactGroups list. onCreateView
 * refills that list from the database each time the view is built, and item taps are forwarded by
 * position to a contact listener.
 */
package com.dalbefen.signalapp.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.b.ContactGroup;
import com.dalbefen.signalapp.b.ContactsAdapter;
import com.dalbefen.signalapp.netwifi.UserInfo;
import com.dalbefen.signalapp.view.items.ItemRegistry;

import java.util.ArrayList;

public class Contacts extends Fragment implements AdapterView.OnItemClickListener {


        private ExpandableListView groupList;
        private ContactsAdapter groupAdapter;
        private String paramOne;
    private String paramTwo;

    public Contacts() {
        // Required empty public constructor
    }

    /**
     * Static, so the current groups are reachable without the fragment; index 0 is Friends and
     * index 1 is Blocked.
     */
    public static ArrayList<ContactGroup> contactGroups;

    private ContactClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_list2, container, false);

        groupList = (ExpandableListView) view.findViewById(R.id.menulist);

        // Every row except _id 1 is read, and column positions follow createSignalUserTable.
        Cursor cursor = MainActivity.database.rawQuery("Select * from signaluser where _id != 1",null);
        cursor.moveToFirst();

        ArrayList<UserInfo> friendscl=new ArrayList<>();
        ArrayList<UserInfo> blockedcl=new ArrayList<>();

        ContactGroup friends = new ContactGroup();
        friends.setTitle("Friends");
        friends.setChildren(friendscl);

        ContactGroup blocked = new ContactGroup();
        blocked.setTitle("Blocked");
        blocked.setChildren(blockedcl);

        // An empty table leaves nothing to read, so the loop is skipped and both groups stay
        // empty.
        if(cursor.getCount()==0)
        {

        }
        else
        {
            do {


                // Columns 1 and 2 are username and detail, and 5 is deviceID. Column 8, the
                // blocked flag, both sets active and picks the group. Column 9 is timeStamp in
                // that schema.
                UserInfo ui=new UserInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                ui.setDeviceId(cursor.getString(5));
                ui.setNote(cursor.getString(9));
                ui.setActive(cursor.getInt(8)>0);

                if(cursor.getInt(8)>0)
                {
                    blockedcl.add(ui);
                }
                else
                {
                    friendscl.add(ui);
                }

            }while (cursor.moveToNext());
        }
        cursor.close();

        // Cleared and refilled in place so the adapter sees exactly the two groups each time the
        // view is rebuilt.
        contactGroups.clear();
        contactGroups.add(friends);
        contactGroups.add(blocked);

        groupAdapter = new ContactsAdapter(getActivity().getApplicationContext(), contactGroups);
        groupList.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
        groupList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }

        // onCreate runs before onCreateView, so the list exists when onCreateView clears it.
        contactGroups = new ArrayList<ContactGroup>();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so taps after that are ignored.
        clickListener = null;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int i, long l)
    {
        // Position i indexes ItemRegistry.items, and only that item's id is passed on.
        if (clickListener != null) {
            clickListener.onContactSelected(ItemRegistry.items.get(i).id);
        }
    }


}
