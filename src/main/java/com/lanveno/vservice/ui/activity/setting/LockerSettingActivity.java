/*
 * Lets the user choose one lock mode kept in SettingsStore and one of three lock screen styles.
 * The method values are 1 for the lock switch, 2 for a pattern, 3 for a number code and 0 for
 * none. A switch change writes the method directly, while the pattern and number rows open setup
 * screens whose results come back through onActivityResult. Preference changes to the three mode
 * flags call refreshAll, which redraws the rows from storage. On ROM type 1 each switch also gets
 * a confirm listener that opens a dialog when another mode is already set, and the dialog's button
 * ids come back through performAction to force that switch on or off.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.dialog.BaseDialogFragment;
import com.lanveno.vservice.ui.widget.OnConfirmListener;
import com.lanveno.vservice.ui.widget.SettingItem;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.ActionPerformer;
import com.lanveno.vservice.widget.AlertDialogBuilder;
import com.lanveno.vservice.widget.AlertDialogFragment;

/**
 * 锁屏设置
 */
public class LockerSettingActivity extends BaseFragmentActivity 
					implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActionPerformer {
	
	/**
	 * The three switches are lock, pattern unlock and number unlock. Their checked state is
	 * re-read from SettingsStore by refreshAll.
	 */
	SettingItem lockEnableItem;
	SettingItem pattLockItem;
	SettingItem numLockItem;
	ImageView lockTypeIcon;
	/**
	 * Set while refreshAll makes the switches show the stored locks: those changes are not the
	 * user's, and half way through all three switches can be off while a lock is set.
	 */
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_locker);
		super.setSubTitleRes(R.string.texter_lock_screen_settings);

		lockEnableItem = (SettingItem)findViewById(R.id.btn_lock_enable);
		pattLockItem = (SettingItem)findViewById(R.id.btn_patt_lock);
		numLockItem = (SettingItem)findViewById(R.id.btn_num_lock);
		
		// The confirm listeners are attached only when DeviceModel.getRomType() returns 1; for any
		// other value the switches get no confirm listener.
		if(1 == DeviceModel.getRomType()) lockEnableItem.switchView.setOnConfirmListener(new LockTypeConfirmListener(this));
		lockEnableItem.switchView.setOnCheckedChangeListener(this);
		lockEnableItem.setOnClickListener(this);
		if(1 == DeviceModel.getRomType()) pattLockItem.switchView.setOnConfirmListener(new PattLockConfirmListener(this));
		pattLockItem.switchView.setOnCheckedChangeListener(this);
		pattLockItem.setOnClickListener(this);
			
		if(1 == DeviceModel.getRomType()) numLockItem.switchView.setOnConfirmListener(new NumLockConfirmListener(this));
		numLockItem.switchView.setOnCheckedChangeListener(this);
		numLockItem.setOnClickListener(this);
		findViewById(R.id.btn_lock_screen).setOnClickListener(this);
		findViewById(R.id.btn_lock_green).setOnClickListener(this);
		findViewById(R.id.btn_lock_full).setOnClickListener(this);
		lockTypeIcon = (ImageView)findViewById(R.id.img_lock_type);
		// Draws the style tiles without animation; animation is used only when the user taps a
		// style.
		updateLockTypeUi(false);
		
		refreshAll();
		
		// Registered here and removed in onDestroy, so preference callbacks are tied to this
		// activity's lifetime.
		appContext.getPrefs().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		appContext.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the lock type triggers a refresh; other preference changes are ignored here. The
		// lock type is kept in three flags (SettingsStore.getLockType).
		if("key_timer".equals(key) || "key_lock".equals(key) || "key_num_lock".equals(key))
			refreshAll();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(refreshing) return;
		// Turning a switch on makes its mode the lock method (lock 1, pattern 2, number 3).
		// Turning the lock switch off writes nothing by itself, while turning the pattern or
		// number switch off shows a tip.
		if(buttonView == lockEnableItem.switchView) {
			if(isChecked) SettingsStore.setLockMethod(1);
		} else if(buttonView == pattLockItem.switchView) {
			if(isChecked) 
				SettingsStore.setLockMethod(2); 
			else 
				showProgressById(R.string.settings_patt_lock_off);
		} else if(buttonView == numLockItem.switchView) {
			if(isChecked) 
				SettingsStore.setLockMethod(3); 
			else 
				showProgressById(R.string.settings_num_lock_off);
		}
		// Runs after every user change. For example, turning off the pattern switch while the
		// other two are already off shows the tip, finds all three off, and sets the method to 0.
		resetLockMethodIfAllOff();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_patt_lock:// 九宫格解锁方式
			openPattLockSetting();
			break;
		case R.id.btn_num_lock:// 数字解锁方式
			openNumLockSetting();
			break;
		case R.id.btn_lock_screen:
			// Each style button writes only when the stored type differs, so tapping the style
			// already chosen does not replay the animations.
			if(SettingsStore.getLockScreenType() != 0) {
				SettingsStore.setLockScreenType(0);
				updateLockTypeUi(true);
			}
			break;
		case R.id.btn_lock_green:
			if(SettingsStore.getLockScreenType() != 1) {
				SettingsStore.setLockScreenType(1);
				updateLockTypeUi(true);
			}
			break;
		case R.id.btn_lock_full:
			if(SettingsStore.getLockScreenType() != 2) {
				SettingsStore.setLockScreenType(2);
				updateLockTypeUi(true);
			}
			break;
		}
	}
	
	/**
	 * confirm lock button
	 */
	public static class LockTypeConfirmListener implements OnConfirmListener {
		private LockerSettingActivity activity;
		
		public LockTypeConfirmListener(LockerSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreCheck() {
			if(SettingsStore.isNumKeyLockEnabled() || SettingsStore.isLockEnabled()) {
				return activity.showConfirmDialog(2, 1);
			}
			return false;
		}
	}
	
	/**
	 * Guards the pattern switch when a number lock is set or the timer flag behind the lock switch
	 * is on, using ids 4 (cancel) and 3 (OK).
	 */
	public static class PattLockConfirmListener implements OnConfirmListener {
		private LockerSettingActivity activity;
		
		public PattLockConfirmListener(LockerSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreCheck() {
			if(SettingsStore.isNumKeyLockEnabled() || SettingsStore.isTimerEnabled()) {
				return activity.showConfirmDialog(4, 3);
			}
			return false;
		}
	}
	
	/**
	 * Guards the number switch when a pattern is set or the timer flag is on, using ids 6 (cancel)
	 * and 5 (OK).
	 */
	public static class NumLockConfirmListener implements OnConfirmListener {
		private LockerSettingActivity activity;
		
		public NumLockConfirmListener(LockerSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreCheck() {
			if(SettingsStore.isLockEnabled() || SettingsStore.isTimerEnabled()) {
				return activity.showConfirmDialog(6, 5);
			}
			return false;
		}
	}
	
	/**
	 * Reads the switches, not SettingsStore, so it sees a switch the user has just turned off even
	 * though storage has not changed yet.
	 */
	private void resetLockMethodIfAllOff() {
		if(!lockEnableItem.switchView.isChecked() 
				&& !pattLockItem.switchView.isChecked() 
				&& !numLockItem.switchView.isChecked()) {
			SettingsStore.setLockMethod(0);
		}
	}
	
	/**
	 * defaultResult and okResult must be a pair that performAction handles for one switch. For
	 * example, 2 and 1 are the lock switch's pair: 1 forces it off and 2 forces it on. Always
	 * returns true.
	 */
	private boolean showConfirmDialog(int defaultResult, int okResult) {
		// The dialog is shown under the tag "LockerSettingActivity", which performAction looks up
		// to dismiss it.
		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setTitle(getString(R.string.dlg_confirm));
		builder.setMessage(getString(R.string.settings_lock_keep_confirm));
		builder.setCancelId(defaultResult);
		
		// 按钮
		builder.setPositive(getString(R.string.dlg_ok), okResult);
		
		// 创建
		BaseDialogFragment dlg = AlertDialogFragment.newInstance(builder);
		
		// 显示
		dlg.show(getSupportFragmentManager(), "LockerSettingActivity");
		
		return true;
	}
	
	@Override
	public boolean performAction(int ret, Bundle args) {
		// Ids 1 to 6 force one switch: odd ids turn it off and even ids turn it on (1/2 lock, 3/4
		// pattern, 5/6 number). Any other id only dismisses the dialog.
		if(ret == 1) {
			lockEnableItem.switchView.setForceChecked(false);
		} else if(ret == 2) {
			lockEnableItem.switchView.setForceChecked(true);
		} else if(ret == 3) {
			pattLockItem.switchView.setForceChecked(false);
		} else if(ret == 4) {
			pattLockItem.switchView.setForceChecked(true);
		} else if(ret == 5) {
			numLockItem.switchView.setForceChecked(false);
		} else if(ret == 6) {
			numLockItem.switchView.setForceChecked(true);
		}
		
		// dismissAllowingStateLoss lets the dismissal run even after the activity's state has been
		// saved.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("LockerSettingActivity");
		if(fragment != null && fragment instanceof BaseDialogFragment) {
			((BaseDialogFragment)fragment).dismissAllowingStateLoss();
		}
		
		return true;
	}

	/**
	 * Re-reads all three modes from SettingsStore before calling DeviceModel.refreshLockState.
	 */
	private void refreshAll() {
		refreshing = true;
		refreshLockEnableState();
		refreshPattItem();
		refreshNumItem();
		refreshing = false;
		
		// Called after refreshing is cleared, once the three switches again match storage.
		DeviceModel.refreshLockState();
	}
	
	/**
	 * 更新锁屏UI
	 */
	private void updateLockTypeUi(boolean anim) {
		// Types 0, 1 and 2 give the screen, green or full tile the orange background and reset the
		// other two tiles. Any other stored value leaves the tiles and the icon unchanged. With
		// anim true, the icon swap waits for the end of the icon animation and the tapped button
		// flashes.
		switch(SettingsStore.getLockScreenType()) {
		case 0:
			findViewById(R.id.lock_full_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_green_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_screen_image_item).setBackgroundResource(R.drawable.bkg_corner_orange);
			if(!anim) lockTypeIcon.setImageResource(R.drawable.ico_preview_screen);
			else animateLockIcon(R.drawable.ico_preview_screen);
			if(anim) flashView(R.id.btn_lock_screen);
			break;
		case 1:
			findViewById(R.id.lock_screen_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_full_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_green_image_item).setBackgroundResource(R.drawable.bkg_corner_orange);
			if(!anim) lockTypeIcon.setImageResource(R.drawable.ico_preview_green);
			else animateLockIcon(R.drawable.ico_preview_green);
			if(anim) flashView(R.id.btn_lock_green);
			break;
		case 2:
			findViewById(R.id.lock_screen_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_green_image_item).setBackgroundResource(R.drawable.bkg_round_corner);
			findViewById(R.id.lock_full_image_item).setBackgroundResource(R.drawable.bkg_corner_orange);
			if(!anim) lockTypeIcon.setImageResource(R.drawable.ico_preview_full);
			else animateLockIcon(R.drawable.ico_preview_full);
			if(anim) flashView(R.id.btn_lock_full);
			break;
		}
	}
	
	private void refreshLockEnableState() {
		// The lock switch follows the timer flag stored under key_timer, not a method value.
		if(SettingsStore.isTimerEnabled()) {
			lockEnableItem.switchView.setForceChecked(true);
		} else {
			lockEnableItem.switchView.setForceChecked(false);
		}
	}
	
	private void refreshPattItem() {
		// With a pattern stored, the row shows a switch and the change label. Without one it shows
		// an arrow, and a tap leads to the setup screen through onClick.
		if(SettingsStore.isLockEnabled()) {
			pattLockItem.setName(getString(R.string.settings_item_patt_lock_change));
			pattLockItem.setShowArrow(false);
			pattLockItem.setShowSwitch(true);
		} else {
			pattLockItem.setName(getString(R.string.settings_item_patt_lock));
			pattLockItem.setShowArrow(true);
			pattLockItem.setShowSwitch(false);
		}
		
		if(SettingsStore.isLockEnabled()) {
			pattLockItem.switchView.setForceChecked(true);
		} else {
			pattLockItem.switchView.setForceChecked(false);
		}
	}
	
	private void refreshNumItem() {
		// Same layout rule as the pattern row, keyed on the number lock flag.
		if(SettingsStore.isNumKeyLockEnabled()) {
			numLockItem.setName(getString(R.string.settings_item_num_lock_change));
			numLockItem.setShowArrow(false);
			numLockItem.setShowSwitch(true);
		} else {
			numLockItem.setName(getString(R.string.settings_item_num_lock));
			numLockItem.setShowArrow(true);
			numLockItem.setShowSwitch(false);
		}
		
		if(SettingsStore.isNumKeyLockEnabled()) {
			numLockItem.switchView.setForceChecked(true);
		} else {
			numLockItem.switchView.setForceChecked(false);
		}
	}
	
	/**
	 * Sets the new icon only when the icon animation ends and then flashes the icon view, which is
	 * why it keeps a reference to the activity.
	 */
	public static class AnimationEndListener implements Animation.AnimationListener {
		private LockerSettingActivity act;
		private int target;
		
		public AnimationEndListener(LockerSettingActivity act, int target) {
			this.act = act;
			this.target = target;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			act.lockTypeIcon.setImageResource(target);
			act.flashView(R.id.img_lock_type);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	private void animateLockIcon(int target) {
		// The icon swap is left to AnimationEndListener, so the old image stays on screen while
		// anim_lock_icon runs.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_lock_icon);
		anim.setAnimationListener(new AnimationEndListener(this, target));
		lockTypeIcon.startAnimation(anim);
	}
	
	private void flashView(int id) {
		View btn = findViewById(id);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_lock_flash);
		btn.startAnimation(anim);
	}
	
	private void openPattLockSetting() {
		Intent intent = new Intent(this, PattLockSettingActivity.class);
		this.startActivityForResult(intent, PATTERN_SELECT_REQ);
	}
	
	private void openNumLockSetting() {
		Intent intent = new Intent(this, NumLockSettingActivity.class);
		this.startActivityForResult(intent, NUMBER_SELECT_REQ);
	}
	
	private static final int PATTERN_SELECT_REQ = 1;
	private static final int NUMBER_SELECT_REQ = 2;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK enables a mode. refreshAll runs for every result, including a cancel, so
		// the rows always match SettingsStore.
		switch(requestCode) {
		case PATTERN_SELECT_REQ:
			if(resultCode == RESULT_OK) {
				// Sets method 2 on every successful setup, including when the setup screen only
				// changed an existing pattern and wrote no method itself.
				SettingsStore.setLockMethod(2);
			}
			break;
		case NUMBER_SELECT_REQ:
			if(resultCode == RESULT_OK) {
				SettingsStore.setLockMethod(3);
			}
			break;
		}
		refreshAll();
	}
}
