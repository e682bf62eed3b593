/*
 * Shares text and an optional image to Weibo, WeChat Moments or Qzone, chosen by the
 * key_share_target extra, which defaults to 1 (Weibo). Missing content closes the activity at
 * once. WeChat and Qzone send their request and close immediately. Weibo stays open until its
 * client returns a response through onNewIntent, which passes it to onResponse to show the outcome
 * and close. An unknown target does nothing and leaves the activity open.
 */
package com.lanveno.vservice.activity;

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
import com.lanveno.vservice.R;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

public class ShareActivity extends BaseFragmentActivity implements IWeiboHandler.Response{

	private int shareTarget;
	
	private String shareImage;
	private String shareContent;
	private IWeiboShareAPI weiboApi;
	private IWXAPI wxApi;
	private Tencent tencentApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		shareTarget = intent.getIntExtra("key_share_target", 1);
		shareImage = intent.getStringExtra("key_share_image");
		shareContent = intent.getStringExtra("key_share_content");
		
		LogUtil2.warn("ShareActivity", "target:" + shareTarget + ", shareImage:" + shareImage + ", content:" + shareContent);
		
		if (CommonUtils.isEmpty(shareContent)) {
			LogUtil2.fatal("ShareActivity", "share content is null!");
			finish();
			return;
		}
		
		switch (shareTarget) {
		case 1:
			weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			weiboApi.registerApp();
			// Weibo sharing needs its client app installed; without it a tip is shown and the
			// share is dropped.
			if (!weiboApi.isWeiboAppInstalled()) {
				showTipRes(R.string.wb_app_not_installed_message);
				finish();
				return;
			}
			
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			textObject.text = shareContent;

			weiboMessage.textObject = textObject;

			// For Weibo the image is optional, and the text is always sent.
			if (!CommonUtils.isEmpty(shareImage)) {
				ImageObject imageObject = new ImageObject();
				imageObject.imagePath = shareImage;
				weiboMessage.imageObject = imageObject;
			}
			
			// send message
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The transaction string is the current time in milliseconds, which gives each request
			// its own id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboApi.sendRequest(request);
			
			break;
			
		case 2:
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			if (!wxApi.isWXAppInstalled()) {
				showTipRes(R.string.wx_app_not_installed_message);
				finish();
				return;
			}
			// minimum WeChat API level that can share to the timeline
			if (wxApi.getWXAppSupportAPI() < 553779201) {
				showTipRes(R.string.wx_app_isnot_support_timeline);
				finish();
				return;
			}

			// WeChat shares only the image and not the text, so a missing image path fails the
			// share.
			if (CommonUtils.isEmpty(shareImage)) {
				LogUtil2.warn("ShareActivity", "share image is null!");
				showTipRes(R.string.share_fail);
				finish();
				return;
			}
			
			LogUtil2.warn("ShareActivity", "start share to weixin!");
			
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(shareImage);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
	 
			// 构造一个Req
			SendMessageToWX.Req wx_request = new SendMessageToWX.Req();
			// The timeline scene posts to Moments rather than to a chat.
			wx_request.scene = SendMessageToWX.Req.WXSceneTimeline;
			wx_request.transaction = "img" + System.currentTimeMillis();
			wx_request.message = msg;
			// 调用api接口发送数据到微信
			boolean sendReq = wxApi.sendReq(wx_request);
			LogUtil2.warn("ShareActivity", "send req:" + sendReq);
			
			// Closes without waiting for WeChat; the send result is only logged.
			finish();
			break;
		case 3:

			// Qzone takes its parameters in a bundle; the image is added as a one-item URL list
			// only when a path is present.
			tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", getString(R.string.qzone_share_title));
			bundle.putString("summary", shareContent);
			bundle.putString("targetUrl", "http://www.share-home.example/");

			if (!CommonUtils.isEmpty(shareImage)) {
				ArrayList<String> listUrl = new ArrayList<String>();
				listUrl.add(shareImage);
				bundle.putStringArrayList("imageUrl", listUrl);
			}

			// The activity closes right after this call, so the outcome reaches only
			// ShareListener.
			tencentApi.shareToQzone(this, bundle, new ShareListener(this));
			
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only Weibo responses arrive this way, and only if the Weibo API was created.
		switch (shareTarget) {
		case 1:
			if (weiboApi != null) {
				weiboApi.handleWeiboResponse(intent, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse resp) {
		// Code 0 shows success, and code 2 logs the error and shows failure; any other code closes
		// without a tip.
		switch (resp.errCode) {
		case 0:
			showTipRes(R.string.share_succ);
			break;
		case 2:
			LogUtil2.fatal("ShareActivity", resp.errMsg);
			showTipRes(R.string.share_fail);
			break;
		}
		finish();		
	}
}
