/*
 * Recycler row holder for an image message: the constructor looks up the author label, the image
 * and the play button once, so binding code can reuse them.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbefen.signalapp.R;

public class ImageMessageHolder extends RecyclerView.ViewHolder {
	
	TextView authorText;
	ImageView messageImage;
	ImageView playButton;

	public ImageMessageHolder(View itemView) {
		super(itemView);
		authorText = (TextView) itemView.findViewById(R.id.chat_company_reply_author);
		messageImage = (ImageView) itemView.findViewById(R.id.singleMessageImg);
		// The playBtn id is shared with SoundHolder, so both row layouts expose their play control
		// under one id.
		playButton = (ImageView) itemView.findViewById(R.id.playBtn);
	}
	
	

}
