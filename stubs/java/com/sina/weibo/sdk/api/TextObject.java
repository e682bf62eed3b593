/*
 * Stand-in for the Weibo SDK's text part of a share message: lets the app's own code run; no network.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
