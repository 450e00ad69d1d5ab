package com.dalbefen.signalapp.b;

import com.dalbefen.signalapp.view.ChatMessage;

class OwnMediaClickListener extends OwnImageClickListener {

	OwnMediaClickListener(final ChatAdapter adapter, final ChatMessage message) {
		super(adapter, message, "video/*");
	}
}
