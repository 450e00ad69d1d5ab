package com.dalbefen.signalapp.view;

import android.graphics.Bitmap;

/**
 * A message of a chat: a text ("TXT"), or a file ("IMG", "SOUND", "MEDIA") at path
 */
public class ChatMessage {

    public String type;
    public String sender;
    public String text;
    // milliseconds
    public long time;
    public String path;
    public Bitmap thumbnail;
    // where a received message came from
    public String ip;
    public boolean groupChat;

    public ChatMessage(String text, String sender) {
        this.type = "TXT";
        this.text = text;
        this.sender = sender;
        this.time = System.currentTimeMillis();
    }

    /**
     * A text from the history, which keeps its time in seconds
     */
    public ChatMessage(String text, String sender, long seconds) {
        this(text, sender);
        this.time = seconds * 1000;
    }

    public ChatMessage(String text, String sender, String ip, boolean groupChat) {
        this(text, sender);
        this.ip = ip;
        this.groupChat = groupChat;
    }

    public ChatMessage(boolean attachment, String type, String ip, String path, String sender, boolean groupChat) {
        this.type = type;
        this.ip = ip;
        this.path = path;
        this.sender = sender;
        this.groupChat = groupChat;
        this.time = System.currentTimeMillis();
    }

    public ChatMessage(boolean attachment, String type, Bitmap thumbnail, String path, String sender, boolean groupChat) {
        this(attachment, type, "", path, sender, groupChat);
        this.thumbnail = thumbnail;
    }
}
