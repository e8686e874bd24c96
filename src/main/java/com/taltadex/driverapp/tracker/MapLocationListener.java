/*
 * Recentres the map on the device each time the map reports a new own location, but only while
 * MapHelper's following flag is set.
 */
package com.taltadex.driverapp.tracker;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

class MapLocationListener implements GoogleMap.OnMyLocationChangeListener {
	final MapHelper owner;

	MapLocationListener(MapHelper mapHelper) {
		this.owner = mapHelper;
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (this.owner.following)
			this.owner.moveToCurrent();
	}
}
