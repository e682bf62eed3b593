/*
 * Service connection for the photo-selection screen that logs connect and disconnect events, with
 * the component name, as warnings under the SelectPhotoActivity tag.
 */
package com.lanveno.vservice.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanveno.vservice.utils.LogUtil2;

final class SelectPhotoServiceConnection implements ServiceConnection {
    final SelectPhotoActivity activity;

    SelectPhotoServiceConnection(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil2.warn("SelectPhotoActivity", "onServiceConnected:" + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil2.warn("SelectPhotoActivity", "onServiceDisconnected:" + name);
    }
}
