/*
 * Fragment that lists nearby peers in a pull-to-refresh list backed by the shared
 * MainActivity.peerAdapter, and opens a chat when a row is tapped. The peer's state decides
 * between a group chat, a one-to-one chat tied to a stored chat id, or a toast. A refresh is also
 * scheduled shortly after the fragment is created.
 */
package com.dalbefen.signalapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.ChatNodeLookup;
import com.dalbefen.signalapp.netwifi.PeerEntry;

public class AvailableUser extends Fragment implements AdapterView.OnItemClickListener {

    public PullToRefreshListView listView;
        private String paramOne;
    private String paramTwo;

    public AvailableUser() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        listView.getRefreshableView().setAdapter(MainActivity.peerAdapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new RefreshListener(this));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }


        // Handler() binds to the looper of the thread running onCreate, the main thread, so
        // DelayedRefreshTask runs there 300 ms later.
        new Handler().postDelayed(new DelayedRefreshTask(this), 300);

    }

    @Override
    public void onItemClick(AdapterView av, View view, int i, long l)
    {
        Log.d("Clickded","Pos"+i);

        // The list position is shifted down by one before indexing MainActivity.peers, so list row
        // 1 maps to peers[0].
        PeerEntry entry=MainActivity.peers.get(i-1);
        // A connected peer opens the chat with Singal=false, which ChatBubbleActivity treats as
        // group mode; the peer's count is zeroed before the activity starts.
        if(entry.getUser().isConnected())
        {
            Intent in=new Intent(getActivity(), ChatBubbleActivity.class);
            in.putExtra("Singal",false);

            MainActivity.chatOpen=true;
            entry.getUser().count=0;

            startActivity(in);
        }
        else if(entry.getUser().isReady())
        {
            // Look if we have some chat id already
            ChatNodeLookup node=ChatDatabase.findChatNode(entry.getUser().getDeviceId());
            // A ready peer gets a one-to-one chat. Its device id is looked up in chatnode and a
            // row is created when none exists, so repeat taps reuse the same chat id and its saved
            // history.
            long id=0;
            if(node.found)
            {
                id=node.chatId;
            }
            else
            {
                // make new chat id
                id=ChatDatabase.insertChatNode(entry.getUser().getDeviceId());
            }


            Intent in=new Intent(getActivity(), ChatBubbleActivity.class);
            in.putExtra("Singal",true);
            in.putExtra("loadold",true);
            // IMIE carries the peer's IP address, which ChatBubbleActivity keeps as the single
            // send target.
            in.putExtra("IMIE",entry.getUser().getIp());
            // The chat id travels as a string; because loadold is set, ChatBubbleActivity parses
            // it back and restores up to 40 saved messages.
            in.putExtra("chatid",String.valueOf(id));
            MainActivity.chatOpen=true;
            entry.getUser().count=0;

            startActivity(in);
        }
        else
        {
            Toast.makeText(getActivity(),"Looks like you are not yet connected!",Toast.LENGTH_SHORT).show();
        }
    }


}
