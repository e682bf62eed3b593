/*
 * Receives callbacks from the WeChat SDK, shows a share success or failure tip based on the
 * response code, then closes itself. onCreate and onNewIntent hand the intent to the SDK, which
 * calls back onReq or onResp, and both callbacks end in finishWithoutAnimation. A delayed handler
 * message closes the activity anyway if no callback arrives within two seconds.
 */
package com.lanveno.vservice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.utils.LogUtil2;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    
    private IWXAPI wxApi;
    /**
     * Message code for the two-second fallback close, shared by onCreate, onMessage and
     * finishWithoutAnimation.
     */
    private int timeoutWhat = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        // If no callback has finished the activity within 2000 ms, onMessage closes it.
        getHandler().sendEmptyMessageDelayed(timeoutWhat, 2000L);
    }
    
    @Override
    protected final void onMessage(final Message msg) {
        if (msg.what == timeoutWhat) {
            LogUtil2.verbose("WXEntryActivity", "finish activity when timeout");
            finishWithoutAnimation();
        }
        super.onMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil2.warn("WXEntryActivity", "new intent");
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     * 
     * @param req
     *        请求内容
     */
    @Override
    public final void onReq(BaseReq req) {
        // Any request, null or not, simply closes the activity without being processed.
        if (req == null) {
            finishWithoutAnimation();
        } else {
            finishWithoutAnimation();
        }
    }
    
    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     * 
     * @param resp
     *        响应内容
     */
    @Override
    public final void onResp(BaseResp resp) {
        if (resp == null) {
            finishWithoutAnimation();
        } else {
            LogUtil2.warn(
                    "WXEntryActivity",
                    String.format(
                            "weixin respond type:%d error code:%d %s, transaction:%s",
                            resp.getType(),
                            resp.errCode,
                            resp.errStr,
                            resp.transaction));
            // Only codes -3 and 0 show a tip; any other code, for example -2, closes the activity
            // silently.
            switch (resp.errCode) {
                case -3:
                    showTipRes(R.string.share_fail);
                    break;
                case 0:
                    showTipRes(R.string.share_succ);
                    break;
                default:
                    break;
            }
            finishWithoutAnimation();
        }
    }
    
    // Cancels the timeout and finishes the activity without a transition animation.
    private void finishWithoutAnimation() {
        // Removing the pending timeout first keeps onMessage from finishing the activity a second
        // time.
        getHandler().removeMessages(timeoutWhat);
        super.finish();
        overridePendingTransition(0, 0);
    }
    
}
