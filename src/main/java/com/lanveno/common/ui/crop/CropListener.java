package com.lanveno.common.ui.crop;

/**
 * Told by CropActivity when it starts and finishes loading the picture and saving the crop.
 */
public interface CropListener {

    void onLoadStarted();

    void onLoadFinished();

    void onSaveStarted();

    void onSaveFinished();
}
