/*
 * Handles each received message on the main looper. It makes a thumbnail for media, appends the
 * message to the chat's list and scrolls to it, then records it in the chatrevision history of the
 * first peer whose IP matches. That peer's chat node is looked up first, or created if missing.
 * When no chat is open, the peer's unread count goes up and the peer list refreshes.
 */
package com.dalbefen.signalapp.view;

import android.content.ContentValues;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.netwifi.ChatDatabase;
import com.dalbefen.signalapp.netwifi.ChatNodeLookup;
import com.dalbefen.signalapp.netwifi.PeerEntry;

/**
 * ChatBubbleActivity.handler: a message that ConnectionListener received (1025 text, 1026 image, 1029 sound,
 * 1030 media) joins the chat and the sender's history
 */
class ChatHandler extends Handler {

    ChatHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ChatMessage message = (ChatMessage) msg.obj;
        // Code 1030 is media, which gets a micro video thumbnail made from its saved file before
        // it is shown.
        if (msg.what == 1030) {
            message.thumbnail = ThumbnailUtils.createVideoThumbnail(message.path, MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        ChatBubbleActivity.messages.add(message);
        // The message is kept in the list even when no chat adapter exists yet.
        if (ChatBubbleActivity.chatAdapter != null) {
            ChatBubbleActivity.chatAdapter.notifyDataSetChanged();
            ChatBubbleActivity.chatList.scrollToPosition(ChatBubbleActivity.messages.size() - 1);
        }

        for (PeerEntry entry : MainActivity.peers) {
            // Peers are matched by IP only. The first match gets the history row, and a sender
            // that matches no peer is shown but not stored.
            if (!message.ip.equals(entry.getUser().getIp())) {
                continue;
            }
            ChatNodeLookup node = ChatDatabase.findChatNode(entry.getUser().getDeviceId());
            // Reuses the device's chat id or creates a node, so every revision row is keyed by
            // that chat id.
            long chatId = node.found ? node.chatId : ChatDatabase.insertChatNode(entry.getUser().getDeviceId());
            ContentValues cv = new ContentValues();
            cv.put("_id", String.valueOf(chatId));
            cv.put("foreignUserId", message.sender);
            cv.put("_msgtype", message.type);
            // Texts are stored as their text and files as their path.
            cv.put("data", message.type.equals("TXT") ? message.text : message.path);
            MainActivity.database.insert("chatrevision", null, cv);

            if (!MainActivity.chatOpen) {
                entry.getUser().count++;
                MainActivity.peerAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
