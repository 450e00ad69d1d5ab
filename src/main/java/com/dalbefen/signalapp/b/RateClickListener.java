/*
 * Click handler that opens this app's store page. It first tries a market: URI built from the
 * package name, and if no activity handles that, it opens the web store address instead.
 */
package com.dalbefen.signalapp.b;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalbefen.signalapp.App;

class RateClickListener implements View.OnClickListener {
	
    final InfoAdapter adapter;

    RateClickListener(final InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
       final Uri uri = Uri.parse("market://details?id=" + App.getContext().getPackageName());
       final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
       // NEW_TASK is required because the activity is started from the application context, not
       // from an activity.
       rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
       try {
           App.getContext().startActivity(rateAppIntent);
       } catch (ActivityNotFoundException e) {
           App.getContext().startActivity(new Intent(Intent.ACTION_VIEW, 
                  Uri.parse("http://play.google.com/store/apps/details?id=" + App.getContext().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       }
    }
}
