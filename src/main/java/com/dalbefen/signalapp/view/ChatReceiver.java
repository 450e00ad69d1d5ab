package com.dalbefen.signalapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ChatBubbleActivity's receiver field; the activity registers it for no broadcast
 */
class ChatReceiver extends BroadcastReceiver {

    final ChatBubbleActivity activity;

    ChatReceiver(ChatBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
