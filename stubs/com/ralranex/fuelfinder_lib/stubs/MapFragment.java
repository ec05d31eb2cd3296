package com.ralranex.fuelfinder_lib.stubs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the map screen and its station list, a renderer that is not rebuilt here: a plain
 * placeholder that shows its mode (map or list) and records jumps to the nearest station.
 */
public class MapFragment extends Fragment {
    private TextView mText;
    private boolean mList;
    private int mJumps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mText = new TextView(getActivity());
        mText.setPadding(32, 32, 32, 32);
        refresh();
        return mText;
    }

    public void toggleList(boolean list) {
        mList = list;
        refresh();
    }

    public boolean isList() {
        return mList;
    }

    public void jumpToNearestStation() {
        mJumps++;
        refresh();
    }

    public int getJumps() {
        return mJumps;
    }

    private void refresh() {
        if (mText != null) {
            mText.setText((mList ? "Station list" : "Map") + " (stand-in); jumps to the nearest station: " + mJumps);
        }
    }
}
