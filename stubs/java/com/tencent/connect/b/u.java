/*
 * Stand-in for the QQ SDK's access token, under the obfuscated name the code uses: lets the app's own
 * code run; no network. It holds the app id, and the openid and access token of a login answer (see
 * Tencent); it is empty until one arrives.
 */
package com.tencent.connect.b;

public class u {
    public final String appId;
    public String openId;
    public String accessToken;

    public u(String appId) {
        this.appId = appId;
    }
}
