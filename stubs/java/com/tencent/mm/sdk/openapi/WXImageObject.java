/*
 * Stand-in for the WeChat SDK's image content (a local file path): lets the app's own code run; no
 * network.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
