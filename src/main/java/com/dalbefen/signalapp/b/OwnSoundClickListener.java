package com.dalbefen.signalapp.b;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.dalbefen.signalapp.view.ChatMessage;

import java.io.IOException;

/**
 * Plays a voice message
 */
class OwnSoundClickListener implements View.OnClickListener {

	final ChatAdapter adapter;
	final ChatMessage message;

	OwnSoundClickListener(final ChatAdapter adapter, final ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(message.path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e("ChatApp", "Can't play " + message.path);
		}
	}
}
