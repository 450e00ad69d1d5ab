/*
 * Handles the pull gesture on AvailableUser's list by restarting peer discovery and redrawing the
 * shared peer adapter.
 */
package com.dalbefen.signalapp.view;

import android.widget.ListView;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.netwifi.MainServiceIntent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on AvailableUser's list looks for users nearby again
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final AvailableUser fragment;

    RefreshListener(AvailableUser fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        MainServiceIntent.restartDiscovery();
        MainActivity.peerAdapter.notifyDataSetChanged();
        // Ends the refresh indicator as soon as the restart call returns, without waiting for any
        // peer to be reported.
        fragment.listView.onRefreshComplete();
    }
}
