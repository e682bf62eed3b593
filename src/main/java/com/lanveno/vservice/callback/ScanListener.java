package com.lanveno.vservice.callback;

/**
 * Told how a scanned code fares: showLoading while it is being worked on, then onScanResult with
 * its outcome. Error code 0 is success; otherwise errorMessage explains, or is empty when the
 * text for the code is to be looked up.
 */
public interface ScanListener {
    void onScanResult(int errorCode, String errorMessage);

    void showLoading();
}
