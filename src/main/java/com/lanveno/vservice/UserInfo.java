/*
 * Holds the current user's fields and saves them to the app's shared preferences.
 */
package com.lanveno.vservice;

import android.content.SharedPreferences;

public final class UserInfo {
    public int userType = 0;

    public String userName;
    public String userId;

    public String userFaceUrl;

    /**
     * A userType of 0, the default, means logged out.
     */
    public final boolean isLoggedIn() {
        return userType!=0;
    }

    public final void save() {
        SharedPreferences.Editor editor = VAppImpl.getInstance().getPrefs().edit();

        editor.putInt("vuser_user_type", userType);
        editor.putString("vuser_user_id", userId);
        editor.putString("vuser_user_name", userName);
        editor.putString("vuser_user_face_url", userFaceUrl);

        // commit writes synchronously and blocks until the values are stored.
        editor.commit();
    }
}
