/*
 * Shows an array of AboutItem entries in a RecyclerView, choosing each row's kind from the item's
 * question text. Ordinary entries become question and answer rows in InfoHolder. The "Rate" and
 * "clipart" markers both inflate the rateapp layout into a RateHolder. getItemViewType decides the
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in,
 * attaching a RateClickListener to the rate row.
 */
package com.dalbefen.signalapp.b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;

public class InfoAdapter extends RecyclerView.Adapter {

    /**
     * The array is stored as passed, and each position indexes straight into it.
     */
    private AboutItem[] items;

    public InfoAdapter(AboutItem[] itms) {
        this.items = itms;
    }

   @Override
    public int getItemCount() {
       return items.length;
    }

   @Override
    public int getItemViewType(int position) {

        // This is an exact, case-sensitive match: "Rate" gives 1, "clipart" gives 2, and "rate" or
        // any other question gives 0.
        return (items[position].getQuestion().equals("Rate") ? 1 : (items[position].getQuestion().equals("clipart") ? 2 : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
        case 0:
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.informativelist, parent, false);
        	viewHolder = new InfoHolder(view);
        	break;

        case 1:
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rateapp, parent, false);
        	viewHolder = new RateHolder(this, view);
        	break;
        	
        case 2:
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rateapp, parent, false);
        	viewHolder = new RateHolder(this, view);
        	break;

        default:
        	break;
        }

        return viewHolder;

    }

   @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
        
        case 0:
            ((InfoHolder) holder).questionText.setText(items[position].getQuestion());
            ((InfoHolder) holder).answerText.setText(items[position].getAnswer());
            break;
            
        // The text, listener and colour are set on every bind, and the image is hidden, so only
        // the tappable text shows.
        case 1:
            ((RateHolder) holder).rateText.setText("Rate the app!");
            ((RateHolder) holder).rateText.setOnClickListener(new RateClickListener(this));
            ((RateHolder) holder).rateImage.setVisibility(View.GONE);
            ((RateHolder) holder).rateText.setTextColor(MainActivity.themeColor);
            break;
            
        // Holders are pooled by view type, so this one never had its image hidden by case 1; only
        // its text is removed.
        case 2:
           ((RateHolder) holder).rateText.setVisibility(View.GONE);

            default:break;

        }

    }

}
