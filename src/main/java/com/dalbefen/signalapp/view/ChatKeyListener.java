/*
 * Sends the chat text on Enter, acting only on key-down so the matching key-up does not send a
 * second time.
 */
package com.dalbefen.signalapp.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter sends the text
 */
class ChatKeyListener implements View.OnKeyListener {

    final ChatBubbleActivity activity;

    ChatKeyListener(ChatBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            return activity.sendTextMessage();
        }
        // Other keys stay unhandled, so the field still receives them.
        return false;
    }
}
