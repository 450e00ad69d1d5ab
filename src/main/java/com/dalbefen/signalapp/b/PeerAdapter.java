/*
 * Binds each PeerEntry to a two-line system list row: the user id, with its count, on top and the
 * status text below.
 */
package com.dalbefen.signalapp.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbefen.signalapp.netwifi.PeerEntry;
import com.dalbefen.signalapp.netwifi.UserInfo;

import java.util.List;

/**
 * A row per user nearby: its user id with the unread count, and its status
 */
public class PeerAdapter extends ArrayAdapter<PeerEntry> {

	public PeerAdapter(Context c, List<PeerEntry> peers) {
		super(c, android.R.layout.simple_list_item_2, android.R.id.text1, peers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter reuses or inflates the row and fills text1 from the item's toString; both
		// lines are then overwritten.
		View view = super.getView(position, convertView, parent);
		// The count is appended only when positive: id "u1" with count 3 shows "u1 (3)", while
		// count 0 shows "u1".
		UserInfo user = getItem(position).getUser();
		((TextView) view.findViewById(android.R.id.text1)).setText(user.getUserId() + (user.getCount() > 0 ? " (" + user.getCount() + ")" : ""));
		((TextView) view.findViewById(android.R.id.text2)).setText(user.getStatusText());
		return view;
	}
}
