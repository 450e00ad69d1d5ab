package com.dalbefen.signalapp.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The chat input field's watcher; the activity reacts to no change of the text
 */
class MessageTextWatcher implements TextWatcher {

    final ChatBubbleActivity activity;

    MessageTextWatcher(ChatBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
