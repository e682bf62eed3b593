/*
 * Message codes shared by the camera, the decoder and CaptureActivityHandler; each value is
 * distinct, so one handler can switch on them.
 */
package com.lanveno.vservice.qrcode;

public final class ScanConstants {

    // Handler message codes
    public static final int DECODE_FAILED_MESSAGE = 203;
    public static final int DECODE_SUCCEEDED_MESSAGE = 204;
    public static final int DECODE_OPEN_PREVIEW_OK = 207;
    public static final int DECODE_OPEN_PREVIEW_FAILED = 208;
    public static final int DECODE_RESTART_PREVIEW_MESSAGE = 209;
    public static final int DECODE_TIMEOUT_MESSAGE = 200;
    public static final int DECODE_PREVIEW_FRAME = 206;
}
