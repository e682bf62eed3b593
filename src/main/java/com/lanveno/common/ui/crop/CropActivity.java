package com.lanveno.common.ui.crop;

import com.lanveno.common.ui.BaseFragmentActivity;

/**
 * The crop screen that SelectPhotoActivity's mode 2 starts (B-J9): it is not written yet, and no
 * route in the app starts that mode. Declared so that its caller compiles.
 */
public class CropActivity extends BaseFragmentActivity {
}
