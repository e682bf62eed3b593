package com.lanveno.vservice;

/**
 * build styleable ids
 * 
 */
public final class StyleableIds {
	/**
	 * Each array lists attribute ids in the order obtainStyledAttributes returns them. An entry's
	 * position here is its TypedArray index, so reordering shifts every index read after it.
	 */
	public static final int[] inputCodeWidgetAttrs = new int[] { R.attr.startDegrees };

	public static final int[] attrGroupTwo = new int[] { R.attr.sweepDegrees };

	public static final int[] attrGroupThree = new int[] { R.attr.strokeColor, R.attr.strokeWidth, R.attr.ringColor, R.attr.ringColorTransparent, R.attr.ringWidth, R.attr.ringRadius, R.attr.ringVisible };

	public static final int[] attrGroupFour = new int[] { R.attr.bgColor0, R.attr.bgColor1, R.attr.bgColor2, R.attr.bgColor3, R.attr.bgColor4, R.attr.bgColor5, R.attr.bgColor6, R.attr.bgColor7, R.attr.bgColor8, R.attr.bgColor9 };

	public static final int[] pagerSlidingTabStripAttrs = new int[] { R.attr.fg1Visible, R.attr.bg1Visible, R.attr.fg2Visible, R.attr.bg2Visible, R.attr.fg3Visible, R.attr.bg3Visible, R.attr.fg4Visible, R.attr.bg4Visible, R.attr.fg5Visible, R.attr.bg5Visible, R.attr.fg6Visible, R.attr.bg6Visible, R.attr.fg7Visible, R.attr.bg7Visible, R.attr.fg8Visible };

	public static final int[] settingItemAttrs = new int[] { R.attr.fg1startDegrees, R.attr.fg1sweepDegrees, R.attr.fg2startDegrees, R.attr.fg2sweepDegrees, R.attr.fg3startDegrees, R.attr.fg3sweepDegrees, R.attr.fg4startDegrees, R.attr.fg4sweepDegrees, R.attr.fg5startDegrees, R.attr.fg5sweepDegrees, R.attr.fg6startDegrees };

	public static final int[] attrGroupSeven = new int[] { R.attr.fg1Color, R.attr.fg1Width, R.attr.fg2Color, R.attr.fg2Width, R.attr.fg3Color, R.attr.fg3Width, R.attr.fg4Color, R.attr.fg4Width, R.attr.fg5Color, R.attr.fg5Width, R.attr.fg6Color, R.attr.fg6Width, R.attr.fg7Color, R.attr.fg7Width };

	public static final int[] switchAttrs = new int[] { R.attr.mkTextColor, R.attr.mkTextSize, R.attr.mkTextAlign, R.attr.mkTextShadowColor, R.attr.mkTextShadowRadius, R.attr.mkTextShadowX, R.attr.mkTextShadowY, R.attr.mkTextBold, R.attr.mkTextLetterSpacing };

	public static final int[] attrGroupNine = new int[] { R.attr.tickColor, R.attr.tickWidth };
	
	/**
	 * Nine entries: indices 0 to 8 match isLedShown0 to isLedShown8.
	 */
	public static final int[] switchTextAppearanceAttrs = new int[] { R.attr.isLedShown0, R.attr.isLedShown1, R.attr.isLedShown2, R.attr.isLedShown3, R.attr.isLedShown4,
														R.attr.isLedShown5, R.attr.isLedShown6, R.attr.isLedShown7, R.attr.isLedShown8};
}
