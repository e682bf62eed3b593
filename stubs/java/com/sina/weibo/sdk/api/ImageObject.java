/*
 * Stand-in for the Weibo SDK's image part of a share message (a local file path): lets the app's own
 * code run; no network.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
