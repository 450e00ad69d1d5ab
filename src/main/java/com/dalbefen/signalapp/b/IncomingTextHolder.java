/*
 * Recycler row holder for an incoming text message, caching the message, time and author views
 * found once in the constructor.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalbefen.signalapp.R;

public class IncomingTextHolder extends RecyclerView.ViewHolder {
	
	TextView messageText;
	TextView timeText;
	TextView authorText;

	public IncomingTextHolder(View itemView) {
		super(itemView);
		messageText = (TextView)itemView.findViewById(R.id.message_text);
		timeText = (TextView)itemView.findViewById(R.id.time_text);
		// This uses the same author id as ImageMessageHolder, so both row layouts must define it.
		authorText = (TextView) itemView.findViewById(R.id.chat_company_reply_author);
	}

}
