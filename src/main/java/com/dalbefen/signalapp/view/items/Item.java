package com.dalbefen.signalapp.view.items;

/**
 * An entry that a list can select by its id
 */
public class Item {

    public String id;
}
