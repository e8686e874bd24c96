/*
 * Wraps the JSON object for one ride and reads its fields, returning null, "" or false when a
 * field is missing. It also computes a great-circle distance in kilometres from the ride's
 * location to a given point.
 */
package com.taltadex.driverapp.alerts;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.Strings;

public class RideData {
	private JSONObject ride;
	private boolean ready = false;
	
	//////////////////// distanceFrom ///////////////////////////
	public double distanceFrom(double latitude, double longitude){
		String[] locationParts = getLocation().split(",");
		double lat1 = Double.parseDouble(locationParts[1]);
		double lng1 = Double.parseDouble(locationParts[0]);
		// spherical law of cosines on colatitudes, earth radius in km
		double colat1 = (90.0 - lat1) * 0.017453292519943295;
		double colat2 = (90.0 - latitude) * 0.017453292519943295;
		double sinProduct = Math.sin(colat1) * Math.sin(colat2);
		double lngTerm = Math.cos(lng1 * 0.017453292519943295 - longitude * 0.017453292519943295) * sinProduct;
		// rounding can push the cosine just past 1 (NaN) when both points are the same
		double km = Math.acos(Math.min(1.0, Math.cos(colat1) * Math.cos(colat2) + lngTerm)) * 6373.0;
		// Truncates to two decimals, so 12.3456 becomes 12.34.
		return Math.floor(km * 100) / 100;
	}
	///////////////////////////////////////////////////////////////

	public String toJson(){
		return ride.toString();
	}
	
	/**
	 * Any unrecognised reason falls back to the other_reason label; reason must be non-null.
	 */
	public String getCancelReasonLabel(String reason, Context context) {
		if (reason.equals("taxi_no_arrive")) {
			return context.getString(Strings.taxi_no_arrive);
		}
		else if (reason.equals("slow_service")) {
			return context.getString(Strings.slow_service);
		}
		else if (reason.equals("far_away_taxi")) {
			return context.getString(Strings.far_away_taxi);
		}
		else {
			return context.getString(Strings.other_reason);
		}
	}

	public void setRide(JSONObject ride){
		this.ride = ride;
	}

	/**
	 * These getters read ride directly, so setRide must be called first; only getId checks for
	 * null. A missing key prints the exception and returns null.
	 */
	public String getRequestByPhone() {
		String res = null;
		try {
			res = ride.getString("request_by_phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Checks only that the key is present, so it counts even when its value is false.
	 */
	public boolean isCanceledByPassenger() {
		return ride.has("canceled_by_passenger");
	}

	/**
	 * Returns "" when the key is absent or unreadable, without printing anything.
	 */
	public String getReasonType() {
		if (ride.has("reason_type")) {
			try {
				return ride.getString("reason_type");
			} catch (JSONException e) {}
		}
		return "";
	}
	public String getAddress() {
		String res = null;
		try {
			res = ride.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	public String getRequestBy() {
		String res = null;
		try {
			res = ride.getString("request_by");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	public String getRequestByName() {
		// Starts as "", which is kept when the key is missing.
		String res = "";
		try {
			res = ride.getString("request_by_name");
			if (res == null) {
				res = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	public String getDistance() {
		String res = null;
		try {
			res = ride.getString("distance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	public String getAssignedBy() {
		String res = null;
		try {
			res = ride.getString("assigned_by");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * True only when the value read as a string equals "true"; a missing key gives false.
	 */
	public boolean isAutoService() {
		boolean res = false;
		try {
			String raw = ride.getString("auto_service");
			if(raw.equals("true")){
				res = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Joins the first two entries with a comma. Returns null without printing when the array is
	 * missing or has fewer than two entries.
	 */
	public String getLocation() {
		String res = null;
		try {
			JSONArray location = ride.getJSONArray("location");
			res = location.getString(0) + "," + location.getString(1);
		} catch (JSONException e) {
			
		}
		return res;
	}
	/**
	 * Returns null until setRide has supplied a ride.
	 */
	public String getId() {
		String res = null;
		
		if(ride != null){
			try {
				res = ride.getString("_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	public String getComments() {
		String res = null;
		try {
			res = ride.getString("comments");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
