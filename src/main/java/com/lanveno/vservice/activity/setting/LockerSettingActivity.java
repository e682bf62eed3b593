/*
 * Lock settings screen with two items, pattern lock and number lock, whose label, arrow, switch
 * and checked state mirror SettingsStore. Tapping an item opens LockSettingActivity with request 1
 * or NumLockSettingActivity with request 2. A RESULT_OK from either one refreshes that item and
 * turns the other lock off, so at most one of them stays enabled. Unchecking a switch clears that
 * lock's flag. After each change the system keyguard is re-enabled when getLockType returns 0 and
 * disabled otherwise, except on the model that isSmModel detects.
 */
package com.lanveno.vservice.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.activity.NewFeaturesActivity;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.SettingItem;

public class LockerSettingActivity extends BaseFragmentActivity implements OnClickListener, OnCheckedChangeListener {
    private SettingItem enableLockItem;
    private SettingItem enableNumberLockItem;
    private SettingItem selectUwindowItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_setting);
        setTitleRes(R.string.locker);
        enableLockItem = (SettingItem)findViewById(R.id.enable_lock);
        selectUwindowItem = (SettingItem)findViewById(R.id.select_uwindow);
        enableNumberLockItem = (SettingItem)findViewById(R.id.enable_number_lock);
        // The window-selection row is hidden and never gets a click listener.
        selectUwindowItem.setVisibility(View.GONE);

        // The items are filled in before the listeners are attached, so the setChecked calls
        // inside the refresh methods do not reach onCheckedChanged here.
        refreshPatternLockItem();
        refreshNumberLockItem();

        enableLockItem.switchButton.setOnCheckedChangeListener(this);
        enableLockItem.setOnClickListener(this);

        enableNumberLockItem.switchButton.setOnCheckedChangeListener(this);
        enableNumberLockItem.setOnClickListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its own flag and redraws its item; turning a switch off also shows
        // that lock's cleared tip.
        if (buttonView == enableLockItem.switchButton) {
            SettingsStore.setLockEnabled(isChecked);
            // The refresh sets the switch to the value just stored, which it already holds, so
            // CompoundButton fires no second change.
            refreshPatternLockItem();

            if (!isChecked) {
                showTipRes(R.string.timer_unsetlock_succ);
            }
        }

        if (buttonView == enableNumberLockItem.switchButton) {
            SettingsStore.setNumKeyLockEnabled(isChecked);
            refreshNumberLockItem();

            if (!isChecked) {
                showTipRes(R.string.lock_number_lock_cleared);
            }
        }

        // Keyguard handling is skipped on the model isSmModel detects.
        if (!DeviceModel.isSmModel()) {
            if (SettingsStore.getLockType() == 0) {
                VAppImpl.getInstance().reenableKeyguard();
            } else {
                VAppImpl.getInstance().disableKeyguard();
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.enable_lock:
                intent = new Intent(this, LockSettingActivity.class);
                // Request codes 1 and 2 tell the two results apart in onActivityResult.
                startActivityForResult(intent, 1);
                break;

            case R.id.enable_number_lock:
                intent = new Intent(this, NumLockSettingActivity.class);
                startActivityForResult(intent, 2);
                break;

            case R.id.select_uwindow:
                intent = new Intent(this, NewFeaturesActivity.class);
                intent.putExtra("intent_key_show_in_setting", true);
                intent.putExtra("intent_key_select_uwindow", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // 如果返回 OK,则必然是pattern被设置了
                if (RESULT_OK == resultCode) {
                    refreshPatternLockItem();
                    // A newly set pattern turns the number lock off, which keeps the two locks
                    // exclusive.
                    if (SettingsStore.isNumKeyLockEnabled()) {
                        SettingsStore.setNumKeyLockEnabled(false);
                        refreshNumberLockItem();
                    }
                }
            }
                break;

            case 2: {
                // 如果返回 OK,则必然是数字密码被设置了
                if (RESULT_OK == resultCode) {
                    refreshNumberLockItem();
                    // A newly set number code turns the pattern lock off in the same way.
                    if (SettingsStore.isLockEnabled()) {
                        SettingsStore.setLockEnabled(false);
                        refreshPatternLockItem();
                    }
                }
            }
                break;

            default:
                break;
        }
    }


    /**
     * When enabled, the item reads change and shows its switch; when disabled, it reads set and
     * shows an arrow in place of the switch.
     */
    private void refreshPatternLockItem() {
        if (SettingsStore.isLockEnabled()) {
            enableLockItem.setName(getString(R.string.timer_changelock));
            enableLockItem.setArrowVisible(false);
            enableLockItem.setSwitchVisible(true);
        } else {
            enableLockItem.setName(getString(R.string.timer_setlock));
            enableLockItem.setArrowVisible(true);
            enableLockItem.setSwitchVisible(false);
        }

        // The switch is forced to match the stored flag; with listeners attached this fires
        // onCheckedChanged only if the state really changes.
        boolean isThemeLock = SettingsStore.isLockEnabled();
        if (isThemeLock) {
            enableLockItem.switchButton.setChecked(true);
        } else {
            enableLockItem.switchButton.setChecked(false);
        }

        // The same keyguard rule as onCheckedChanged, applied whenever the item is redrawn.
        if (SettingsStore.getLockType() == 0) {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().reenableKeyguard();
            }
        } else {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().disableKeyguard();
            }
        }
    }


    /**
     * Does for the number lock what refreshPatternLockItem does for the pattern lock, reading
     * isNumKeyLockEnabled instead.
     */
    private void refreshNumberLockItem() {
        if (SettingsStore.isNumKeyLockEnabled()) {
            enableNumberLockItem.setName(getString(R.string.lock_change_number_lock));
            enableNumberLockItem.setArrowVisible(false);
            enableNumberLockItem.setSwitchVisible(true);
        } else {
            enableNumberLockItem.setName(getString(R.string.lock_set_number_lock));
            enableNumberLockItem.setArrowVisible(true);
            enableNumberLockItem.setSwitchVisible(false);
        }

        boolean isNumLock = SettingsStore.isNumKeyLockEnabled();
        if (isNumLock) {
            enableNumberLockItem.switchButton.setChecked(true);
        } else {
            enableNumberLockItem.switchButton.setChecked(false);
        }

        if (SettingsStore.getLockType() == 0) {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().reenableKeyguard();
            }
        } else {
            if (!DeviceModel.isSmModel()) {
                VAppImpl.getInstance().disableKeyguard();
            }
        }
    }
}
