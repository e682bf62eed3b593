/*
 * Builds the wallpaper screen in onCreateView, then creates and starts a DataLoader in
 * onActivityCreated, so every loaded batch reaches an adapter that already exists through
 * onDataLoaded. Taps on list entries go through onGridItemClick and taps on buttons through
 * onClick. Together they drive the adapter's selection mode and hand the chosen ids to a
 * background ApplyWallPaperTask. The switch and the interval are stored in SettingsStore. The
 * switch label is redrawn from the preference-change callback, while the drawer callbacks swap the
 * arrow image and show or hide the tip text.
 */
package com.lanveno.vservice.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.WallpaperAdapter;
import com.lanveno.vservice.model.AtomicLongValue;
import com.lanveno.vservice.model.DataLoader;
import com.lanveno.vservice.model.DataLoaderListener;
import com.lanveno.vservice.model.FileItem;
import com.lanveno.vservice.model.WallpaperDataSource;
import com.lanveno.vservice.ui.activity.SelectPhotoActivity;
import com.lanveno.vservice.ui.widget.NumberSetView;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.DrawerCloseListener;
import com.lanveno.vservice.widget.DrawerOpenListener;
import com.lanveno.vservice.widget.DrawerScrollListener;
import com.lanveno.vservice.widget.ItemClickListener;
import com.lanveno.vservice.widget.MultiDirectionSlidingDrawer;
import com.lanveno.vservice.widget.PosChangedListener;

import java.util.List;

/**
 * Wallpaper screen: a list loaded through a DataLoader, an edit mode for choosing items to
 * apply, an on/off switch, and a drawer whose NumberSetView sets the wallpaper count. It listens
 * for preference changes from onCreate until onDestroy.
 */
public class WallPaperFragment extends BaseFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener, DataLoaderListener, ItemClickListener,
		DrawerOpenListener, DrawerCloseListener, DrawerScrollListener,
		PosChangedListener {

	/**
	 * Shown when edit mode starts from the -3 entry; hidden again on cancel and on confirm.
	 */
	private View hintView;
	private ListView mListView;
	/**
	 * Holds the loaded FileItems and the selection state that the edit mode reads and changes.
	 */
	WallpaperAdapter adapter;
	private View confirmButton;
	private TextView switchText;
	private ImageView arrowImage;
	private MultiDirectionSlidingDrawer drawer;
	private NumberSetView numberSetView;
	private TextView countText;
	private TextView tipText;
	/**
	 * Stays null until onActivityCreated, so refreshData does nothing before that point.
	 */
	private DataLoader presenter;

	/**
	 * Turns a stored interval into a drawer position by integer division: 15 gives 3, 7 gives 1,
	 * and anything below 5 gives 0.
	 */
	private int toLevel(int progress) {
		return progress / 5;
	}

	/**
	 * Inverse of toLevel with a floor of 1, so position 0 stores 1 rather than 0; position 3
	 * stores 15, and toLevel(15) gives 3 back.
	 */
	private int toProgress(int level) {
		return Math.max(level * 5, 1);
	}

	/**
	 * Reads the stored value rather than the drawer position, so it shows the floored value 1 for
	 * position 0.
	 */
	private void updateCountText() {
		int counts = SettingsStore.getWallpaperInterval();
		countText.setText(Integer.toString(counts));
	}

	/**
	 * Must run before updateCountText and updateSwitchText can be used, because those write into
	 * views that are looked up here.
	 */
	private void initViews(LayoutInflater inflater, View layout) {
		mListView = (ListView) layout.findViewById(R.id.list);
       	hintView = layout.findViewById(R.id.holder_hint);
        adapter = new WallpaperAdapter(getActivity());
        mListView.setAdapter(adapter);
        View emptyView = layout.findViewById(R.id.list_empty_view);
        mListView.setEmptyView(emptyView);
        adapter.setItemClickListener(this);
        confirmButton = layout.findViewById(R.id.confirm);
        layout.findViewById(R.id.confirm).setOnClickListener(this);
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.select_photo).setOnClickListener(this);
        layout.findViewById(R.id.switch_btn).setOnClickListener(this);
        switchText = (TextView) layout.findViewById(R.id.switch_btn);
        arrowImage = (ImageView) layout.findViewById(R.id.arrow);
        drawer = (MultiDirectionSlidingDrawer) layout.findViewById(R.id.drawer);
        drawer.setDrawerOpenListener(this);
        drawer.setDrawerCloseListener(this);
        drawer.setDrawerScrollListener(this);
        numberSetView = (NumberSetView) layout.findViewById(R.id.numberset);
        // Seeds the drawer from the stored interval before this fragment becomes its position
        // listener.
        numberSetView.setPosition(toLevel(SettingsStore.getWallpaperInterval()));
        numberSetView.setPosChangedListener(this);
        countText = (TextView) layout.findViewById(R.id.count_text);
        setFontFromAsset(countText, "fonts/Helvetica-Thin-Extended.ttf");
        tipText = (TextView) layout.findViewById(R.id.tip_text);
        updateCountText();
        updateSwitchText();
	}

	/**
	 * Passes this fragment as the DataLoaderListener, so load results come back through
	 * onLoadStart, onDataLoaded and onLoadEnd.
	 */
	private void initPresenter() {
		WallpaperDataSource dataSource = new WallpaperDataSource();
		AtomicLongValue loader = new AtomicLongValue();
		presenter = new DataLoader(dataSource, loader, this);
		presenter.start();
	}

	/**
	 * Restarts the existing loader; new results reach the adapter through onDataLoaded, which
	 * appends them with addItems.
	 */
	private void refreshData() {
		if (presenter != null) {
			presenter.start();
		}
	}

	/**
	 * Only writes the setting; the label changes when onSharedPreferenceChanged sees the
	 * "key_wallpaper_switcher" key. A progress message is shown only when turning the switch off.
	 */
	private void toggleWallpaper() {
		if (SettingsStore.isWallpaperSwitcher()) {
			SettingsStore.setWallpaperSwitcher(false);
			showProgressById(R.string.closing);
		} else {
			SettingsStore.setWallpaperSwitcher(true);
		}
	}

	private void updateSwitchText() {
		if (SettingsStore.isWallpaperSwitcher()) {
			switchText.setTextColor(getResources().getColor(R.color.dullorange));
			switchText.setText(R.string.press_to_off);
		} else {
			switchText.setTextColor(getResources()
					.getColor(R.color.bluegrotto));
			switchText.setText(R.string.press_to_on);
		}
	}

	/**
	 * Request code 1 is used both as the extra and as the result code; onActivityResult reloads
	 * the list when that request returns RESULT_OK.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
		intent.putExtra("key_request_code", 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * Hides the edit hint and hands the selected ids to ApplyWallPaperTask on the app's job
	 * executor, together with this fragment's handler.
	 */
	private void applySelection() {
		hintView.setVisibility(View.GONE);
		List items = adapter.getSelectedIds();
		showDefaultMessage(null);
		getAppContext().getJobExecutor().execute(
				new ApplyWallPaperTask(this, getHandler(), items));
	}

	/**
	 * Looks the tapped entry up by position; a null item is logged and ignored. Outside selection
	 * mode, taps on ordinary items do nothing.
	 */
	@Override
	public void onGridItemClick(View v, int position) {
		FileItem item = (FileItem) adapter.getItem(position);
		if (item == null) {
			LogUtil2.error("WallPaperFragment",
					"get item return null. index=" + position);
			return;
		}
		// id -2 is the "pick photo" entry, id -3 starts the edit mode
		if (item.id == -2L) {
			pickPhoto();
			return;
		} else if (item.id == -3L) {
			// Edit mode starts with an empty selection, so the confirm button stays disabled until
			// the first item is ticked.
			adapter.enableSelectMode();
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
			confirmButton.setEnabled(false);
			hintView.setVisibility(View.VISIBLE);
		} else if (adapter.isSelectMode()) {
			adapter.toggleSelection(item.id);
			// Marks the tapped view directly instead of calling notifyDataSetChanged, so only that
			// row's checked state is redrawn.
			adapter.setItemChecked(v, adapter.isSelected(item.id));
			// Confirm is enabled exactly while at least one item is selected.
			if (adapter.getSelectedCount() > 0) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onDataLoaded(List items) {
		adapter.addItems(items);
	}

	@Override
	public void onLoadEnd() {

	}

	/**
	 * Stores the position scaled by toProgress, so position 4 saves 20 and the count text then
	 * shows 20.
	 */
	@Override
	public void onPosChanged(int position) {
		LogUtil2.debug("WallPaperFragment", "pos changed:" + position);
		SettingsStore.setWallpaperInterval(toProgress(position));
		updateCountText();
	}

	@Override
	public void onDrawerClosed() {
		arrowImage.setImageResource(R.drawable.wallpaper_fragment_arrow_up);
		tipText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDrawerOpened() {
		arrowImage.setImageResource(R.drawable.wallpaper_fragment_arrow_down);
		tipText.setVisibility(View.INVISIBLE);
	}

	/**
	 * When a drag begins from the open state, the tip becomes visible for the rest of the drag.
	 */
	@Override
	public void onScrollStarted() {
		if (drawer.isOpened()) {
			tipText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When a move ends, the tip shows only when the drawer is not open; onDrawerOpened and
	 * onDrawerClosed then set its final state.
	 */
	@Override
	public void onScrollEnded() {
		if (drawer.isOpened()) {
			tipText.setVisibility(View.INVISIBLE);
		} else {
			tipText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only when it actually closed an open drawer; before the views exist, drawer is
	 * null and the result is false.
	 */
	public boolean closeDrawer() {
		if (drawer != null && drawer.isOpened()) {
			drawer.close();
			return true;
		}
		return false;
	}

	/**
	 * The loader is started here, after onCreateView has built the adapter that onDataLoaded
	 * writes into.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPresenter();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				refreshData();
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			applySelection();
			break;
		case R.id.cancel:
			// Leaves edit mode with an empty selection and hides the hint; nothing is applied.
			hintView.setVisibility(View.GONE);
			adapter.clearSelection();
			adapter.disableSelectMode();
			break;
		case R.id.select_photo:
			pickPhoto();
			break;
		case R.id.switch_btn:
			toggleWallpaper();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterListener in onDestroy, so preference callbacks arrive only between
		// the two.
		SettingsStore.registerListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root's layout_ attributes are not resolved against the
		// container.
		View layout = inflater.inflate(R.layout.fragment_wall_paper, null,
				false);
		initViews(inflater, layout);
		return layout;
	}

	public void onDestroy() {
		SettingsStore.unregisterListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys other than the switch key are ignored.
		if (key.equals("key_wallpaper_switcher")) {
			updateSwitchText();
		}
	}
}
