// Stand-in for the map library's SupportMapFragment (com.google.android.gms.maps), declared by the
// map layout's <fragment> tag: an empty view plus one stand-in GoogleMap (no rendering).
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** This fragment's map (the same one on each call). */
    public GoogleMap getMap() {
        if (map == null) {
            Activity activity = getActivity();
            map = new GoogleMap(activity == null ? null : activity.getApplicationContext());
        }
        return map;
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.stopLocationUpdates();
        }
        super.onDestroy();
    }
}
