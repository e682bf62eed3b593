package com.lanveno.vservice.model.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a Weibo user (users/show.json) that the app keeps: id, screen name and avatar.
 */
public final class WeiboUser {

    public String userId;

    public String userName;

    /**
     * The large avatar when the answer has one, else the small profile image.
     */
    public String userFaceUrl;

    /**
     * @param jsonString the body of a users/show answer
     * @return the user, or null when the body is not a JSON object
     */
    public static WeiboUser parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            WeiboUser user = new WeiboUser();
            user.userId = json.optString("idstr", json.optString("id", ""));
            user.userName = json.optString("screen_name", "");
            user.userFaceUrl = json.optString("avatar_large", json.optString("profile_image_url", ""));
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
