/*
 * Plays a voice message file through one MediaPlayer that all instances share, so only one message
 * plays at a time.
 */
package com.dalbefen.signalapp.b;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.dalbefen.signalapp.view.ChatMessage;

import java.io.IOException;

/**
 * Plays a voice message
 */
class OwnSoundClickListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	/** The voice message playing now: released when it ends, fails or the next one starts */
	static MediaPlayer player;

	final ChatAdapter adapter;
	final ChatMessage message;

	OwnSoundClickListener(final ChatAdapter adapter, final ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		// Releasing the previous player stops any message still playing before the new one starts.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(message.path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e("ChatApp", "Can't play " + message.path);
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer done) {
		done.release();
		// Clears the shared field only if it still holds this player, because a later tap may
		// already have replaced it.
		if (player == done) {
			player = null;
		}
	}
}
