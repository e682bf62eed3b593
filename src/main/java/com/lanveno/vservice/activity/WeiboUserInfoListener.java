/*
 * Turns the Weibo profile reply into the app's stored user. A non-empty JSON string that
 * WeiboUser.parse accepts overwrites the session UserInfo as type 2 with the Weibo id, name and
 * avatar URL; the object is then saved and login success is reported. Empty or unparseable replies
 * and SDK exceptions end in showError.
 */
package com.lanveno.vservice.activity;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.model.weibo.WeiboUser;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.LogUtil2;

final class WeiboUserInfoListener implements RequestListener {
    final ThirdPartyLogin parent;


    WeiboUserInfoListener(ThirdPartyLogin parent) {
        this.parent = parent;
    }


    @Override
    public final void onWeiboException(WeiboException e) {
        LogUtil2.logException("LoginWidget", e);
        parent.showError(e.getMessage());
    }


    @Override
    public final void onComplete(String jsonStr) {
        if (!CommonUtils.isEmpty(jsonStr)) {
            // 创建用户模型
            final WeiboUser weiboUser = WeiboUser.parse(jsonStr);
            if (weiboUser != null) {
                UserInfo userInfo = BaseFragmentActivity.getAppInstance().getSession().getUserInfo();
                // Type 2 here is set against the 0 that logout writes in SlidingMenuController.
                userInfo.userType = 2;
                userInfo.userId = weiboUser.userId;
                userInfo.userName = weiboUser.userName;
                userInfo.userFaceUrl = weiboUser.userFaceUrl;
                userInfo.save();

                parent.notifyLoginSuccess();
                // Returning here skips the shared failure call below.
                return;
            }
        }
        parent.showError(null);
    }
}
