/*
 * One process-wide, mutable list of Item entries, shared through a static field.
 */
package com.dalbefen.signalapp.view.items;

import java.util.ArrayList;

public class ItemRegistry {

    public static ArrayList<Item> items = new ArrayList<>();
}
