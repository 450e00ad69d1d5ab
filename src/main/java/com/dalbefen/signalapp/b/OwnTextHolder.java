/*
 * Row holder for a message sent by the user, caching the message, time and reply status views; it
 * has a status icon where IncomingTextHolder has an author label.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbefen.signalapp.R;

public class OwnTextHolder extends RecyclerView.ViewHolder {
	
	TextView messageText;
	TextView timeText;
	ImageView statusIcon;

	public OwnTextHolder(View itemView) {
		super(itemView);
		messageText = (TextView)itemView.findViewById(R.id.message_text);
		timeText = (TextView)itemView.findViewById(R.id.time_text);
		statusIcon = (ImageView)itemView.findViewById(R.id.user_reply_status);
	}

}
