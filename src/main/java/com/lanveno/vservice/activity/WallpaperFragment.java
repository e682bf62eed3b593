/*
 * Wallpaper screen with a grid of stored wallpapers plus add and delete tiles, a sliding drawer
 * holding the position picker and count, and a toggle for the wallpaper switcher. Views are built
 * in onCreateView. The DataLoader is created and started in onActivityCreated, feeds items into
 * the adapter, and is restarted when the photo picker returns OK. Tapping the delete tile enters
 * select mode, and the delete button runs a DeleteWallpapersTask on the job executor, which then
 * updates this adapter.
 */
package com.lanveno.vservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.AtomicLongValue;
import com.lanveno.vservice.model.DataLoader;
import com.lanveno.vservice.model.DataLoaderListener;
import com.lanveno.vservice.model.FileItem;
import com.lanveno.vservice.model.WallpaperDataSource;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.SettingsStore;
import com.lanveno.vservice.widget.DrawerCloseListener;
import com.lanveno.vservice.widget.BaseLoadingFragment;
import com.lanveno.vservice.widget.DrawerOpenListener;
import com.lanveno.vservice.widget.DrawerScrollListener;
import com.lanveno.vservice.widget.ItemClickListener;
import com.lanveno.vservice.widget.MultiDirectionSlidingDrawer;
import com.lanveno.vservice.widget.NumberSetView;
import com.lanveno.vservice.widget.PosChangedListener;

import java.util.List;

/**
 * 壁纸界面
 *
 */
public final class WallpaperFragment extends BaseLoadingFragment implements View.OnClickListener, DataLoaderListener, PosChangedListener,
        ItemClickListener,  DrawerCloseListener, DrawerOpenListener, DrawerScrollListener {
    /**
     * Package-visible so that DeleteWallpapersTask can remove ids from it and leave select mode.
     */
    WallpaperAdapter adapter;
    private ListView listView;
    /**
     * Created in onActivityCreated, so it is null before then, which is why onActivityResult
     * checks it.
     */
    private DataLoader presenter;
    /**
     * 图片选择模式下的操作按钮容器
     */
    private View operationContainer;
    /**
     * 壁纸开关按钮
     */
    private TextView wallpaperStateView;
    /**
     * 删除按钮
     */
    private View deleteButton;
    private ImageView handleIcon;
    private MultiDirectionSlidingDrawer drawer;
    private NumberSetView numberSet;
    private TextView totalNumber;
    private TextView tipsView;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.fragment_wallpaper, null, false);
        this.listView = (ListView) view.findViewById(R.id.tag_grid_list_view);
        this.operationContainer = view.findViewById(R.id.operation_container);
        this.adapter = new WallpaperAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(view.findViewById(R.id.empty_view));
        this.adapter.setItemClickListener(this);
        this.deleteButton = view.findViewById(R.id.delete);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.add_wallpaper).setOnClickListener(this);
        view.findViewById(R.id.wallpaper_state).setOnClickListener(this);
        this.wallpaperStateView = ((TextView) view.findViewById(R.id.wallpaper_state));
        this.handleIcon = ((ImageView) view.findViewById(R.id.handle_ico));
        this.drawer = ((MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer));
        this.drawer.setDrawerOpenListener(this);
        this.drawer.setDrawerCloseListener(this);
        this.drawer.setDrawerScrollListener(this);
        this.numberSet = ((NumberSetView) view.findViewById(R.id.number_set));
        // Seeds the number picker from the stored position. Changes come back through
        // onPosChanged.
        this.numberSet.setQuadrant(SettingsStore.getWallpaperPos());
        this.numberSet.setListener(this);
        this.totalNumber = ((TextView) view.findViewById(R.id.total_number));
        Typeface typeface = Typeface.createFromAsset(VAppImpl.getInstance().getContext().getAssets(),
                "fonts/Helvetica-Thin-Extended.ttf");
        if (typeface != null) this.totalNumber.setTypeface(typeface);
        this.tipsView = ((TextView) view.findViewById(R.id.wallpaper_tips));
        // Both calls need the views assigned above, so they run last.
        updateCountText();
        updateWallpaperState();
        return view;
    }

    /**
     * 打开图片选择器
     */
    private void openPhotoPicker() {
        // Request code 1 is the value onActivityResult checks before reloading the list.
        startActivityForResult(new Intent(getActivity(), SelectPhotoActivity.class), 1);
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is the loader's listener, so onLoadStart, onDataLoaded and onLoadEnd come
        // back here.
        this.presenter = new DataLoader(new WallpaperDataSource(), new AtomicLongValue(), this);
        this.presenter.start();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarting the loader after a successful pick lets newly added wallpapers reach the
        // adapter through onDataLoaded.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (this.presenter != null)) {
            this.presenter.start();
        }
    }


    /**
     * Dispatches by item id: -2 opens the picker, -3 enters select mode, and any other item
     * toggles its selection only while select mode is on. Outside select mode, tapping a plain
     * image does nothing.
     */
    public final void onGridItemClick(View view, int position) {
        FileItem item = (FileItem) this.adapter.getItem(position);
        if (item == null) {
            LogUtil2.fatal("WallPaperFragment", "get item return null. index=" + position);
        } else if (item.id == -2L) {
            openPhotoPicker();
        } else if (item.id == -3L) {
            // Select mode is entered before the tiles are removed, because notifyDataSetChanged
            // re-adds them whenever select mode is off and real items exist. The delete button
            // stays disabled until something is selected.
            this.adapter.enableSelectMode();
            this.adapter.addAddButton();
            this.adapter.addDeleteButton();
            this.deleteButton.setEnabled(false);
            this.operationContainer.setVisibility(View.VISIBLE);
        } else if (this.adapter.isSelectMode()) {
            this.adapter.toggleSelection(item.id);
            this.adapter.setItemChecked(view, this.adapter.isSelected(item.id));
            // The delete button is enabled exactly while at least one item is selected.
            if (this.adapter.getSelectedCount() > 0)
                this.deleteButton.setEnabled(true);
            else
                this.deleteButton.setEnabled(false);
        }
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallpaper_state:
                // Turning the switcher off shows a tip, while turning it on shows none. In both
                // cases the label is refreshed from the stored setting.
                if (SettingsStore.isWallpaperSwitcher()) {
                    SettingsStore.setWallpaperSwitcher(false);
                    showTip(R.string.close_wallpaper_switch_tips);
                } else {
                    SettingsStore.setWallpaperSwitcher(true);
                }
                updateWallpaperState();
                break;
            case R.id.add_wallpaper:
                openPhotoPicker();
                break;
            case R.id.cancel:
                operationContainer.setVisibility(View.GONE);
                // Cancel clears the chosen ids and leaves select mode without deleting anything.
                adapter.clearSelection();
                adapter.disableSelectMode();
                break;
            case R.id.delete:
                operationContainer.setVisibility(View.GONE);
                // The ids are read before the task starts. The task removes them from the adapter
                // and hides the loading indicator when its result arrives.
                List<Long> ids = adapter.getSelectedIds();
                showLoadingDelayed(null);
                VAppImpl.getInstance().getJobExecutor().execute(
                        new DeleteWallpapersTask(this, getHandler(),
                                ids));
                break;
        }
    }

    /**
     * Shows yellow "on" text when the switcher is enabled and gray "off" text otherwise.
     */
    private void updateWallpaperState() {
        if(SettingsStore.isWallpaperSwitcher()){
            wallpaperStateView.setTextColor(getResources().getColor(R.color.yellow_color));
            wallpaperStateView.setText(R.string.wallpaper_state_on);
        }else{
            wallpaperStateView.setTextColor(getResources().getColor(R.color.gray));
            wallpaperStateView.setText(R.string.wallpaper_state_off);
        }
    }

    /**
     * Appends each loaded batch; the existing list is not cleared here.
     */
    public final void onDataLoaded(List items) {
        this.adapter.addItems(items);
    }

    public final void onLoadEnd() {
    }

    /**
     * Stores the picked position under "wallpaper_pos", then refreshes the count text, which shows
     * SettingsStore's wallpaper interval.
     */
    public final void onPosChanged(int pos) {
        LogUtil2.warn("WallPaperFragment", "pos changed:" + pos);
        VAppImpl.getInstance().getPrefs().edit().putInt("wallpaper_pos", pos).commit();
        updateCountText();
    }

    private void updateCountText() {
        int i = SettingsStore.getWallpaperInterval();
        totalNumber.setText(Integer.toString(i));
    }

    public final void onLoadStart() {
    }

    /**
     * Returns whether an open drawer was closed, and false when the drawer was already closed.
     */
    public final boolean closeDrawerIfOpen() {
        boolean result = false;
        if (this.drawer.isOpened()) {
            this.drawer.close();
            result = true;
        }
        return result;
    }

    /**
     * A closed drawer puts the add icon on the handle and shows the tips; onDrawerOpened does the
     * reverse.
     */
    public final void onDrawerClosed() {
        this.handleIcon.setImageResource(R.drawable.ico_wallpapaer_add);
        this.tipsView.setVisibility(View.VISIBLE);
    }

    public final void onDrawerOpened() {
        this.handleIcon.setImageResource(R.drawable.arraw_down);
        this.tipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * After a drag, the tips follow the drawer's final state: hidden when it is open, shown when
     * it is closed.
     */
    public final void onScrollEnded() {
        if (this.drawer.isOpened()) {
            this.tipsView.setVisibility(View.INVISIBLE);
        } else {
            this.tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A drag that starts from the open state shows the tips early, while a drag from the closed
     * state leaves them as they are.
     */
    public final void onScrollStarted() {
        if (this.drawer.isOpened()) {
            this.tipsView.setVisibility(View.VISIBLE);
        }
    }
}
