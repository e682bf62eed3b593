/*
 * Shows whether the app's notification access is on, as reported by GuideManager. When access is
 * on, it also shows how many notifications the app's own NotificationManager singleton holds, with
 * a list of them. The state row opens the settings screen through GuideManager, and onResume reads
 * the state again so the row is current when the user comes back. The activity registers as a
 * listener of the singleton in onCreate and removes itself in onDestroy; in between, onDataChanged
 * keeps the count and the list in step.
 */
package com.lanveno.vservice.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.guide.GuideManager;
import com.lanveno.vservice.manager.NotificationListener;
import com.lanveno.vservice.notification.NotificationManager;
import com.lanveno.vservice.ui.adapter.NotificationAdapter;
import com.lanveno.vservice.ui.widget.SettingItem;

public class NotificationSettingActivity extends BaseFragmentActivity implements View.OnClickListener, NotificationListener {
	
	private SettingItem switchItem;
	private TextView countText;
	private ListView listView;
	
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notification);
		super.setSubTitleRes(R.string.settings_title_notification);
		
		switchItem = (SettingItem)findViewById(R.id.btn_notification_state);
		switchItem.setOnClickListener(this);
		
		countText = (TextView)findViewById(R.id.txt_notification_count);
		listView = (ListView)findViewById(R.id.lst_notification);
		listView.setAdapter(new NotificationAdapter(getApplicationContext()));
		
		notificationManager = NotificationManager.getInstance();
		notificationManager.addListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateNotificationState();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_notification_state:
			GuideManager.getInstance().openSettings(this);
			break;
		}
	}

	private void updateNotificationState() {
		if(GuideManager.getInstance().isNotificationEnabled()) {
			switchItem.setStateText(getString(R.string.settings_txt_come_on));
			countText.setVisibility(View.VISIBLE);
			updateCount();
			listView.setVisibility(View.VISIBLE);
		} else {
			switchItem.setStateText(getString(R.string.settings_txt_keep_seen));
			countText.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private void updateCount() {
		int cnt = notificationManager.notifications.size();
		// The count string is a format resource filled with the size of the singleton's
		// notifications collection, so 3 entries fill its placeholder with 3.
		String countTxt = String.format(getString(R.string.settings_txt_notification_count), cnt);
		countText.setText(countTxt);
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed before the fields are cleared, because onDataChanged reads
		// countText and listView.
		notificationManager.removeListener(this);
		notificationManager = null;
		switchItem = null;
		countText = null;
		listView = null;
		super.onDestroy();
	}

	@Override
	public void onDataChanged(String groupKey, boolean newNotify) {
		// Updates the count text and the list even while they are hidden.
		updateCount();
		((NotificationAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
	
}
