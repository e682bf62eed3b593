/*
 * Drives the share screen for each target number through the social SDK classes and checks both
 * the request each SDK receives and the answer shown to the user. Target 1 reaches the Weibo API,
 * and its reply comes back to the screen as a new intent. Target 2 sends a Moments request through
 * the WeChat API and is answered by WXEntryActivity. Target 3 hands parameters and a listener to
 * Tencent. Installed packages are registered through Robolectric's package manager. The SDK
 * classes keep the last request in static fields, which the tests reset to null before checking
 * that nothing was sent.
 */
package com.lanveno.vservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.vservice.ui.activity.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {
    /**
     * Only compared with the path each SDK receives.
     */
    static final String IMAGE = "/sdcard/card.png";

    @Test
    public void eachTargetReachesItsSdkAndItsAnswerIsShown() throws Exception {
        // Weibo only has to be present; for WeChat the support-API meta-data decides whether
        // Moments sharing is allowed, and this value passes while 0x21020000 is refused.
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, 0);
        install(WXApiImpl.WECHAT_PACKAGE, 0x21020001);

        ActivityController<ShareActivity> weibo = share(1, IMAGE);
        assertEquals("card", WeiboShareAPIImpl.lastRequest.multiMessage.textObject.text);
        assertEquals(IMAGE, WeiboShareAPIImpl.lastRequest.multiMessage.imageObject.imagePath);
        // The Weibo share keeps the screen open until its reply arrives as a new intent; error
        // code 0 is then shown as success and the screen closes.
        assertFalse(weibo.get().isFinishing());
        weibo.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERRCODE, 0));
        assertShown("Shared", weibo.get());

        ActivityController<ShareActivity> weixin = share(2, IMAGE);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(IMAGE, ((WXImageObject) req.message.mediaObject).imagePath);
        assertEquals("card", req.message.description);
        // The WeChat share closes the screen at once; the reply reaches WXEntryActivity instead,
        // where error code 0 reads as shared.
        assertTrue(weixin.get().isFinishing());
        assertShown("Shared to WeChat", wechatAnswers(0).get());

        ActivityController<ShareActivity> qzone = share(3, IMAGE);
        assertEquals("card", Tencent.lastShareParams.getString("summary"));
        assertEquals("[" + IMAGE + "]", String.valueOf(Tencent.lastShareParams.getStringArrayList("imageUrl")));
        // The Tencent share also closes at once, and its listener's result appears as a toast
        // rather than a dialog.
        assertTrue(qzone.get().isFinishing());
        Tencent.lastShareListener.onComplete(new JSONObject());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsAndFailuresSayWhyAndSendNothing() {
        // Cleared first so the null checks below prove that none of the refused shares reached an
        // SDK.
        WeiboShareAPIImpl.lastRequest = null;
        WXApiImpl.lastRequest = null;
        assertShown("Weibo is not installed", share(1, IMAGE).get());
        assertShown("WeChat is not installed", share(2, IMAGE).get());
        install(WXApiImpl.WECHAT_PACKAGE, 0x21020000);
        assertShown("This WeChat version cannot share to Moments", share(2, IMAGE).get());
        install(WXApiImpl.WECHAT_PACKAGE, 0x21020001);
        // With an accepted WeChat but no image the share fails and no request is recorded.
        assertShown("Sharing failed", share(2, null).get());
        assertNull(WeiboShareAPIImpl.lastRequest);
        assertNull(WXApiImpl.lastRequest);

        Tencent.lastShareParams = null;
        // Only a target, with no content or image: the Tencent target closes without handing any
        // parameters to the SDK.
        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("key_share_target", 3)).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(Tencent.lastShareParams);

        install(WeiboShareAPIImpl.WEIBO_PACKAGE, 0);
        ActivityController<ShareActivity> weibo = share(1, null);
        // A nonzero Weibo error code in the reply is shown as a failure.
        weibo.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERRCODE, 2));
        assertShown("Sharing failed", weibo.get());
        share(3, null);
        // The error reaches the user through the SDK listener's onError and shows as a toast.
        Tencent.lastShareListener.onError(new UiError(-6, "no network", null));
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeChatAnswerScreenClosesOnARefusalOrAfterTwoSeconds() {
        // A reply with code -3 closes the answer screen at once and shows the refusal text.
        assertShown("WeChat refused the share", wechatAnswers(-3).get());

        // Launched with no reply extras, the answer screen waits: still open at 1900 ms and
        // finishing by 2100 ms of looper time.
        WXEntryActivity waiting = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(waiting.isFinishing());

        ActivityController<WXEntryActivity> away = Robolectric.buildActivity(WXEntryActivity.class).setup();
        // Even after a trip to the background and back, the screen has closed within 2100 ms of
        // looper time after resuming.
        away.pause().stop().saveInstanceState(new Bundle()).restart().start().resume(); // to the background and back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(away.get().isFinishing());
    }

    /**
     * Builds and fully sets up a share screen with the fixed content "card"; a null image is
     * passed on as a null extra.
     */
    private static ActivityController<ShareActivity> share(int target, String image) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent()
                .putExtra("key_share_target", target).putExtra("key_share_content", "card")
                .putExtra("key_share_image", image)).setup();
    }

    /**
     * Opens the WeChat answer screen as the SDK would deliver a send-message reply carrying the
     * given error code.
     */
    private static ActivityController<WXEntryActivity> wechatAnswers(int errCode) {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra(WXApiImpl.EXTRA_COMMAND_TYPE, WXApiImpl.COMMAND_SENDMESSAGE_TO_WX)
                .putExtra(WXApiImpl.EXTRA_ERRCODE, errCode)).setup();
    }

    /**
     * Reads the first content child of the latest dialog and checks that the given activity is
     * finishing, so each answer checked here is a one-text dialog shown while its screen closes.
     */
    private static void assertShown(String text, Activity closed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertEquals(text, ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(closed.isFinishing());
    }

    /**
     * Registers a package whose metadata carries the WeChat support-API key; Weibo is installed
     * through the same helper with the value 0.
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
