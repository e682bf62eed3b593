/*
 * Exercises logins through LoginBridgeActivity, opened from the home activity, and the profile
 * they leave behind. Tencent, a_2 and AsyncWeiboRunner expose static fields holding their last
 * listener or params, and the tests complete those by hand. The first test logs in with QQ, logs
 * out, logs in with Weibo, logs out, then cancels a QQ login, checking the saved prefs, the menu
 * name and the logout button after each step. Because the two activities are built separately,
 * returnTo hands the login's result back to home. The second test checks failure toasts, and the
 * third checks how WeiboUser.parse falls back.
 */
package com.lanveno.vservice.activity;

import static com.lanveno.vservice.activity.HomeTest.settle;
import static com.lanveno.vservice.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.weibo.WeiboUser;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.connect.a_2;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ProfileLoginTest {

    @Test
    public void qqAndWeiboLoginsShowTheProfileCancelShowsNothingLogoutClears() throws Exception {
        MainFrameActivity home = HomeTest.startHome();
        LoginBridgeActivity login = openLogin(home);
        login.findViewById(R.id.login_with_qq).performClick();
        // The first callback supplies the openid and token; the JSON given to a_2's listener
        // supplies the nickname and avatar.
        Tencent.lastLoginListener.onComplete(new JSONObject("{openid:'qq-1',access_token:'t'}"));
        a_2.lastListener.onComplete(new JSONObject("{nickname:'Qi',figureurl_qq_2:'file:///qi'}"));
        returnTo(home, login);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // The saved string is type, id, name and face url: type 1 for the QQ login.
        assertProfile(home, "1 qq-1 Qi file:///qi", "Qi");
        home.findViewById(R.id.handle_ico).performClick();
        // The report card title is read only after the click's background work and posted UI
        // updates have run.
        settle();
        assertEquals("Qi's report card", text(home, R.id.user_nick));

        home.findViewById(R.id.logout).performClick();
        // Type 0 followed by three spaces means all three strings read back as empty, not absent;
        // a missing key would give null, which concatenates as "null".
        assertProfile(home, "0   ", "Log in");

        login = openLogin(home);
        login.findViewById(R.id.login_with_weibo).performClick();
        // The Weibo SSO answer arrives through onActivityResult under the SDK's request code. Its
        // uid and token then become the params of the user lookup checked next.
        shadowOf(login).callOnActivityResult(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK,
                new Intent().putExtra("uid", "42").putExtra("access_token", "wt")
                        .putExtra("expires_in", "3600"));
        assertEquals("42 wt", AsyncWeiboRunner.lastParams.get("uid") + " "
                + AsyncWeiboRunner.lastParams.get("access_token"));
        AsyncWeiboRunner.lastListener.onComplete("{idstr:'42',screen_name:'Wei',avatar_large:'a'}");
        returnTo(home, login);
        // Type 2 marks the Weibo login, with the name and avatar taken from the lookup's JSON.
        assertProfile(home, "2 42 Wei a", "Wei");
        home.findViewById(R.id.goto_login).performClick();
        assertEquals("You are already logged in", ShadowToast.getTextOfLatestToast());
        // When already logged in, the login button only shows a toast and starts nothing for a
        // result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        home.findViewById(R.id.logout).performClick();
        // The toast is reset so that the null check below shows a cancelled login produces no
        // toast at all.
        ShadowToast.reset();
        login = openLogin(home);
        login.findViewById(R.id.login_with_qq).performClick();
        Tencent.lastLoginListener.onCancel();
        returnTo(home, login);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A cancel sets RESULT_CANCELED, and the profile stays at the logged-out values.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertProfile(home, "0   ", "Log in");
    }

    @Test
    public void failedLoginsSayWhyAndKeepTheProfile() throws Exception {
        // Built on its own, with no home to receive a result, so only toasts and the session are
        // checked.
        LoginBridgeActivity login = Robolectric.buildActivity(LoginBridgeActivity.class).setup().get();
        login.findViewById(R.id.login_with_weibo).performClick();
        // The intent carries a uid but no access_token, and the login reports "Login failed".
        shadowOf(login).callOnActivityResult(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK,
                new Intent().putExtra("uid", "42"));
        settle();
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_with_qq).performClick();
        Tencent.lastLoginListener.onComplete(new JSONObject("{openid:'qq-1',access_token:'t'}"));
        // The profile JSON has no nickname; the toast shows the message org.json's getString uses
        // for a missing key.
        a_2.lastListener.onComplete(new JSONObject("{figureurl_qq_2:'f'}"));
        settle();
        assertEquals("No value for nickname", ShadowToast.getTextOfLatestToast());
        // After a failure the login screen stays open and the session remains logged out.
        assertFalse(login.isFinishing());
        assertFalse(VAppImpl.getInstance().getSession().getUserInfo().isLoggedIn());
    }

    @Test
    public void weiboUserTakesTheLargeAvatarAndFallsBack() {
        WeiboUser user = WeiboUser.parse(
                "{id:7,screen_name:'w',avatar_large:'big',profile_image_url:'small'}");
        // avatar_large is preferred over profile_image_url, and a numeric id is turned into the
        // string "7".
        assertEquals("7 w big", user.userId + " " + user.userName + " " + user.userFaceUrl);
        // idstr wins over id. A missing screen_name gives an empty name, which is why the expected
        // text has two spaces; with no avatar_large, profile_image_url is used.
        user = WeiboUser.parse("{idstr:'8',id:9,profile_image_url:'small'}");
        assertEquals("8  small", user.userId + " " + user.userName + " " + user.userFaceUrl);
        // Both a JSON array and text that is not JSON parse to null.
        assertNull(WeiboUser.parse("[]"));
        assertNull(WeiboUser.parse("not json"));
    }

    /**
     * Robolectric records a start instead of launching it, so the recorded intent is checked for
     * request code 101 and used to build the login activity.
     */
    private static LoginBridgeActivity openLogin(MainFrameActivity home) {
        home.findViewById(R.id.goto_login).performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return Robolectric.buildActivity(LoginBridgeActivity.class, started.intent).setup().get();
    }

    /**
     * Settling first lets the login finish its work and close itself. receiveResult then delivers
     * its result code and intent to home, matched against the intent home started for a result.
     */
    private static void returnTo(MainFrameActivity home, LoginBridgeActivity login) throws Exception {
        settle();
        assertTrue(login.isFinishing());
        shadowOf(home).receiveResult(new Intent(home, LoginBridgeActivity.class),
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
    }

    /**
     * The logout button counts as visible only when getVisibility is 0 (VISIBLE), which the test
     * expects exactly when the menu shows a name other than "Log in".
     */
    private static void assertProfile(MainFrameActivity home, String saved, String menuName) {
        android.content.SharedPreferences prefs = VAppImpl.getInstance().getPrefs();
        assertEquals(saved, prefs.getInt("vuser_user_type", 0) + " "
                + prefs.getString("vuser_user_id", null) + " "
                + prefs.getString("vuser_user_name", null) + " "
                + prefs.getString("vuser_user_face_url", null));
        assertEquals(menuName, text(home, R.id.user_name));
        assertEquals(menuName.equals("Log in"), home.findViewById(R.id.logout).getVisibility() != 0);
    }
}
