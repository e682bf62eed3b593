/*
 * Handles the server's index response by casting it to MsgBody.IndexRsp and acting on each
 * positive flag through the service: invalid calls onSidInvalid, upgrade marks a pending update
 * and shows a notice with the upgrade value, and tips shows the tip's id, title, text and url.
 * Errors carry only a status code and message and are just logged.
 */
package com.lanveno.vservice;

import com.lanveno.vservice.channel.ErrorMessages;
import com.lanveno.vservice.channel.ResponseListener;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.download.UpdateNotice;
import com.lanveno.vservice.utils.LogUtil2;

final class ChannelIndexListener implements ResponseListener {
    final VService service;

    ChannelIndexListener(final VService service) {
        this.service = service;
    }

    @Override
    public final void onResult(final String url, final Object observer) {
        // The cast expects the channel to deliver an IndexRsp for this request; any other type
        // throws ClassCastException here.
        MsgBody.IndexRsp result = (MsgBody.IndexRsp) observer;
        LogUtil2.warn("VService", result.toString());

        // log
        if (result.log > 0) {
            LogUtil2.warn("VService", "TODO next...");
        }

        if (result.invalid > 0) {
            LogUtil2.info("VService", "use has invalid.");
            service.onSidInvalid();
        }

        // update
        if (result.upgrade > 0) {
            LogUtil2.warn("VService", "has new version!");
            UpdateNotice.getInstance().setPendingUpdate();
            service.showUpdateNotify(result.upgrade);
        }

        if (result.tips > 0) {
            service.showTips(result.tipid, result.tiptitle, result.tipstr, result.tipurl);
        }
    }

    @Override
    public final void onError(final int statusCode, final String errorMessage) {
        LogUtil2.fatal("VService", "errorMessage:" + errorMessage + "|" + ErrorMessages.get(statusCode));
    }
}
