/*
 * Plain holder for one contact row's views and device id; its fields are assigned by the caller,
 * and it keeps the adapter passed in.
 */
package com.dalbefen.signalapp.b;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    TextView nameText;
    TextView detailText;
    TextView statusText;
    ImageView avatar;
    Button blockButton;
    String deviceId;
    final ContactsAdapter adapter;
    ContactViewHolder(final ContactsAdapter adapter) {
        this.adapter = adapter;
    }
    
}
