/*
 * Contact screen. Tapping the phone or email row opens the dialer or an email app with the text
 * that row shows. The title bar's right button checks a feedback form and sends it: the feedback
 * must be non-empty after trimming, and the email must be non-empty and well formed. Each failed
 * check shows its own tip and sends nothing. A valid form shows a cancelable loading dialog and
 * sends an advice request over the channel client, and FeedbackCallback handles the reply.
 */
package com.lanveno.vservice.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lanveno.vservice.R;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.BaseFragmentActivity;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.widget.SettingItem;

/**
 * 联系我们
 * 
 */
public class ContactActivity extends BaseFragmentActivity implements OnClickListener {

    private SettingItem phoneItem;

    private SettingItem emailItem;

    private EditText feedbackTextInput;

    private EditText feedbackEmailInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_contact);
        super.setTitleRes(R.string.contact);
        // This activity is the listener for the right title button, so its clicks arrive in
        // onClick together with the two rows.
        super.setRightButton(R.string.pref_user_feedback_send, this);

        phoneItem = (SettingItem)findViewById(R.id.contact_phone);
        emailItem = (SettingItem)findViewById(R.id.contact_email);

        phoneItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);

        feedbackTextInput = (EditText)findViewById(R.id.pref_user_feedback_text_id);
        feedbackEmailInput = (EditText)findViewById(R.id.pref_user_feedback_email);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_phone: {
                // The row's displayed text becomes the number. ACTION_DIAL only fills in the
                // dialer and does not place the call.
                Uri no = Uri.parse("tel:" + phoneItem.contentView.getText());
                startActivity(new Intent(Intent.ACTION_DIAL, no));
            }
                break;

            case R.id.contact_email: {
                Uri email = Uri.parse("mailto:" + emailItem.contentView.getText());
                // ACTION_SENDTO with a mailto URI is answered only by apps that handle email.
                startActivity(new Intent(Intent.ACTION_SENDTO, email));
            }
                break;

            case R.id.title_btn_right: {
                // Trimming first makes whitespace-only feedback count as empty, so the input 'hi'
                // passes and the input of three spaces does not.
                String feedback = feedbackTextInput.getText().toString().trim();
                if (CommonUtils.isEmpty(feedback)) {
                    showTipRes(R.string.pref_feedback_empty);
                } else {
                    String email = feedbackEmailInput.getText().toString().trim();
                    if (CommonUtils.isEmpty(email)) {
                        showTipRes(R.string.pref_email_empty);
                    } else if (CommonUtils.isValidEmail(email) == false) {
                        showTipRes(R.string.pref_email_not_correct);
                    } else {
                        MsgBody.AdviceReq req = new MsgBody.AdviceReq();
                        req.advice = feedback;
                        req.email = email;

                        // The dialog is shown before the send starts, and true makes it
                        // cancelable.
                        showLoadingCancelable(getString(R.string.pref_submit_feedback), true);
                        // FeedbackCallback receives this activity twice, once in each of two
                        // parameters, along with its handler, for the reply to the advice request.
                        VAppImpl.getInstance().getChannelClient().send("advice", req, new FeedbackCallback(this, getHandler(), this));
                    }
                }
            }
                break;

            default:
                break;
        }
    }
}
