/*
 * Collects an alert dialog's settings through chained setters and carries them across a Bundle.
 * The settings are a title, a message or a custom content layout, gravities, up to two buttons
 * with ids, a cancel id and cancelability. toBundle writes every field under a fixed key and
 * fromBundle reads them back, so AlertDialogFragment stores a builder as its arguments and
 * rebuilds it when its view is created. An id of -1 means that button or cancel action is absent,
 * and a content layout of -1 means the plain message text is shown.
 */
package com.lanveno.vservice.widget;

import android.os.Bundle;
import android.view.Gravity;

/**
 * AlertDialogFragment Builder设置
 */
public final class AlertDialogBuilder {

	/**
	 * Null means no title; hasTitle tests only this, so an empty string still counts as a title.
	 */
	private String title = null;
	private String message = "";
	private String positiveText = null;
	private String negativeText = null;
	/**
	 * Button presence is decided by these ids, not the texts: setPositive("OK", -1) stores the
	 * text but hasPositive stays false.
	 */
	private int positiveId = -1;
	private int negativeId = -1;
	private int cancelId = -1;
	private boolean cancelable = true;
	private int titleGravity = Gravity.CENTER_HORIZONTAL;
	private int messageGravity = Gravity.LEFT;
	/**
	 * A layout resource id; when not -1 it replaces the message text in the dialog.
	 */
	private int contentLayout = -1;

	public final String getTitle() {
		return title;
	}

	public final boolean hasTitle() {
		return (this.title != null);
	}

	public final AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final String getMessage() {
		return message;
	}

	public final int getContentLayout() {
		return contentLayout;
	}

	public final AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final int getTitleGravity() {
		return titleGravity;
	}

	public final int getMessageGravity() {
		return messageGravity;
	}

	public final String getPositiveText() {
		return positiveText;
	}

	public final AlertDialogBuilder setNegativeId(int negativeId) {
		this.negativeId = negativeId;
		return this;
	}

	public final int getPositiveId() {
		return positiveId;
	}

	public final int getNegativeId() {
		return negativeId;
	}

	public final int getCancelId() {
		return cancelId;
	}

	public final AlertDialogBuilder setPositive(String text, int id) {
		this.positiveText = text;
		this.positiveId = id;
		return this;
	}

	/** The negative button's text and id, as setPositive sets the positive one. */
	public final AlertDialogBuilder setNegative(String text, int id) {
		this.negativeText = text;
		this.negativeId = id;
		return this;
	}

	/** The id reported when the dialog is cancelled (Back or a touch outside). */
	public final AlertDialogBuilder setCancelId(int id) {
		this.cancelId = id;
		return this;
	}

	public final String getNegativeText() {
		return negativeText;
	}

	public final boolean hasPositive() {
		return positiveId != -1;
	}

	public final boolean hasNegative() {
		return negativeId != -1;
	}

	public final boolean isCancelable() {
		return cancelable;
	}

	public final AlertDialogBuilder setNotCancelable() {
		this.cancelable = false;
		return this;
	}

	/**
	 * Package-private, so only code in this package, such as AlertDialogFragment.newInstance,
	 * turns a builder into fragment arguments.
	 */
	final Bundle toBundle() {
		final Bundle out = new Bundle();
		out.putCharSequence("title", title);
		out.putInt("title_gravity", titleGravity);
		out.putCharSequence("msg", message);
		out.putInt("msg_gravity", messageGravity);
		out.putInt("content_layout", contentLayout);
		out.putInt("pos_btn_id", positiveId);
		out.putCharSequence("pos_btn_text", positiveText);
		out.putInt("nega_btn_id", negativeId);
		out.putCharSequence("nega_btn_text", negativeText);
		out.putBoolean("dialog_cancelable", cancelable);
		out.putInt("cancel_id", cancelId);
		return out;
	}

	public final AlertDialogBuilder fromBundle(Bundle bundle) {
		final CharSequence title = bundle.getCharSequence("title");
		// A missing or null entry leaves the field as it was, so a fresh builder keeps a null
		// title, an empty message and null button texts.
		if (title != null) {
			this.title = title.toString();
		}
		titleGravity = bundle.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);
		final CharSequence msg = bundle.getCharSequence("msg");
		if (msg != null) {
			message = msg.toString();
		}
		messageGravity = bundle.getInt("msg_gravity", Gravity.LEFT);
		contentLayout = bundle.getInt("content_layout", -1);
		positiveId = bundle.getInt("pos_btn_id", -1);
		final CharSequence positiveText = bundle.getCharSequence("pos_btn_text");
		if (positiveText != null) {
			this.positiveText = positiveText.toString();
		}
		negativeId = bundle.getInt("nega_btn_id", -1);
		final CharSequence negativeText = bundle.getCharSequence("nega_btn_text");
		if (negativeText != null) {
			this.negativeText = negativeText.toString();
		}
		// Unlike the other keys these two fall back to false and 0 when absent, so the bundle is
		// expected to come from toBundle, which always writes both.
		cancelable = bundle.getBoolean("dialog_cancelable");
		cancelId = bundle.getInt("cancel_id");
		return this;
	}
}
