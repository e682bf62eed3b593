package com.lanveno.common.qrcode;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.InputCodeActivity;
import com.lanveno.vservice.qrcode.CaptureActivity;
import com.lanveno.vservice.utils.CommonUtils;

/**
 * Takes the text of a scanned code. The app's code is the login URI that the program's
 * CaptureActivity reads: its session id is set, and activation goes on as in the program, in the
 * code entry (InputCodeActivity), where the user types the code that getpos/verify send to the
 * server. The code entry is started for request 1, whose outcome comes back to the scanner's
 * onScanResult.
 */
final class QrCodeProcessor {

    /**
     * Returns false, and starts nothing, when the text is not the app's code.
     */
    static boolean process(String text, QrCodeScannerActivity activity) {
        String sid = CaptureActivity.readSid(
                ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE)));
        if (CommonUtils.isEmpty(sid)) {
            return false;
        }

        VAppImpl.getInstance().getSession().setSid(sid);
        activity.startActivityForResult(new Intent(activity, InputCodeActivity.class), 1);
        return true;
    }
}
