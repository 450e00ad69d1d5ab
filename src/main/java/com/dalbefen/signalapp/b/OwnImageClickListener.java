/*
 * Launches an ACTION_VIEW intent for the message's file path with a fixed MIME type, so another
 * app shows or plays the file.
 */
package com.dalbefen.signalapp.b;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalbefen.signalapp.view.ChatMessage;

import java.io.File;

/**
 * Shows a chat's image (or, as OwnMediaClickListener, plays its video) in the app that views it
 */
class OwnImageClickListener implements View.OnClickListener {

	final ChatAdapter adapter;
	final ChatMessage message;
	final String mimeType;

	OwnImageClickListener(final ChatAdapter adapter, final ChatMessage message) {
		this(adapter, message, "image/*");
	}

	OwnImageClickListener(final ChatAdapter adapter, final ChatMessage message, final String mimeType) {
		this.adapter = adapter;
		this.message = message;
		this.mimeType = mimeType;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(message.path)), mimeType);
		// Uses the adapter's context; if no installed app handles the type, startActivity throws
		// ActivityNotFoundException.
		adapter.context.startActivity(intent);
	}
}
