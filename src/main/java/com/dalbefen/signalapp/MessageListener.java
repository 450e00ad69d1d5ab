package com.dalbefen.signalapp;

/**
 * Told by SendMessageTask when a message has been sent
 */
public interface MessageListener {

    void onMessageAdded(int pos);
}
