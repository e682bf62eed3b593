/*
 * Tests ShareActivity against Weibo, WeChat and Qzone; the SDK classes keep the last request or
 * listener in static fields for the checks. install registers a package with support-api meta-data
 * in the shadow package manager, which decides whether a target is found and accepted. The first
 * test shares the home card to each target and checks that the saved image path reaches each
 * request and that a "Shared" toast appears while the activity finishes. The second checks the
 * refusals and a failed Weibo answer.
 */
package com.lanveno.vservice.activity;

import static com.lanveno.vservice.activity.HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StoredSessionApp;
import com.lanveno.vservice.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ShareTest {

    @Test
    public void eachTargetGetsTheSavedCardAndItsAnswerIsShown() throws Exception {
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, 0);
        // This value is accepted, while the second test's value, one lower, is refused for
        // Moments.
        install(WXApiImpl.WECHAT_PACKAGE, 553779201);
        MainFrameActivity home = HomeTest.startHome();
        home.findViewById(R.id.handle_ico).performClick();
        settle();

        ActivityController<ShareActivity> weibo = share(home, R.id.share_btn_weibo);
        String image = weibo.getIntent().getStringExtra("key_share_image");
        // The card is saved as a non-empty file, and its path is what Weibo receives.
        assertTrue(new File(image).length() > 0);
        assertEquals(image, WeiboShareAPIImpl.lastRequest.multiMessage.imageObject.imagePath);
        // Weibo's answer comes back as a new intent to the same activity, with error code 0.
        weibo.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERRCODE, 0));
        assertShown("Shared", weibo.get());

        ActivityController<ShareActivity> weixin = share(home, R.id.share_btn_weixin);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertEquals(weixin.getIntent().getStringExtra("key_share_image"),
                ((WXImageObject) req.message.mediaObject).imagePath);
        // For WeChat, ShareActivity closes right after sending. The answer then goes to
        // WXEntryActivity, built here with command type 2 and error code 0.
        assertTrue(weixin.get().isFinishing());
        Intent answer = new Intent().putExtra(WXApiImpl.EXTRA_COMMAND_TYPE, 2)
                .putExtra(WXApiImpl.EXTRA_ERRCODE, 0);
        // The toast is reset so the "Shared" text checked next can only come from WXEntryActivity.
        ShadowToast.reset();
        assertShown("Shared", Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get());

        ActivityController<ShareActivity> qzone = share(home, R.id.share_btn_qzone);
        // Qzone receives the same image path, as a one-item imageUrl list.
        assertEquals("[" + qzone.getIntent().getStringExtra("key_share_image") + "]",
                String.valueOf(Tencent.lastShareParams.getStringArrayList("imageUrl")));
        ShadowToast.reset();
        Tencent.lastShareListener.onComplete(new JSONObject());
        assertShown("Shared", qzone.get());
    }

    @Test
    public void refusedOrFailedSharesSayWhy() throws Exception {
        // Cleared so the null checks below prove that no request was sent.
        WeiboShareAPIImpl.lastRequest = null;
        WXApiImpl.lastRequest = null;
        // Target 1 with no Weibo package installed is refused with a toast and a finish.
        assertShown("Weibo is not installed", start(1).get());
        assertNull(WeiboShareAPIImpl.lastRequest);

        install(WXApiImpl.WECHAT_PACKAGE, 553779200);
        // Target 2 with the lower support-api value is refused before any request is made.
        assertShown("This WeChat version cannot share to Moments", start(2).get());
        assertNull(WXApiImpl.lastRequest);

        install(WeiboShareAPIImpl.WEIBO_PACKAGE, 0);
        ActivityController<ShareActivity> again = start(1);
        // A non-zero error code, 2 here, produces "Sharing failed".
        again.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERRCODE, 2));
        assertShown("Sharing failed", again.get());
    }

    /**
     * Clicks a share button and waits for the card to be saved. It checks that the loading dialog
     * is gone from the first fragment, then builds ShareActivity from the intent home started.
     */
    private static ActivityController<ShareActivity> share(MainFrameActivity home, int button)
            throws Exception {
        home.findViewById(button).performClick();
        settle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNull(home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("fragment_loading_dlg"));
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    /**
     * Starts a share directly with a target number and the content "card", bypassing home.
     */
    private static ActivityController<ShareActivity> start(int target) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra(
                "key_share_target", target).putExtra("key_share_content", "card")).setup();
    }

    private static void assertShown(String tip, android.app.Activity closed) {
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
    }

    /**
     * Both packages carry the same meta-data key; Weibo's value is 0.
     */
    private static void install(String name, int supportApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(WXApiImpl.META_SUPPORT_API, supportApi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
