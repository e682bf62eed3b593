/*
 * Keeps the login state in memory: the constructor loads sid, vkey and a UserInfo from the app's
 * shared preferences, and the setters change only these fields. A session counts as logged in when
 * CommonUtils.isEmpty is false for both sid and vkey.
 */
package com.lanveno.vservice;

import android.content.SharedPreferences;

import com.lanveno.vservice.utils.CommonUtils;

/**
 * holds all session status in one place
 * 
 */
public final class SessionInfo {
	// ================ fields ================
	private String sid;
	private String vkey;
	/**
	 * Never loaded from preferences, so it is null in each new instance until setToken is called.
	 */
	private String token;

	private UserInfo userInfo;

	// ================ life cycle ================
	public SessionInfo() {
		// Needs VAppImpl's instance to be set already, since getPrefs is reached through it.
		sid = VAppImpl.getInstance().getPrefs().getString(KEY_SID, null);
		vkey = VAppImpl.getInstance().getPrefs().getString(KEY_VKEY, null);
		userInfo = new UserInfo();
		SharedPreferences prefs = VAppImpl.getInstance().getPrefs();
		// Missing keys give user type 0 and empty strings.
		userInfo.userType = prefs.getInt("vuser_user_type", 0);
		userInfo.userId = prefs.getString("vuser_user_id", "");
		userInfo.userName = prefs.getString("vuser_user_name", "");
		userInfo.userFaceUrl = prefs.getString("vuser_user_face_url", "");
	}

	public final String getSid() {
		return sid;
	}
	
	public final String getToken() {
		return token;
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getVkey() {
		return vkey;
	}

	public final void setVkey(String vkey) {
		this.vkey = vkey;
	}

	public final UserInfo getUserInfo() {
		return userInfo;
	}

	// ================ public ================
	public final boolean isLoggedIn() {
		return !CommonUtils.isEmpty(sid) && !CommonUtils.isEmpty(vkey);
	}

	// ================ constants ================
	private static final String KEY_SID = "key_sid";
	private static final String KEY_VKEY = "key_vkey";
}
