/*
 * Keeps the signed-in user in the private "TaltadexPref" preferences and sends the user to
 * LoginActivity when there is no session. saveSession writes the profile after login, and the two
 * setters update the current status and service. getSession reads everything back into a map, and
 * logout clears the preferences. All writes share one editor, and each write commits at once.
 */
package com.taltadex.driverapp.alerts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.LoginActivity;

import java.util.HashMap;

public class SessionStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;
	int mode = Context.MODE_PRIVATE;

	public SessionStore(Context context){
		this.context = context;
		prefs = context.getSharedPreferences("TaltadexPref", mode);
		editor = prefs.edit();
	}

	public void redirectIfLoggedOut(){
		if(!isLoggedIn()){
			// FLAG_ACTIVITY_NEW_TASK is what lets startActivity work when context is not an
			// Activity.
			Intent intent = new Intent(context, LoginActivity.class);
			// Closing all the Activities
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Add new Flag to start new Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Needs device._id, device.lateral_id and each listed user field; if any is missing, the
	 * commit is skipped and logout runs instead. The avatar is optional: picture gets
	 * avatar.small.url, or null. Status and service are reset to "".
	 */
	public void saveSession(JSONObject user, String password){
		try {
			
			JSONObject device = user.getJSONObject("device");
			String avatar = null;
		    
			if(user.has("avatar")){
				avatar = user.getJSONObject("avatar").getJSONObject("small").getString("url");
			}
			
			// save to preferences
			editor.putBoolean("IsLoggedIn", true);
			editor.putString("_id", user.getString("_id"));
			editor.putString("name", user.getString("name"));
			editor.putString("email", user.getString("email"));
			editor.putString("enterprise", user.getString("enterprise"));
			editor.putString("device", device.getString("_id"));
			editor.putString("lateralId", device.getString("lateral_id"));
			editor.putString("password", password);
			editor.putString("subdomain", user.getString("subdomain"));
			editor.putString("picture", avatar);
			editor.putString("current_status", "");
			editor.putString("current_service", "");
			editor.commit();
			
		} catch (JSONException e) {
			logout();
		}
	}

	public void setCurrentStatus(String status){
		editor.putString("current_status", status);
		editor.commit();
	}

	/**
	 * current_status defaults to "" and every other key to null. The email, enterprise and
	 * password entries are the ones setCredentials reads in HttpTask and SyncHttpRequest.
	 */
	public HashMap getSession(){
		HashMap session = new HashMap();
		session.put("_id", prefs.getString("_id", null));
		session.put("name", prefs.getString("name", null));
		session.put("email", prefs.getString("email", null));
		session.put("enterprise", prefs.getString("enterprise", null));
        session.put("device", prefs.getString("device", null));
        session.put("lateralId", prefs.getString("lateralId", null));
        session.put("password", prefs.getString("password", null));
        session.put("subdomain", prefs.getString("subdomain", null));
        session.put("current_status", prefs.getString("current_status", ""));
		session.put("picture", prefs.getString("picture", null));
		session.put("current_service", prefs.getString("current_service", null));
        return session;
	}

	public void setCurrentService(String service){
		editor.putString("current_service", service);
		editor.commit();
	}

	/**
	 * Reads false until saveSession has committed a session.
	 */
	public boolean isLoggedIn(){
		return prefs.getBoolean("IsLoggedIn", false);
	}

	/**
	 * Performs the same redirect as redirectIfLoggedOut, but without checking the login state.
	 */
	public void logout(){
		editor.clear();
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
}
