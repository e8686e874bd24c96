/*
 * LocationService that AService builds and whose listener callbacks also notify the service's
 * clients. Each fix is stored through owner.locationService and sent as "longitude,latitude" with
 * code 4. Provider changes are sent as "enable" or "disable" with code 3, and then providers are
 * registered again.
 */
package com.taltadex.driverapp.tracker;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;

class LocationTracker extends LocationService {
	final AService owner;

	LocationTracker(AService mainService, Context context, HashMap userInfo) {
		super(context, userInfo);
		this.owner = mainService;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.owner.locationService.setLocation(location);
		// Longitude comes first, for example "-3.7,40.4" for longitude -3.7 and latitude 40.4.
		String position = this.owner.locationService.getLongitude() + "," + this.owner.locationService.getLatitude();
		this.owner.sendToClients(position, 4);
	}

	@Override
	public void onProviderDisabled(String provider) {
		this.owner.sendToClients("disable", 3);
		this.owner.locationService.requestUpdates();
	}

	@Override
	public void onProviderEnabled(String provider) {
		this.owner.sendToClients("enable", 3);
		this.owner.locationService.requestUpdates();
	}
}
