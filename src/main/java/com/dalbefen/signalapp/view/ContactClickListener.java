package com.dalbefen.signalapp.view;

/**
 * Told which contact Contacts' list selected
 */
public interface ContactClickListener {

    void onContactSelected(String id);
}
