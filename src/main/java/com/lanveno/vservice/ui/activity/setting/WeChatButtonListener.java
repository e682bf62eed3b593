package com.lanveno.vservice.ui.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lanveno.vservice.R;
import com.lanveno.vservice.manager.LayoutManager;
import com.lanveno.vservice.ui.widget.GuideLayout;

/**
 * The follow overlay's official-account button: the account's name goes to the clipboard for
 * WeChat's search, and the overlay closes.
 */
final class WeChatButtonListener implements View.OnClickListener {
    final AboutActivity activity;

    WeChatButtonListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        follow(activity, R.string.settings_wechat_official);
    }

    /** Copies the account's name, says so, and takes the overlay off the guide layer. */
    static void follow(Context context, int accountRes) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String account = context.getString(accountRes);
        clipboard.setPrimaryClip(ClipData.newPlainText(account, account));
        Toast.makeText(context, R.string.settings_tips_wechat_copied, Toast.LENGTH_SHORT).show();

        GuideLayout overlay = LayoutManager.getInstance().getContainer();
        overlay.removeAllViews();
        overlay.setVisibility(View.GONE);
    }
}
