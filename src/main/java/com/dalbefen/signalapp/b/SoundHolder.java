/*
 * Row holder whose only view is a play button, found by the same playBtn id that
 * ImageMessageHolder uses.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalbefen.signalapp.R;

public class SoundHolder extends RecyclerView.ViewHolder {
	
	ImageView playButton;

	public SoundHolder(View itemView) {
		super(itemView);
		playButton = (ImageView)itemView.findViewById(R.id.playBtn);
	}
	
	
	

}
