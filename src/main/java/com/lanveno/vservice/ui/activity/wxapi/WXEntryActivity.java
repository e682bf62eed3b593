/*
 * Receives callbacks from the WeChat SDK and then closes itself. onCreate and onNewIntent pass the
 * incoming intent to the API object, which calls back onReq or onResp, and each callback ends in
 * finishWithResult. onCreate also posts a delayed handler message that closes the activity if no
 * callback comes first. finishWithResult removes that pending message before finishing.
 */
package com.lanveno.vservice.ui.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.LogUtil2;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private int timeoutWhat = 1000;// 微信导致的超时message.what

    @Override
    protected void onMessage(Message msg) {
        // Only the timeout code is handled here. Every message, this one included, still goes on
        // to the base class.
        if (msg.what == timeoutWhat) {
            LogUtil2.error("WXEntryActivity", "finish activity when timeout");
            finishWithResult(null);
        }
        super.onMessage(msg);
    }

    public void finishWithResult(final BaseResp result) {
        // Cancelling the pending timeout first stops onMessage from calling finish a second time
        // after a callback has already closed the activity.
        getHandler().removeMessages(timeoutWhat);
        super.finish();
        // Zero for both animations closes the activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // Passing this as the handler routes the SDK's callbacks to onReq and onResp below.
        wxApi.handleIntent(getIntent(), this);
        // 两秒后仍未返回结果则按超时处理
        getHandler().sendEmptyMessageDelayed(timeoutWhat, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil2.info("WXEntryActivity", "new intent");
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Any request, null or not, closes the activity with no result.
        if (req != null) {
            finishWithResult(null);
        } else {
            finishWithResult(null);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            finishWithResult(null);
        } else {
            LogUtil2.info("WXEntryActivity", String.format("weixin respond type:%d error code:%d %s, transaction:%s", resp.getType(),
                    resp.errCode, resp.errStr, resp.transaction));
            // Only -3 and 0 show a message. Any other code shows nothing and goes straight on to
            // finishing.
            switch (resp.errCode) {
                case -3: {
                    showProgressById(R.string.message_weixin_error_authdeny);
                    break;
                }
                case 0: {
                    showProgressById(R.string.message_weixin_error_ok);
                    break;
                }
            }
            finishWithResult(resp);
        }
    }
}
