package com.dalbefen.signalapp.b;

import com.dalbefen.signalapp.view.ChatMessage;

class IncomingMediaClickListener extends OwnMediaClickListener {

	IncomingMediaClickListener(final ChatAdapter adapter, final ChatMessage message) {
		super(adapter, message);
	}
}
