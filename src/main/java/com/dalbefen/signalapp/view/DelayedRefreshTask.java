/*
 * Redraws the shared peer list only if the fragment's list view exists when this runs; otherwise
 * it does nothing.
 */
package com.dalbefen.signalapp.view;

import com.dalbefen.signalapp.MainActivity;

/**
 * Refreshes AvailableUser's list once its view exists
 */
class DelayedRefreshTask implements Runnable {

    final AvailableUser fragment;

    DelayedRefreshTask(AvailableUser fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.listView != null) {
            MainActivity.peerAdapter.notifyDataSetChanged();
        }
    }
}
