/*
 * Passes the adapter and message to OwnSoundClickListener, adding no behaviour of its own.
 */
package com.dalbefen.signalapp.b;

import com.dalbefen.signalapp.view.ChatMessage;

class IncomingSoundClickListener extends OwnSoundClickListener {

	IncomingSoundClickListener(final ChatAdapter adapter, final ChatMessage message) {
		super(adapter, message);
	}
}
