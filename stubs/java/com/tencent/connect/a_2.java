/*
 * Stand-in for the QQ SDK's user-info request, under the obfuscated names the code uses (a(listener)
 * asks for the signed-in user's profile): lets the app's own code run; no network. a() sends nothing:
 * it records the token and the app's listener (lastToken, lastListener), and a test plays the QQ
 * server by answering through lastListener (onComplete with the profile JSON, onError or onCancel).
 */
package com.tencent.connect;

import com.tencent.connect.b.u;
import com.tencent.tauth.IUiListener;

public class a_2 {
    public static volatile u lastToken;
    public static volatile IUiListener lastListener;

    private final u token;

    public a_2(u token) {
        this.token = token;
    }

    public void a(IUiListener listener) {
        lastToken = token;
        lastListener = listener;
    }
}
