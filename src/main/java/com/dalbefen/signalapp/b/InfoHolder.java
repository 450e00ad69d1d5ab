/*
 * Row holder for a question and answer pair; InfoAdapter writes each item's question and answer
 * into these two public views.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalbefen.signalapp.R;

public class InfoHolder extends RecyclerView.ViewHolder {

	public TextView questionText;
	public TextView answerText;

	public InfoHolder(final View itemView) {
		super(itemView);
		questionText=(TextView)itemView.findViewById(R.id.question);
		answerText=(TextView)itemView.findViewById(R.id.answear);
	}
	
	
}
