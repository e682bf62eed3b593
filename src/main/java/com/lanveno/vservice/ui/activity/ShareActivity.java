/*
 * Reads a share target, an optional image path and the share text from the launching intent, then
 * hands them to one of three SDK share paths: Weibo, the WeChat timeline or Qzone. onCreate stores
 * the extras, stops early when the text is empty, and then calls shareToTarget to pick the path.
 * The WeChat and Qzone paths send their request and finish at once. The Weibo path keeps its API
 * object in a field, so that onNewIntent can pass the returning intent to it and onResponse can
 * report the outcome and finish. Each failed check shows a message and finishes without sending
 * anything.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.Tencent;
import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

public class ShareActivity extends BaseFragmentActivity implements IWeiboHandler.Response {
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";


    private String shareImage;
    private String shareContent;
    /**
     * Set in onCreate, with 1 as the default; 1, 2 and 3 select a path, and any other value
     * matches no case, so no share starts and nothing here finishes the activity.
     */
    private int shareTarget;
    /**
     * Assigned only in shareToWeibo; onNewIntent tests it for null before passing Weibo responses
     * to it.
     */
    private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI wxApi;

	private Tencent tencentApi ;

    // share targets: 1 weibo, 2 weixin timeline, 3 qzone
    private void shareToTarget() {
        switch(shareTarget){
            case 1:
            	shareToWeibo();
                break;
            case 2:
                shareToWeixin();
            	break;
            case 3:
                shareToQzone();
            	break;
        }
    }

    private void shareToWeibo(){
    	// The API is created and registered again on every Weibo share, before the install check
    	// can use it.
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,CONSUMER_KEY);
        mWeiboShareAPI.registerApp();
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
        	showProgressById(R.string.share_failed_weibo_not_installed);
            finish();
        }else{
        	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = shareContent;
            weiboMessage.textObject = textObject;
            if(!CommonUtils.isEmpty(shareImage)) {
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = shareImage;
                weiboMessage.imageObject = imageObject;
            }
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds labels the request.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // The activity stays open here: the result comes back through onNewIntent, then
            // handleWeiboResponse, then onResponse, and onResponse finishes.
            mWeiboShareAPI.sendRequest(request);
        }

    }
    

    private void shareToWeixin(){
    	// 注册到微信
    	wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID", false);
		// 检测install
		if (!wxApi.isWXAppInstalled()) {
			showProgressById(R.string.share_failed_client_not_installed);
			finish();

			return;
		}

		// 检测是否支持分享到朋友圈
		if (wxApi.getWXAppSupportAPI() < 0x21020001) {
			showProgressById(R.string.share_failed_client_not_support);
			finish();

			return;
		}

		// Unlike the Weibo and Qzone paths, the WeChat path needs an image, because the message
		// carries only an image object.
		if (CommonUtils.isEmpty(shareImage)) {
			LogUtil2.info("ShareActivity", "share image is null!");
			showProgressById(R.string.share_failed_server_error);
			finish();

			return;
		}

		LogUtil2.info("ShareActivity", "start share to weixin!");

		WXImageObject wxImage = new WXImageObject();
		wxImage.setImagePath(shareImage);

		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = wxImage;
		mediaMessage.title = getString(R.string.share_title_starling);
		mediaMessage.description = shareContent;

		SendMessageToWX.Req sendMsgReq = new SendMessageToWX.Req();
		sendMsgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
		// Gives "img" followed by the current milliseconds, for example "img123".
		sendMsgReq.transaction = createTransaction("img");
		sendMsgReq.message = mediaMessage;

		// The return value of sendReq is only logged, and the activity finishes whether or not the
		// send succeeded.
		LogUtil2.info("ShareActivity",
				"send req:" + wxApi.sendReq(sendMsgReq));
		finish();
    }
    
    
    private void shareToQzone(){
    	tencentApi = Tencent.createInstance("YOUR_QZONE_APP_ID", this);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", getString(R.string.share_title_starling));
		params.putString("summary", shareContent);
		params.putString("targetUrl", "http://www.sample-site.example/");
		// The image list is put into the bundle only when an image path exists, so a share with
		// text alone has no "imageUrl" key.
		if (!CommonUtils.isEmpty(shareImage)) {
			ArrayList<String> images = new ArrayList<String>();
			images.add(shareImage);
			params.putStringArrayList("imageUrl", images);
		}

		tencentApi.shareToQzone(this, params, new QzoneShareListener(this));
		finish();
    }


	/**
	 * A null type gives the bare millisecond count; otherwise the type is put in front of it, so
	 * "img" with 42 ms gives "img42".
	 */
	private static String createTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shareTarget = intent.getIntExtra("key_share_target", 1);
        shareImage = intent.getStringExtra("key_share_image");
        shareContent = intent.getStringExtra("key_share_content");
        LogUtil2.info("ShareActivity", "target:" + shareTarget + ", shareImage:" + shareImage
                + ", content:" + shareContent);
        // Only the text is required; an empty image is handled, or refused, by each share path.
        if (CommonUtils.isEmpty(shareContent)) {
            LogUtil2.error("ShareActivity", "share content is null!");
            finish();

            return;
        }

        shareToTarget();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 来自微博SDK的处理回调
        if ((1 == shareTarget) && (null != mWeiboShareAPI)) {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 shows success and code 2 logs and shows an error; other codes show nothing, and
        // every response ends the activity.
        switch (baseResp.errCode) {
        case 0: // success
            showProgressById(R.string.share_succ);
            break;
        case 2: // failed
            LogUtil2.error("ShareActivity", baseResp.errMsg);
            showProgressById(R.string.share_failed_server_error);
            break;
        }
        finish();
    }
}
