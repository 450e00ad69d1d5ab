/*
 * Flips a contact's block state on click. A contact whose isActive is true is written as blocked=0
 * and set inactive; otherwise it is written as blocked=1 and set active.
 */
package com.dalbefen.signalapp.b;

import android.content.ContentValues;
import android.view.View;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.netwifi.UserInfo;

class BlockClickListener implements View.OnClickListener{
	
		final UserInfo contact;
		final ContactsAdapter adapter;
		final ContactViewHolder holder;
		
		BlockClickListener(final ContactsAdapter adapter, final UserInfo contact, 
				final ContactViewHolder holder){
			this.adapter = adapter;
			this.contact = contact;
			this.holder = holder;
		}

	@Override
	public void onClick(View arg0) {
		ContentValues u = new ContentValues();
		if(contact.isActive()){
			u.put("blocked", 0);
			contact.setActive(false);
		} else{
			u.put("blocked", 1);
			contact.setActive(true);
		}
		// The row is matched by the holder's deviceId, which getChildView resets on every bind.
		// The refresh makes getChildrenCount move the contact into the other group.
		MainActivity.database.update("signaluser", u, "deviceID=?", new String[]{ this.holder.deviceId });
		adapter.notifyDataSetChanged();
	}
	
}
