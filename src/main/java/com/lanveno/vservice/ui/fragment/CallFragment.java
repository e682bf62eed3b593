/*
 * Displays the call held by CallManager: the number, and depending on the call state either the
 * answer button or the mute check box with a running duration. onCreateView binds the views, reads
 * the state once in refreshState, then wires the listeners. refreshState must come first because
 * it fetches the callManager that registerListeners registers on as the time listener. Answer,
 * hang-up and mute actions go to the CallController singleton, onTimeUpdated rewrites the duration
 * as the call runs, and onDestroyView detaches the time listener.
 */
package com.lanveno.vservice.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.common.util.TimeUtil;
import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.CallController;
import com.lanveno.vservice.model.CallInfo;
import com.lanveno.vservice.monitor.CallManager;
import com.lanveno.vservice.monitor.CallTimeListener;
import com.lanveno.vservice.utils.LogUtil2;

@SuppressLint("InflateParams")
public class CallFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CallTimeListener {

    private CheckBox checkBox;
    private CallManager callManager;

    private ImageButton primaryButton;
    private ImageButton secondaryButton;
    private TextView nameText;
    private TextView durationText;
    private View rootView;

    private void bindViews() {
        primaryButton = (ImageButton) rootView.findViewById(R.id.call_answer);
        secondaryButton = (ImageButton) rootView
                .findViewById(R.id.call_hang_up);
        checkBox = (CheckBox) rootView.findViewById(R.id.call_mute);
        nameText = (TextView) rootView.findViewById(R.id.call_phone_number);
        durationText = (TextView) rootView
                .findViewById(R.id.call_duration_text);
    }

    private void refreshState() {
        // Stored in a field because registerListeners and onDestroyView use the same manager
        // later.
        callManager = CallManager.getInstance();
        CallInfo call = callManager.getCallInfo();

        nameText.setText(call.number);
        // State 1 shows the answer button and hides mute; state 2 shows the duration and mute and
        // hides answer; any other state leaves the views as inflated.
        if (call.state == 1) {
            primaryButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else if (call.state == 2) {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(TimeUtil.formatDuration(call.duration));
            primaryButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
        // The box is set before registerListeners attaches the change listener, so this initial
        // sync does not itself call mute or unmute.
        checkBox.setChecked(CallController.getInstance().isMuted());
    }

    private void registerListeners() {
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        callManager.setCallTimeListener(this);
    }

    /**
     * Switches to the in-call layout without waiting for the call state to change.
     */
    private void showDuration() {
        durationText.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        primaryButton.setVisibility(View.GONE);
    }

    @Override
    public void onTimeUpdated(long time) {
        // Called through the CallTimeListener registered on CallManager; time is passed straight
        // to the same formatter refreshState uses.
        durationText.setText(TimeUtil.formatDuration(time));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CallController.getInstance().mute();
        } else {
            CallController.getInstance().unmute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.call_answer:
            CallController.getInstance().answerCall();
            // Right after answering, the duration and mute box appear and the answer button is
            // hidden.
            showDuration();
            break;

        case R.id.call_hang_up:
            CallController.getInstance().endCall();
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil2.info("UWin", "CallFragment::onCreateView");
        rootView = inflater.inflate(R.layout.call_layout, null);
        bindViews();
        refreshState();
        registerListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LogUtil2.info("UWin", "CallFragment::onDestroyView");
        if (callManager != null) {
            // Cleared so CallManager no longer calls onTimeUpdated on views that are being
            // discarded.
            callManager.setCallTimeListener(null);
            callManager = null;
        }
        rootView = null;
    }
}
