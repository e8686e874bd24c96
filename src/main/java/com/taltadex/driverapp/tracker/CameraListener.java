/*
 * Camera-change listener that MapHelper.initMap installs on the map; its callback is empty, so
 * camera moves trigger nothing.
 */
package com.taltadex.driverapp.tracker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraListener implements GoogleMap.OnCameraChangeListener {
	final MapHelper owner;

	CameraListener(MapHelper mapHelper) {
		this.owner = mapHelper;
	}

	@Override
	public void onCameraChange(CameraPosition pos) {
	}
}
