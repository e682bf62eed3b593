/*
 * Runs on the decode thread's looper and turns preview frames into QR decode attempts, then
 * reports each outcome to the ScanScreen's result handler. A DECODE_PREVIEW_FRAME message carries
 * the frame bytes, which CameraManager turns into a LuminanceSource. decodeSource tries a plain
 * decode first, then a second one with the TRY_HARDER hint. It posts DECODE_SUCCEEDED_MESSAGE with
 * the Result, or DECODE_FAILED_MESSAGE when neither attempt succeeds. A message with what 205
 * quits the looper.
 */
package com.lanveno.vservice.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.lanveno.vservice.qrcode.ScanConstants;
import com.lanveno.vservice.qrcode.ScanScreen;
import com.lanveno.vservice.qrcode.camera.CameraManager;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 解码处理类
 */
final class DecodeHandler extends Handler {
	
	private final ScanScreen activity;
	/**
	 * Holds only TRY_HARDER=true, and is used only for the second decode attempt.
	 */
	private final Map hints = new HashMap();
	private com.google.zxing.qrcode.QRCodeReader reader;
	
	DecodeHandler(ScanScreen activity) {
		this.activity = activity;
		reader = new com.google.zxing.qrcode.QRCodeReader();
		hints.put(DecodeHintType.TRY_HARDER, true);
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 205:
				// myLooper is the looper of the thread handling this message, so the decode
				// thread's loop ends once this message returns.
				Looper.myLooper().quit();
				break;
			case ScanConstants.DECODE_PREVIEW_FRAME:
				byte[] data = (byte[]) message.obj;
				int width = message.arg1;
				int height = message.arg2;
				long start = System.currentTimeMillis();
				LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data);
				if (decodeSource(source)) {
					
					long duration = System.currentTimeMillis() - start;
					LogUtil2.debug("DecodeHandler", "Found barcode with zxing: (" + duration + " ms):\n");
				} else {
					LogUtil2.debug("DecodeHandler", "decode failed with zxing and zbar!");
				}
				break;
			default:
				break;
		}
	}
	
	private boolean decodeSource(LuminanceSource source) {
		Result rawResult = null;
		// The bitmap is built once and shared by both decode attempts.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = this.reader.decode(bitmap);
		} catch (ReaderException e) {
			
		}
		// A ReaderException on the first attempt leaves rawResult null, which is what triggers the
		// retry.
		if (rawResult == null) {
			// retry with the TRY_HARDER hint
			try {
				rawResult = this.reader.decode(bitmap, this.hints);
			} catch (ReaderException e) {
				
			}
		}
		if (rawResult != null) {
			// The result is sent to the activity's handler, so it is processed on that handler's
			// thread, not here.
			Message.obtain(activity.getResultHandler(), ScanConstants.DECODE_SUCCEEDED_MESSAGE, rawResult).sendToTarget();
			return true;
		} else {
			Message.obtain(this.activity.getResultHandler(), ScanConstants.DECODE_FAILED_MESSAGE).sendToTarget();
		}
		return false;
	}
}
