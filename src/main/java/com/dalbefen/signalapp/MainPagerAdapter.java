/*
 * Supplies the main screen's two pager tabs: position 0 gets a new AvailableUser fragment titled
 * "Available", and every other position a new Contacts fragment. getItem and getPageTitle must
 * keep matching getCount's 2.
 */
package com.dalbefen.signalapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbefen.signalapp.view.AvailableUser;
import com.dalbefen.signalapp.view.Contacts;

/**
 * The main screen's tabs: the users nearby and the contacts
 */
class MainPagerAdapter extends FragmentPagerAdapter {

    MainPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // the position yet.
        return position == 0 ? new AvailableUser() : new Contacts();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Available" : "Contacts";
    }
}
