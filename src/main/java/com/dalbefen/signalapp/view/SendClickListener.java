/*
 * A click on the view sends the typed text; the activity's boolean result is ignored.
 */
package com.dalbefen.signalapp.view;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final ChatBubbleActivity activity;

    SendClickListener(ChatBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendTextMessage();
    }
}
