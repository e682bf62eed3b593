/*
 * Lets the user pick photos from a chosen album and add them as wallpapers. onCreate starts an
 * album loader and, when the public DCIM folder exists, a photo loader for it. onAlbumsLoaded then
 * settles which album is selected and loads its photos if the choice changed. The album list
 * slides in and out over the photo grid, and tapping photos toggles their selection. The add
 * button hands the selected photos to a task on the app's job executor and shows a loading dialog.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.model.AtomicLongValue;
import com.lanveno.vservice.model.DataLoader;
import com.lanveno.vservice.model.DataLoaderListener;
import com.lanveno.vservice.model.GalleryAlbum;
import com.lanveno.vservice.model.GalleryDataSource;
import com.lanveno.vservice.model.PhotoDataSource;
import com.lanveno.vservice.model.PhotoItem;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.widget.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectPhotoActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DataLoaderListener, ItemClickListener {

	private ListView tagGridList;
	private ListView galleryList;
	private SelectableImageGridAdapter photoAdapter;
	GalleryListAdapter albumAdapter;
	private DataLoader photoLoader;
	private DataLoader albumLoader;

	private DataLoaderListener photoCallback;

	TextView albumName;
	View galleryContainer;
	
	/**
	 * Controls whether load callbacks show the loading dialog; onLoadEnd sets it back to true
	 * after every load.
	 */
	private boolean loadingEnabled = true;

	/**
	 * Id of the album whose photos are shown; 0 means no album is chosen.
	 */
	long selectedAlbumId = 0;

	private ServiceConnection keyguardConnection;

	/**
	 * Example: onCreate preset DCIM's id and already requested its photos. If the loaded list
	 * contains that id, nothing is reloaded. If it does not, the id resets to 0 and the Camera
	 * bucket, or else the first album, is chosen; because that differs from the previous id, its
	 * photos are loaded. With an empty list nothing is selected.
	 */
	@SuppressWarnings("unchecked")
	void onAlbumsLoaded(List albums) {
		albumAdapter.addFolders(albums);
		albumAdapter.notifyDataSetChanged();

		long previousAlbumId = selectedAlbumId;
		// drop a selection that is no longer in the list
		if (selectedAlbumId != 0L && albumAdapter.findFolderById(selectedAlbumId) == null) {
			selectedAlbumId = 0L;
		}
		// prefer the camera album, else the first one
		if (selectedAlbumId == 0L) {
			for (GalleryAlbum album : (List<GalleryAlbum>) albums) {
				if (album.bucketName.equals("Camera")) {
					selectedAlbumId = album.id;
					break;
				}
			}
			if (selectedAlbumId == 0L && albums.size() > 0) {
				selectedAlbumId = ((GalleryAlbum) albums.get(0)).id;
			}
		}

		GalleryAlbum selected = albumAdapter.findFolderById(selectedAlbumId);
		if (selected != null) {
			// Reloads only when the choice changed, so the album that onCreate already requested
			// is not loaded twice.
			if (previousAlbumId != selectedAlbumId) {
				loadAlbum(selectedAlbumId);
			}
			albumName.setText(selected.bucketName);
			albumAdapter.setSelectedId(selectedAlbumId);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.disableSaveState();
		setContentView(R.layout.activity_select_photo);
		setTitleRes(R.string.select_photo_title);

		tagGridList = (ListView) findViewById(R.id.tag_grid_list_view);
		photoAdapter = new SelectableImageGridAdapter(this);
		tagGridList.setAdapter(photoAdapter);
		photoAdapter.setItemClickListener(this);
		photoAdapter.enableSelectMode();

		findViewById(R.id.add_to_wallpaper).setOnClickListener(this);

		findViewById(R.id.select_album_container).setOnClickListener(this);

		albumName = (TextView) findViewById(R.id.select_album);
		galleryContainer = findViewById(R.id.gallery_container);
		galleryList = (ListView) findViewById(R.id.gallery_list_view);
		galleryList.setOnItemClickListener(this);
		albumAdapter = new GalleryListAdapter(VAppImpl.getInstance()
				.getContext());
		galleryList.setAdapter(albumAdapter);

		File dcim = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// DCIM's album id is the hash of its lower-cased absolute path; onAlbumsLoaded drops it if
		// no loaded album has that id.
		long id = dcim.getAbsolutePath().toLowerCase().hashCode();
		selectedAlbumId = dcim.exists() ? id : 0L;

		photoCallback = new SelectPhotoListCallback(this);
		// 加载目录
		albumLoader = new DataLoader(new GalleryDataSource(this),
				new AtomicLongValue(), photoCallback, getHandler());
		albumLoader.start();

		// 加载照片
		if (selectedAlbumId != 0) {
			loadAlbum(selectedAlbumId);
		}

		// Runs the closing animation for 20 ms at startup, with the same listener setup onClick
		// uses to close the album panel.
		Animation slideOut = AnimationUtils.loadAnimation(this,
				R.anim.gallery_popup_out);
		slideOut.setDuration(20);
		slideOut.setAnimationListener(new VisibilityAnimationListener(
				galleryContainer, false));
		galleryContainer.startAnimation(slideOut);

		Intent it = new Intent();
		it.setClassName("com.android.keyguard", "KeyguardService");
		it.setPackage("com.android.keyguard");

		keyguardConnection = new SelectPhotoServiceConnection(
				this);
		LogUtil2.debug("SelectPhotoActivity", "startBindService");

		// Flag 0 binds without creating the service, so the connection forms only if the keyguard
		// service is already running.
		bindService(it, keyguardConnection, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(keyguardConnection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GalleryAlbum entity = albumAdapter.getFolder(position);

		// The chosen album is handed to the slide-out's listener rather than loaded here.
		if (entity == null) {
			LogUtil2.fatal("SelectPhotoActivity", "entity is null!");
		} else {
			Animation slideOut = AnimationUtils.loadAnimation(this,
					R.anim.gallery_popup_out);
			slideOut.setAnimationListener(new SelectPhotoAnimationListener(
					SelectPhotoActivity.this, entity));
			galleryContainer.startAnimation(slideOut);
		}
	}

	void loadAlbum(long albumId) {
		// Each call builds a new loader with its own counter and replaces photoLoader; this
		// activity is the listener, so results arrive in onDataLoaded.
		PhotoDataSource dataSource = new PhotoDataSource(albumId);
		photoLoader = new DataLoader(dataSource,
				new AtomicLongValue(), this, getHandler());
		photoLoader.start();
	}

	@Override
	public final void onLoadStart() {
		if (loadingEnabled) {
			showLoading(getString(R.string.common_loading), -1);
		}
	}

	@Override
	public final void onDataLoaded(List data) {
		// Replaces the grid contents completely, so switching albums leaves no photos from the
		// previous album.
		photoAdapter.clearItems();
		photoAdapter.addItems(data);
	}

	@Override
	public final void onLoadEnd() {
		if (loadingEnabled) {
			hideLoading();
		}
		loadingEnabled = true;
	}

	@Override
	public final void onGridItemClick(View view, int position) {
		PhotoItem obj = (PhotoItem) photoAdapter.getItem(position);
		if (obj != null) {
			// Toggles the selection by photo id, then reads the new state back to update the
			// item's check mark.
			photoAdapter.toggleSelection(obj.id);
			photoAdapter.setItemChecked(view,
					photoAdapter.isSelected(obj.id));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_album_container:
			if (galleryContainer.getVisibility() == View.VISIBLE) {
				Animation slideOut = AnimationUtils.loadAnimation(this,
						R.anim.gallery_popup_out);
				slideOut.setAnimationListener(new VisibilityAnimationListener(
						galleryContainer, false));
				galleryContainer.startAnimation(slideOut);
			} else {
				Animation slideIn = AnimationUtils.loadAnimation(this,
						R.anim.gallery_popup_in);
				slideIn.setAnimationListener(new VisibilityAnimationListener(
						galleryContainer, true));
				galleryContainer.startAnimation(slideIn);
			}
			break;

		case R.id.add_to_wallpaper:
			List<PhotoItem> photoDataList = new ArrayList<PhotoItem>();
			List<Long> selectedIds = photoAdapter.getSelectedIds();
			// Selected ids that no longer match an item in the grid are skipped.
			for (Iterator<Long> it = selectedIds.iterator(); it.hasNext();) {
				long photoId = it.next();
				PhotoItem item = (PhotoItem) photoAdapter.findItemById(photoId);
				if (item != null) {
					photoDataList.add(item);
				}
			}

			// The loading dialog is shown before the task is queued; an empty selection is still
			// submitted, as an empty list.
			showLoading(getString(R.string.add_wallpaper_loading), -1);
			VAppImpl.getInstance()
					.getJobExecutor()
					.execute(new SelectPhotoSubmitTask(this, getHandler(),
							photoDataList));
			break;

		default:
			break;
		}
	}

}
