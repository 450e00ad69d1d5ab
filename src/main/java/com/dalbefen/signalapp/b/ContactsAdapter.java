/*
 * Feeds an expandable contact list whose groups are ContactGroup objects, drawing each contact row
 * with a name, status, contact-since line, letter avatar and block toggle. Rows are recycled
 * through a ContactViewHolder stored as the view's tag, and each bind attaches a new
 * BlockClickListener for the contact shown. Before counting, getChildrenCount moves contacts
 * between the first two groups by their isActive flag, so a toggle followed by
 * notifyDataSetChanged moves the contact.
 */
package com.dalbefen.signalapp.b;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.netwifi.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ContactsAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Month abbreviation, two-digit day, then 24-hour time, used for the contact-since line.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm");
	private ArrayList<ContactGroup> groups;
	private Context context;

	public ContactsAdapter(Context c, ArrayList<ContactGroup> groups){
		this.context = c;
		this.groups = groups;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<UserInfo> chList = groups.get(groupPosition).getChildren();
        return chList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final UserInfo child = (UserInfo) getChild(groupPosition, childPosition);
		ContactViewHolder holder;

		// A new view gets its holder, tinted button and avatar built once here. The recycled
		// branch below only refreshes the text, date, deviceId and button label.
		if(convertView == null){
			holder = new ContactViewHolder(this);
			
			LayoutInflater c = LayoutInflater.from(context);
			convertView =c.inflate(R.layout.contact_view, null, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.userdisplayname);
			holder.detailText = (TextView) convertView.findViewById(R.id.userdetail);
			holder.statusText = (TextView) convertView.findViewById(R.id.userdisplaystatus);
			holder.avatar = (ImageView) convertView.findViewById(R.id.userstatusicon);
			holder.blockButton = (Button) convertView.findViewById(R.id.button1);
			holder.deviceId = child.getDeviceId();
			holder.blockButton.getBackground().setColorFilter(MainActivity.themeColor, PorterDuff.Mode.MULTIPLY);
			if(child.isActive()){
				holder.blockButton.setText("Unblock");
			} else{
				holder.blockButton.setText("Block");
			}
			
			holder.nameText.setText(child.getUserId());
			// An empty status text shows "Signal User" instead.
			holder.detailText.setText(child.getStatusText().length() == 0 ? "Signal User" : child.getStatusText());
			// The note is expected as yyyy-MM-dd HH:mm:ss in English. If parsing fails, the status
			// line keeps its inflated text here, while a recycled row clears it.
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			try{
				Log.d("D", "Date is "+ child.getNote());
				Date d = inputFormat.parse(child.getNote());
				holder.statusText.setText("Contact Since: " + dateFormat.format(d.getTime()));
			} catch(Exception e){
				
			}

			// The avatar is the first character of the user id on a gray rounded rectangle with
			// corner radius 10; an empty id makes substring throw.
			TextDrawable avatarDrawable = TextDrawable.builder().buildRoundRect(child.getUserId().substring(0, 1), Color.GRAY, 10);
			holder.avatar.setImageDrawable(avatarDrawable);
			holder.blockButton.setTag(holder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ContactViewHolder) convertView.getTag();
			holder.nameText.setText(child.getUserId());
			holder.detailText.setText(child.getStatusText().length() == 0 ? "Signal User" : child.getStatusText());
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date d;
			try {
				d = inputFormat.parse(child.getNote());
				holder.statusText.setText("Contact Since: " + dateFormat.format(d.getTime()));
			} catch (Exception e) {
				holder.statusText.setText("");
			}
			holder.deviceId = child.getDeviceId();
			if(child.isActive()){
				holder.blockButton.setText("Unblock");
			} else{
				holder.blockButton.setText("Block");
			}
			
		}
		
		// A new listener on each bind ties the click to the contact now shown, not to the one the
		// recycled view first held.
		holder.blockButton.setOnClickListener(new BlockClickListener(this, child, holder));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
			// Needs at least two groups: index 0 collects contacts whose isActive is false, and
			// index 1 those whose isActive is true.
			ArrayList<UserInfo> activeList = groups.get(0).getChildren();
			ArrayList<UserInfo> blockedList = groups.get(1).getChildren();
			
			for(int c=0; c < activeList.size(); c++){
				if(activeList.get(c).isActive()){
					blockedList.add(activeList.get(c));
					activeList.remove(c);
					// Stepping back after a removal rechecks the index the next entry slid into.
					// With [A active, B inactive], A moves, c returns to 0 and B is checked.
					c--;
				}
			}
			
			// Entries just moved in are active and stay. Only entries whose flag was cleared, as
			// by a block-button click, go back to group 0.
			for(int d=0; d < blockedList.size(); d++){
				if(!blockedList.get(d).isActive()){
					activeList.add(blockedList.get(d));
					blockedList.remove(d);
					d--;
				}
			}
			
			groups.get(0).setChildren(activeList);
			groups.get(1).setChildren(blockedList);
			
			// The requested group's size is read only after regrouping, so the count reflects the
			// current flags.
			ArrayList<UserInfo> chList = groups.get(groupPosition).getChildren();
	        return chList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ContactGroup group = (ContactGroup) getGroup(groupPosition);
		
		if(convertView == null){
			LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Header rows are inflated once and reused; only the title and theme color are set
			// again.
			convertView = inf.inflate(R.layout.listgroup, null);
		}
		
		TextView tv = (TextView)convertView.findViewById(R.id.lblListHeader);
		tv.setTextColor(MainActivity.themeColor);
		tv.setText(group.getTitle());
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	

}
