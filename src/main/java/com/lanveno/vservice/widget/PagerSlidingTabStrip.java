/*
 * Shows one tab per page of a ViewPager inside a horizontal scroller and paints an underline, a
 * sliding indicator and dividers beneath them. setViewPager is the entry point: it installs
 * pageListener on the pager and builds the tabs, after which the package-visible fields
 * selectedPosition, selectionOffset, tabCount and tabsContainer are what onDraw and the static
 * helpers scrollToChild and selectTab work from. Tab sizing happens in two stages:
 * populateTabStrip picks per-tab layout params, and onMeasure may then stretch all tabs to share
 * the width. The selected position survives state saving through TabStripSavedState.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;

import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.StyleableIds;
import com.lanveno.vservice.utils.DisplayUtil;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final TabPageChangeListener pageListener = new TabPageChangeListener(this);
	ViewPager viewPager;
	int tabCount;
	int selectedPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from the selected tab to the next one; onDraw slides the
	 * indicator by it.
	 */
	float selectionOffset = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int selectedTextColor = indicatorColor;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * Holds dp until the constructor converts it, pixels after.
	 */
	int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPaddingLeftRight = 24;
	LinearLayout tabsContainer;
	private boolean tabsSized = false;

	private int dividerWidth = 1;

	private int tabTextSize = 12;
	private int tabTextColor = indicatorColor;
	private Typeface typeface = null;
	private int typefaceStyle = Typeface.BOLD;

	private int tabBackgroundResId = R.drawable.widget_pager_sliding_tab_strip_background_tab;

	private boolean showDivider = true;

	private LinearLayout.LayoutParams defaultTabParams;

	private LinearLayout.LayoutParams expandedTabParams;

	private LinearLayout.LayoutParams halfTabParams;

	private LinearLayout.LayoutParams currentTabParams;

	public ViewPager.OnPageChangeListener pageChangeListener;

	private Locale locale;

	// 滚动使当前Tab及其前后相邻的Tab可见
	static void scrollToChild(PagerSlidingTabStrip strip, int position) {
		// With no tabs there is no child 0 to read, so nothing scrolls.
		if (strip.tabCount != 0) {
			// Measuring from the previous tab's left edge and, below, the next tab's right edge
			// brings both neighbours of the selected tab into the check; the first and last tabs
			// use their own edges.
			int left = strip.tabsContainer.getChildAt(0).getLeft();
			if (position > 0) {
				left = strip.tabsContainer.getChildAt(position - 1).getLeft();
			}
			if (left - strip.getScrollX() < 0) {
				strip.smoothScrollTo(left + strip.scrollOffset, 0);
			} else {
				int right = strip.tabsContainer.getChildAt(position).getRight();
				if (position + 1 < strip.tabCount) {
					right = strip.tabsContainer.getChildAt(position + 1).getRight();
				}
				int visibleRight = right - strip.getScrollX();
				// The right-hand check treats the whole screen width as visible, not just this
				// view's width.
				int screenWidth = DisplayUtil.getScreenWidth(strip.getContext());
				if (visibleRight > screenWidth) {
					strip.smoothScrollTo(right - screenWidth - strip.scrollOffset, 0);
				}
			}
		}
	}

	static void selectTab(PagerSlidingTabStrip strip, int position) {
		strip.highlightSelectedTab(position);
	}
	
	public PagerSlidingTabStrip(Context context){
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport stretches the tab container to at least this view's width, so
		// weighted tabs have space to share.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; without this the underline, indicator and dividers
		// would never be painted.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Converting before the styled attributes are read lets attribute values, already in
		// pixels, replace these defaults.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, displayMetrics);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
		tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, displayMetrics);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, displayMetrics);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics);
		
		TypedArray arrayTextAttrs = context.obtainStyledAttributes(attrs, textAttrs);
		// Index 1 is textColor in textAttrs; the color read here becomes the fallback that
		// attribute 13 below may still override.
		tabTextColor = arrayTextAttrs.getColor(1, tabTextColor);
		arrayTextAttrs.recycle();
		
		// Indices refer to StyleableIds.tabStripAttrs; each falls back to the value already in its
		// field.
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs, StyleableIds.tabStripAttrs);
		tabTextSize = localTypedArray.getDimensionPixelSize(12, tabTextSize);
		indicatorColor = localTypedArray.getColor(0, indicatorColor);
		underlineColor = localTypedArray.getColor(1, underlineColor);
		dividerColor = localTypedArray.getColor(2, dividerColor);
		indicatorHeight = localTypedArray.getDimensionPixelSize(3, indicatorHeight);
		underlineHeight = localTypedArray.getDimensionPixelSize(4, underlineHeight);
		dividerPadding = localTypedArray.getDimensionPixelSize(5, dividerPadding);
		tabPaddingLeftRight = localTypedArray.getDimensionPixelSize(6, tabPaddingLeftRight);
		tabBackgroundResId = localTypedArray.getResourceId(8, tabBackgroundResId);
		shouldExpand = localTypedArray.getBoolean(9, shouldExpand);
		scrollOffset = localTypedArray.getDimensionPixelSize(7, scrollOffset);
		textAllCaps = localTypedArray.getBoolean(10, textAllCaps);
		tabTextColor = localTypedArray.getColor(13, tabTextColor);
		// The fallback is the field's initial 0xFF666666, not the indicator color just read.
		selectedTextColor = localTypedArray.getColor(11, selectedTextColor);
		showDivider = localTypedArray.getBoolean(14, showDivider);
		localTypedArray.recycle();
		
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
		
		defaultTabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		expandedTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
		// Used only for exactly two tabs: each gets half the screen width minus the divider, e.g.
		// (1080 - 2) / 2 = 539 px.
		int halfTabWidth = (displayMetrics.widthPixels - dividerWidth) / 2;
		halfTabParams = new LinearLayout.LayoutParams(halfTabWidth, LayoutParams.MATCH_PARENT);
		
		currentTabParams = defaultTabParams;
		
		if (locale == null){
			locale = getResources().getConfiguration().locale;
		}
	}

	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;

		// The adapter must be set on the pager before this call, since the tab count and titles
		// come from it.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager.setOnPageChangeListener(pageListener);

		populateTabStrip();
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	private void populateTabStrip() {
		// Clearing first makes repeated calls rebuild the tabs rather than append to them.
		tabsContainer.removeAllViews();
		tabCount = viewPager.getAdapter().getCount();
		ImageButton imageButton = null;

		for (int i = 0; i < tabCount; i++) {
			// getPageIconResId() takes no position, so every image tab shows the same resource.
			if (viewPager.getAdapter() instanceof IconTabProvider) {
				int resid = ((IconTabProvider)viewPager.getAdapter()).getPageIconResId();
				imageButton = new ImageButton(getContext());
				imageButton.setFocusable(true);
				imageButton.setImageResource(resid);
				imageButton.setOnClickListener(new TabClickListener(this, i));
				tabsContainer.addView(imageButton);
			} else {
				// Each page title must be non-null, since toString is called on it.
				String str = viewPager.getAdapter().getPageTitle(i).toString();
				TextView localTextView = new TextView(getContext());
				localTextView.setText(str);
				localTextView.setFocusable(true);
				localTextView.setGravity(Gravity.CENTER);
				localTextView.setSingleLine();
				localTextView.setOnClickListener(new TabClickListener(this, i));
				tabsContainer.addView(localTextView);
			}
		}

		// Two tabs take half the screen each; any other count sizes tabs to their content until
		// onMeasure decides on stretching.
		if (tabCount == 2) {
			currentTabParams = halfTabParams;
		} else {
			currentTabParams = defaultTabParams;
		}

		// updateTabStyles resets every text color to tabTextColor, so the highlight has to come
		// after it.
		updateTabStyles();
		highlightSelectedTab(selectedPosition);

		// Clearing the flag lets the next onMeasure reconsider stretching the new tabs.
		tabsSized = false;

		getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this));
	}

	private void highlightSelectedTab(int position) {
		for (int i = 0; i < tabCount; i++) {
			View localView = tabsContainer.getChildAt(i);
			// Image tabs keep their look; only text tabs change color.
			if (localView instanceof TextView) {
				TextView localTextView = (TextView) localView;
				if (i == position) {
					localTextView.setTextColor(selectedTextColor);
				} else {
					localTextView.setTextColor(tabTextColor);
				}
			}
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View localView = tabsContainer.getChildAt(i);
			localView.setLayoutParams(currentTabParams);
			localView.setBackgroundResource(tabBackgroundResId);

			if (shouldExpand) {
				localView.setPadding(0, 0, 0, 0);
			} else {
				localView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
			}

			if (localView instanceof TextView) {
				TextView localTextView = (TextView) localView;
				localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				localTextView.setTypeface(typeface, typefaceStyle);
				localTextView.setTextColor(tabTextColor);
				// API 14 and later capitalize at display time; older platforms get the stored text
				// upper-cased with the view's locale, replacing the title itself.
				if (textAllCaps) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						localTextView.setAllCaps(true);
					} else {
						localTextView.setText(localTextView.getText().toString().toUpperCase(locale));
					}
				}
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (shouldExpand) {
			// UNSPECIFIED gives no width to fill.
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int width = getMeasuredWidth();
				int item_width = 0;
				for (int i = 0; i < tabCount; i++) {
					item_width += tabsContainer.getChildAt(i).getMeasuredWidth();
				}

				// Decided once per populate and only after real measurements: if the tabs' natural
				// widths sum to no more than the available width, each switches to zero width with
				// weight 1 so they share it equally; if they overflow they keep their sizes and
				// scroll.
				if (!tabsSized && item_width > 0 && width > 0) {
					if (item_width <= width) {
						for (int j = 0; j < tabCount; j++)
							tabsContainer.getChildAt(j).setLayoutParams(expandedTabParams);
					}
					tabsSized = true;
				}
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || (tabCount == 0)) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(this.underlineColor);
		// The underline spans the whole tab container, including any part scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		
		rectPaint.setColor(this.indicatorColor);
		
		View currentTab = tabsContainer.getChildAt(selectedPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		if ((selectionOffset > 0)
				&& (selectedPosition < tabCount - 1)) {
			View nextTab = tabsContainer
					.getChildAt(selectedPosition + 1);
			// Linear interpolation toward the next tab: a tab at 0–200 px, the next at 200–500 px
			// and offset 0.25 put the indicator at 50–275 px.
			left = selectionOffset * nextTab.getLeft() + (1 - selectionOffset)
					* left;
			right = selectionOffset * nextTab.getRight() + (1 - selectionOffset)
					* right;
		}
		canvas.drawRect(left, height - indicatorHeight, right, height,
				this.rectPaint);

		if (this.showDivider) {
			dividerPaint.setColor(dividerColor);
			// A divider sits at the right edge of each tab except the last, inset by
			// dividerPadding at top and bottom.
			for (int i = 0; i < tabCount - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
			}
		}
	}

	public void onRestoreInstanceState(Parcelable state) {
		// Only state produced by onSaveInstanceState below passes this cast; any other Parcelable
		// throws ClassCastException.
		TabStripSavedState savedState = (TabStripSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		selectedPosition = savedState.selectedPosition;
		requestLayout();
	}

	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		TabStripSavedState savedState = new TabStripSavedState(superState);
		savedState.selectedPosition = selectedPosition;
		return savedState;
	}
	
	private static final int[] textAttrs = {
		android.R.attr.textSize,
		android.R.attr.textColor
	};
}
