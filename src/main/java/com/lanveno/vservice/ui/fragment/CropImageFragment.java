/*
 * Shows a crop editor page that takes its bitmap, rotation, crop rectangle, initial rectangle and
 * transform matrix from the CropActivity singleton. It registers itself as that activity's crop
 * listener and passes every transform change back through setTransform. initCropState must run
 * before initViews, because it fills mappedRect and the bounds rectangles that the pre-scale
 * reads. Load and save callbacks show and hide a shared progress bar, and a finished save closes
 * the hosting activity. onDestroyView unregisters the listener so the activity stops calling into
 * this page.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.common.ui.crop.CropActivity;
import com.lanveno.common.ui.crop.CropListener;
import com.lanveno.common.ui.crop.CropMatrixUtils;
import com.lanveno.common.ui.crop.CropView;
import com.lanveno.common.ui.crop.TransformChangedCallback;
import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.config.LayoutMetrics;
import com.lanveno.vservice.utils.DisplayUtil;
import com.lanveno.vservice.utils.LogUtil2;

public class CropImageFragment extends BaseFragment implements CropListener, TransformChangedCallback {

	public Context context;
	public Resources resources;
	CropActivity cropActivity;
	private View rootView;
	private CropView cropView;
	private Bitmap sourceBitmap;
	private int sourceRotation;
	/**
	 * This starts as an empty rectangle and is replaced by the activity's rectangle only when a
	 * CropActivity instance exists.
	 */
	private RectF cropRect = new RectF();
	/**
	 * initialRect and transformMatrix stay null when CropActivity.getInstance returns null.
	 */
	private RectF initialRect;
	private Matrix transformMatrix;
	private RectF imageBounds = new RectF();
	private RectF viewBounds = new RectF();
	private RectF mappedRect = new RectF();
	private RectF targetBounds = new RectF();
	private int viewWidth;
	private int viewHeight;
	private ProgressBar progressBar;
	TextView statusText;
	ImageButton confirmButton;

	private void initCropState() {
		cropActivity = CropActivity.getInstance();
		if (cropActivity != null) {
			cropActivity.setCropListener(this);
			sourceBitmap = cropActivity.getBitmap();
			sourceRotation = cropActivity.getRotation();
			cropRect = cropActivity.getCropRect();
			initialRect = cropActivity.getInitialRect();
			transformMatrix = cropActivity.getTransformMatrix();
		}
		viewWidth = DisplayUtil.getScreenWidth(context);
		viewHeight = DisplayUtil.getScreenHeight(context);
		// viewBounds and targetBounds both end up as the full screen rectangle, while imageBounds
		// uses the LayoutMetrics size.
		viewBounds.set(0, 0, viewWidth, viewHeight);
		float w = LayoutMetrics.getInstance().getWidth();
		float h = LayoutMetrics.getInstance().getHeight();
		imageBounds.set(0f, 0f, w, h);
		Matrix matrix = new Matrix();
		// The computed matrix only maps a copy of cropRect into mappedRect, so cropRect itself
		// keeps the activity's values for setImage.
		CropMatrixUtils.computeTransform(matrix, cropRect, viewBounds, sourceRotation, imageBounds);
		mappedRect.set(cropRect);
		matrix.mapRect(mappedRect);
		targetBounds.set(0, 0, viewWidth, viewHeight);
	}

	private void initViews() {
		cropView = (CropView) rootView.findViewById(R.id.crop_view);
		// Without a bitmap the crop view gets no image, callback, matrices or touch listener, but
		// the progress bar and confirm button are still set up.
		if (sourceBitmap != null) {
			cropView.setImage(sourceBitmap, initialRect, cropRect, sourceRotation);
			cropView.setTransformChangedCallBack(this);
			cropView.setTransformDstBounds(targetBounds);
			Matrix preMatrix = new Matrix();
			float cropWidth = mappedRect.width();
			float cropHeight = mappedRect.height();
			float scale = 1.0f;
			// Scale by the longer side of the mapped crop area
			if (cropWidth >= cropHeight) {
				// Example: a mapped crop of 400x300 with imageBounds of 800x600 takes the width
				// branch, so scale = 400/800 = 0.5. A square crop also takes the width branch.
				scale = cropWidth / imageBounds.width();
			} else {
				scale = cropHeight / imageBounds.height();
			}
			// Scaling about the centre of imageBounds keeps that centre fixed while the edges move
			// in or out.
			preMatrix.postScale(scale, scale, imageBounds.centerX(), imageBounds
					.centerY());
			cropView.setPreTransformMatrix(preMatrix);
			cropView.setTransformMatrix(transformMatrix);
			cropView.setOnTouchListener(new CropTouchListener(this));
		}

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// The initial visibility comes from static flags, so a page recreated in the middle of a
		// load or save still shows the bar.
		if (CropActivity.isSaving() || CropActivity.isLoading()) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		statusText = (TextView) rootView.findViewById(R.id.status_title);
		confirmButton = (ImageButton) rootView
				.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new CropConfirmListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil2.debug("UWin", "CropImageFragment::onCreateView");

		context = VAppImpl.getInstance().getContext();
		resources = context.getResources();
		rootView = inflater.inflate(R.layout.page_crop, null);
		initCropState();
		initViews();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The listener is cleared before the reference is dropped, so the activity no longer calls
		// load or save callbacks on this page's views.
		if (cropActivity != null) {
			cropActivity.setCropListener(null);
			cropActivity = null;
		}
		cropView = null;
		sourceBitmap = null;
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public void onTransformChanged(Matrix preMatrix, Matrix transformMatrix) {
		// After onDestroyView cropActivity is null, so transform changes that arrive late are
		// dropped.
		if (cropActivity != null) {
			cropActivity.setTransform(preMatrix, transformMatrix);
		}
	}

	@Override
	public void onLoadStarted() {
		// Load and save share one progress bar: any start shows it and any finish hides it.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveStarted() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveFinished() {
		progressBar.setVisibility(View.GONE);
		// CropActivity holds this page (not the cover window): leaving it closes the activity.
		getActivity().finish();
	}

	@Override
	public void onLoadFinished() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
