/*
 * Background task that saves a snapshot of the fragment's report content. On the result it hides
 * the loading message and opens ShareActivity with the share target, the share words and the saved
 * image path.
 */
package com.lanveno.vservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lanveno.vservice.R;
import com.lanveno.vservice.executor.ResultTask;
import com.lanveno.vservice.utils.LogUtil2;

final class ShareImageTask extends ResultTask {
    final int shareTarget;
    final String shareContent;
    final ScreenSwitchFragment fragment;

    ShareImageTask(ScreenSwitchFragment fragment, Handler handler, int shareTarget,
                   String shareContent) {
        super(handler);
        this.fragment = fragment;
        this.shareTarget = shareTarget;
        this.shareContent = shareContent;
    }

    @Override
    protected void onResult(Object result) {
        String sharePath = (String) result;

        // 隐藏正在加载
        fragment.hideLoading();

        // 图片生成失败
        if (sharePath == null) {
            LogUtil2.fatal("BaseFragment", "path is null!");
            fragment.showTip(R.string.share_fail);
            return;
        }

        Activity activity = fragment.getActivity();
        // No activity is launched when the fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, ShareActivity.class);
        // The target is one of the codes ScreenSwitchFragment.onClick passes: 1, 2 or 3.
        intent.putExtra("key_share_target", shareTarget);
        intent.putExtra("key_share_content", shareContent);
        if (sharePath != null) {
            intent.putExtra("key_share_image", sharePath);
        }
        activity.startActivity(intent);
    }

    @Override
    protected Object compute() {
        return ScreenSwitchFragment.saveContentSnapshot(fragment);
    }
}
