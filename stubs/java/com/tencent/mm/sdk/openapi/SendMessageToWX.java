/*
 * Stand-in for the WeChat SDK's "send a message to WeChat" request and its response: lets the app's
 * own code run; no network.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return WXApiImpl.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
