/*
 * Stand-in for the Weibo SDK's share API: lets the app's own code run; no network, no Weibo client.
 *
 * isWeiboAppInstalled asks the package manager for the Weibo client (WEIBO_PACKAGE), so a test installs
 * that package to get past the app's check. sendRequest only records the request in lastRequest. The
 * Weibo client answers by starting the sharing activity again; a test does the same by handing that
 * activity an intent with EXTRA_ERRCODE (and EXTRA_ERRMSG), which handleWeiboResponse turns into a
 * BaseResponse for the handler the app passes. Nothing answers by itself.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareAPIImpl implements IWeiboShareAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";

    /** The last request given to sendRequest, by any instance. */
    public static volatile SendMultiMessageToWeiboRequest lastRequest;

    private final Context context;
    public final String appKey;
    public boolean registered;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        registered = true;
        return true;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        return isWeiboAppInstalled();
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
        resp.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
        handler.onResponse(resp);
        return true;
    }
}
