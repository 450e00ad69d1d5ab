/*
 * Holder for the rate and clipart rows, caching the text and image views that InfoAdapter shows or
 * hides; it also keeps the adapter passed in.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbefen.signalapp.R;

public class RateHolder extends RecyclerView.ViewHolder {

	final InfoAdapter adapter;
	public TextView rateText;
	public ImageView rateImage;

	public RateHolder(final InfoAdapter adapter, final View itemView) {
		super(itemView);
		this.adapter = adapter;
		rateText=(TextView)itemView.findViewById(R.id.rateApp);
		rateImage=(ImageView)itemView.findViewById(R.id.rateAppimg);
	}
	
	
}
