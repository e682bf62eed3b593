/*
 * Stand-in for the Weibo SDK's share message (text and image): lets the app's own code run; no network.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
