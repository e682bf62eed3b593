/*
 * Stand-in for the WeChat SDK's API: lets the app's own code run; no network, no WeChat client.
 *
 * isWXAppInstalled asks the package manager for the WeChat client (WECHAT_PACKAGE); getWXAppSupportAPI
 * reads the int meta-data META_SUPPORT_API of that package (0 when it is missing). A test installs
 * such a package to get past the app's checks. sendReq only records the request in lastRequest. WeChat
 * answers by starting the app's wxapi.WXEntryActivity; a test does the same with an intent carrying
 * EXTRA_COMMAND_TYPE = COMMAND_SENDMESSAGE_TO_WX, EXTRA_ERRCODE, EXTRA_ERRSTR and EXTRA_TRANSACTION,
 * which handleIntent turns into a SendMessageToWX.Resp for the handler the app passes. Nothing
 * answers by itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WXApiImpl implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String META_SUPPORT_API = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    /** The last request given to sendReq, by any instance. */
    public static volatile BaseReq lastRequest;

    private final Context context;
    public final String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE,
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(META_SUPPORT_API, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastRequest = req;
        return isWXAppInstalled();
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_SENDMESSAGE_TO_WX) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
