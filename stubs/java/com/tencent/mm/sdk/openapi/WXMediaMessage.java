/*
 * Stand-in for the WeChat SDK's media message: lets the app's own code run; no network.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;

    public interface IMediaObject {
    }
}
