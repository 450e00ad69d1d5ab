package com.dalbefen.signalapp.b;

import com.dalbefen.signalapp.view.ChatMessage;

class IncomingImageClickListener extends OwnImageClickListener {

	IncomingImageClickListener(final ChatAdapter adapter, final ChatMessage message) {
		super(adapter, message);
	}
}
