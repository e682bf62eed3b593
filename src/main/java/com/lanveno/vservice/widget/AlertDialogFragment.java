/*
 * Dialog fragment that shows an alert laid out from an AlertDialogBuilder and reports button
 * presses and cancellation as integer ids through the base class's dispatchAction. newInstance
 * stores the builder as fragment arguments. onCreateView rebuilds the builder, fills the layout
 * and tags each button with its id, and onClick and onCancel then dispatch those ids. The builder
 * field is set only in onCreateView, so onCancel depends on the view having been created first.
 */
package com.lanveno.vservice.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.dialog.BaseDialogFragment;

/**
 * 自定义 AlertDialogFragment
 *
 */
public final class AlertDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	private AlertDialogBuilder builder;

	public static AlertDialogFragment newInstance(AlertDialogBuilder builder) {
		final AlertDialogFragment df = new AlertDialogFragment();
		// Without a builder, the settings of a new builder are attached.
		if (builder != null)
			df.setArguments(builder.toBundle());
		else
			df.setArguments(new AlertDialogBuilder().toBundle());
		return df;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt from arguments rather than kept from newInstance, so the settings also apply to
		// a fragment restored by the framework.
		builder = new AlertDialogBuilder().fromBundle(getArguments());
		final View v = inflater.inflate(R.layout.fragment_dialog_alert,
				container, false);

		final TextView title = (TextView) v.findViewById(R.id.dlg_title);
		if (builder.hasTitle()) {
			title.setText(builder.getTitle());
			title.setGravity(builder.getTitleGravity());
			v.findViewById(R.id.dlg_message_divider).setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			v.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
		}
		// At -1 the builder's message text fills dlg_message; any other value is inflated and
		// replaces everything inside content_container.
		if (builder.getContentLayout() == -1) {
			final TextView msg = (TextView) v.findViewById(R.id.dlg_message);
			msg.setText(builder.getMessage());
			msg.setGravity(builder.getMessageGravity());
		} else {
			final View content = inflater.inflate(builder.getContentLayout(),
					null);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.content_container);
			layout.removeAllViews();
			layout.addView(content, params);
		}
		final Button negative = (Button) v
				.findViewById(R.id.dlg_btn_negative);
		final Button positive = (Button) v
				.findViewById(R.id.dlg_btn_positive);
		if (builder.getNegativeText() != null)
			negative.setText(builder.getNegativeText());
		if (builder.getPositiveText() != null)
			positive.setText(builder.getPositiveText());
		// When exactly one button has an id, the other button and the divider between them are
		// hidden; with both or neither set, both buttons stay visible.
		if (builder.hasNegative() && !builder.hasPositive()) {
			positive.setVisibility(View.GONE);
			v.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
		} else if (builder.hasPositive() && !builder.hasNegative()) {
			negative.setVisibility(View.GONE);
			v.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
		}
		negative.setOnClickListener(this);
		// The tag holds the id onClick dispatches; a button without an id carries -1.
		negative.setTag(builder.getNegativeId());
		positive.setOnClickListener(this);
		positive.setTag(builder.getPositiveId());

		final boolean cancelable = builder.isCancelable();
		getDialog().getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(cancelable);
		// One flag drives both touch-outside cancelling and Back cancelling.
		setCancelable(cancelable);
		// The window wraps its width but fills the height.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	@Override
	public final void onClick(View view) {
		super.dispatchAction((Integer) view.getTag());
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A cancel dispatches the negative id first and then the cancel id, each only when it is
		// not -1; with both set, two actions are sent.
		if (-1 != builder.getNegativeId()) {
			super.dispatchAction(builder.getNegativeId());
		}
		if (-1 != builder.getCancelId()) {
			super.dispatchAction(builder.getCancelId());
		}
		super.onCancel(dialog);
	}
}
