/*
 * Lets the user choose photos from device albums, either several at once for submission
 * (requestMode 1) or one photo or a fresh camera shot to crop (requestMode 2). onCreate reads the
 * mode and clock id, builds the views and calls loadAlbums. loadAlbums starts the album loader
 * and, with selectedAlbumId set to 0, at once loads photos across all albums. onAlbumsLoaded adds
 * albums to the list, picks one and reloads photos only when the pick changed; photo results
 * arrive through this activity's DataLoaderListener methods. Each new photo load cancels and
 * releases the previous loader, and onDestroy cancels both loaders and detaches the click
 * listeners.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.common.ui.crop.CropActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.activity.GalleryListAdapter;
import com.lanveno.vservice.activity.SelectableImageGridAdapter;
import com.lanveno.vservice.activity.VisibilityAnimationListener;
import com.lanveno.vservice.config.LayoutMetrics;
import com.lanveno.vservice.model.AtomicLongValue;
import com.lanveno.vservice.model.DataLoader;
import com.lanveno.vservice.model.DataLoaderListener;
import com.lanveno.vservice.model.GalleryAlbum;
import com.lanveno.vservice.model.GalleryDataSource;
import com.lanveno.vservice.model.PhotoDataSource;
import com.lanveno.vservice.model.PhotoItem;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.StoragePaths;
import com.lanveno.vservice.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DataLoaderListener, ItemClickListener {
	private View albumPanel;
	TextView albumTitle;
	private SelectableImageGridAdapter photoAdapter;
	GalleryListAdapter albumAdapter;
	private ListView photoList;
	ListView albumList;
	private DataLoaderListener loadCallback;
	private DataLoader photoLoader;
	private DataLoader albumLoader;
	/**
	 * -1 means no album is chosen and 0 means all albums together, the id loadAlbums starts with.
	 */
	long selectedAlbumId = -1;
	/**
	 * Read from the key_request_code extra: 1 enables multi-select, 2 opens the camera or the
	 * cropper on a tap, and 0, the default, makes grid taps do nothing.
	 */
	private int requestMode = 0;
	/**
	 * Names the crop output file through StoragePaths; a missing or empty extra falls back to "1".
	 */
	private String clockId = "1";

	/**
	 * For album 0 the query covers every album id in the adapter except 0 itself, so albums 0, 3
	 * and 9 give ["3", "9"]; if the adapter is still empty, the list is empty.
	 */
	void loadPhotos(long albumId) {
		PhotoDataSource query = new PhotoDataSource(albumId);

		// album id 0 stands for all albums
		if (albumId == 0) {
			List<String> list = new ArrayList<String>();
			int c = albumAdapter.getCount();
			for (int i = 0; i < c; i++) {
				GalleryAlbum album = albumAdapter.getFolder(i);
				if (album.id != 0) list.add(String.valueOf(album.id));
			}
			query = new PhotoDataSource(list, true);
		}

		// The previous loader is cancelled and released first, so an earlier album's load is
		// stopped before the new one starts.
		if (photoLoader != null) {
			photoLoader.cancel();
			photoLoader.release();
		}
		// Each loader gets a fresh AtomicLongValue and reports back to this activity on its
		// handler.
		photoLoader = new DataLoader(query, new AtomicLongValue(), this,
				getHandler());
		photoLoader.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveStateEnabled(false);
		
		setContentView(R.layout.screen_select_photo);
		setSubTitleRes(R.string.lock_wall_paper);
		Intent intent = getIntent();
		requestMode = intent.getIntExtra("key_request_code", 0);
		clockId = intent.getStringExtra("key_custom_clock_id");
		if (TextUtils.isEmpty(clockId)) {
			clockId = "1";
		}
		
		initViews();
		loadAlbums();
	}

	@Override
	protected void onDestroy() {
		if (photoLoader != null) {
			photoLoader.cancel();
			photoLoader.release();
			photoLoader = null;
		}

		if (albumLoader != null) {
			albumLoader.cancel();
			albumLoader.release();
			albumLoader = null;
		}

		if (photoAdapter != null) {
			photoAdapter.setItemClickListener(null);
			photoAdapter = null;
		}

		if (albumList != null) {
			albumList.setOnItemClickListener(null);
			albumList = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes the album adapter; a position with no entry is logged and
		// ignored.
		GalleryAlbum e = albumAdapter.getFolder(position);
		if (e == null) {
			LogUtil2.error("SelectPhotoActivity", "entity is null!");
			return;
		}

		Animation a = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.panel_fade_out);
		a.setInterpolator(new LinearInterpolator());
		a.setAnimationListener(new VisibilityAnimationListener(albumPanel, false));
		albumPanel.startAnimation(a);

		a = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.list_layout_out);
		// The chosen album goes to AlbumSelectAction as the listener of the list's exit animation,
		// where hideAlbumPanel uses a VisibilityAnimationListener instead.
		a.setAnimationListener(new AlbumSelectAction(this, e));
		albumList.startAnimation(a);

	}

	void onAlbumsLoaded(List<GalleryAlbum> entities) {
		// New albums are added to what the adapter already holds.
		albumAdapter.addFolders(entities);
		albumAdapter.notifyDataSetChanged();

		// Example: loadAlbums sets the id to 0. If no folder with id 0 is found it becomes -1,
		// then the "Camera" bucket's id, say 7, is chosen, and since 7 differs from the old 0,
		// photos are reloaded for album 7.
		long oldId = selectedAlbumId;
		// A previous pick that is no longer in the adapter is dropped.
		if (selectedAlbumId != -1 && (albumAdapter.findFolderById(selectedAlbumId) == null)) {
			selectedAlbumId = -1;
		}
		if (selectedAlbumId == -1) {
			for (GalleryAlbum e :  entities) {
				// The bucket name must match exactly, case included. With no "Camera" bucket the
				// first loaded album is used, and with no albums the id stays -1.
				if (e.bucketName.equals("Camera")) {
					selectedAlbumId = e.id;
					break;
				}
			}
			if (selectedAlbumId == -1 && entities.size() > 0) {
				selectedAlbumId = entities.get(0).id;
			}
		}

		GalleryAlbum e = albumAdapter.findFolderById(selectedAlbumId);
		if (e != null) {
			// Photos are reloaded only when the pick changed, so a kept album is not loaded twice.
			if (oldId != selectedAlbumId) {
				loadPhotos(selectedAlbumId);
			}
			albumTitle.setText(e.bucketName);
			albumAdapter.setSelectedId(selectedAlbumId);
		}
	}

	private Uri buildFileUri(String type) {
		String filePath = StoragePaths.getFilePath(getApplicationContext(), type);
		return Uri.parse("file://" + filePath);
	}

	private void initViews() {
		photoList = (ListView) findViewById(R.id.photo_grid);
		photoAdapter = new SelectableImageGridAdapter(this);
		photoList.setAdapter(photoAdapter);
		photoAdapter.setItemClickListener(this);
		
		if (requestMode == 1) photoAdapter.enableSelectMode();

		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.photo_album).setOnClickListener(this);
		albumTitle = (TextView) findViewById(R.id.photo_album);

		albumPanel = findViewById(R.id.photo_panel);
		albumPanel.setVisibility(View.INVISIBLE);
		albumPanel.setOnClickListener(this);

		albumList = (ListView) findViewById(R.id.album_list);
		albumList.setVisibility(View.INVISIBLE);
		albumList.setOnItemClickListener(this);

		albumAdapter = new GalleryListAdapter(getApplicationContext());
		albumList.setAdapter(albumAdapter);
	}

	private void loadAlbums() {
		selectedAlbumId = 0;
		loadCallback = new AlbumCallback(this);
		albumLoader = new DataLoader(new GalleryDataSource(
				getApplicationContext(), true), new AtomicLongValue(), loadCallback,
				getHandler());
		albumLoader.start();

		if (selectedAlbumId != -1) {
			loadPhotos(selectedAlbumId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 2 is the camera shot started by openCamera.
				case 2:
					Uri uri = null;
					if (data != null) uri = data.getData();
					// When the result carries no URI, the file given to the camera as EXTRA_OUTPUT
					// in openCamera is cropped instead.
					if (uri == null) uri = createCaptureUri();
					startCrop(uri, clockId);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open album list is closed first; otherwise the default back handling runs.
		if (albumList.getVisibility() == View.VISIBLE) {
			hideAlbumPanel();
		} else {
			super.onBackPressed();
		}
	}

	private Uri createCaptureUri() {
		String path = StoragePaths.getCaptureFilePath();
		return Uri.parse("file://" + path);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.photo_album:
				toggleAlbumPanel();
				break;
			case R.id.btn_submit:
				submitSelectedPhotos();
				break;
			case R.id.photo_panel:
				hideAlbumPanel();
				break;
			default:
				break;
		}
	}

	private void toggleAlbumPanel() {
		if (albumList.getVisibility() == View.VISIBLE) {
			hideAlbumPanel();
		} else {
			showAlbumPanel();
		}
	}

	private void showAlbumPanel() {
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.panel_fade_in);
		a.setInterpolator(new LinearInterpolator());
		a.setAnimationListener(new VisibilityAnimationListener(albumPanel, true));
		albumPanel.startAnimation(a);

		a = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.list_layout_in);
		a.setAnimationListener(new VisibilityAnimationListener(albumList, true));
		albumList.startAnimation(a);
	}

	private void hideAlbumPanel() {
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.panel_fade_out);
		a.setInterpolator(new LinearInterpolator());
		a.setAnimationListener(new VisibilityAnimationListener(albumPanel, false));
		albumPanel.startAnimation(a);

		a = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.list_layout_out);
		a.setAnimationListener(new VisibilityAnimationListener(albumList, false));
		albumList.startAnimation(a);
	}

	private void submitSelectedPhotos() {
		List<PhotoItem> data = new ArrayList<PhotoItem>();
		// Ids the adapter no longer finds are skipped.
		List<Long> ids = photoAdapter.getSelectedIds();
		
		for (Long id : ids) {
			PhotoItem p = (PhotoItem) photoAdapter.findItemById(id);
			if (p != null) data.add(p);
		}
		
		showDefaultMessage(getString(R.string.change_wallpaper));
		// A loading message is shown, then PhotoSubmitTask runs on the job executor with this
		// activity's handler.
		getAppContext().getJobExecutor().execute(new PhotoSubmitTask(this, getHandler(), data));
	}

	public void startCrop(Uri photoUri, String clockId) {
		Intent intent = new Intent();
		intent.setClass(this, CropActivity.class);
		intent.setDataAndType(photoUri, "image/*");
		// The cropper writes a png to the file for clockId, sized to the width and height from
		// LayoutMetrics. It is started without a request code, so no result comes back here.
		intent.putExtra("output", buildFileUri(clockId));
		intent.putExtra("outputFormat", "png");
		
		intent.putExtra("outputX", LayoutMetrics.getInstance().getWidth());
		intent.putExtra("outputY", LayoutMetrics.getInstance().getHeight());
		startActivity(intent);
	}
	
	@Override
	public void onLoadStart() {
		showDefaultMessage(getString(R.string.loading_photos));
	}

	@Override
	public void onDataLoaded(List items) {
		// Loaded photos replace the grid's contents rather than being appended.
		photoAdapter.clearItems();
		photoAdapter.addItems(items);
	}

	@Override
	public void onLoadEnd() {
		dismissLoading();
	}
	
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
		startActivityForResult(intent, 2);
	}

	@Override
	public void onGridItemClick(View view, int position) {
		PhotoItem item = (PhotoItem) photoAdapter.getItem(position);
		if (item == null) return;
		// Any requestMode other than 1 or 2 ignores taps.
		if (requestMode == 1) {
			// The camera entry (id 0) is no photo to pick.
			if (item.id == 0) return;
			photoAdapter.toggleSelection(item.id);
			// The clicked cell's check mark follows the adapter's selection after the toggle.
			photoAdapter.setItemChecked(view, photoAdapter.isSelected(item.id));
		} else if (requestMode == 2) {
			// item id 0 is the camera entry
			if (item.id == 0) {
				openCamera();
			} else {
				startCrop(Uri.parse(item.path), clockId);
			}
		}
	}
}
