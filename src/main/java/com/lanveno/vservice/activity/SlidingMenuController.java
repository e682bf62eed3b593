/*
 * Builds the app's sliding side menu, sends the clicks of every menu row to this object's onClick,
 * and keeps the header in step with the UserInfo held in the app session. buildSlidingMenu must
 * run before updateUserInfo or refresh, because those two read views through the menu field it
 * sets. Clicks open the login bridge, web pages or settings screens, and logout clears the stored
 * user.
 */
package com.lanveno.vservice.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.vservice.R;
import com.lanveno.vservice.UserInfo;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.activity.setting.ContactActivity;
import com.lanveno.vservice.activity.setting.LockerSettingActivity;
import com.lanveno.vservice.activity.setting.TimerSettingActivity;
import com.lanveno.vservice.activity.setting.UpdateActivity;
import com.lanveno.vservice.slidingmenu.SlidingMenu;
import com.lanveno.vservice.utils.DeviceModel;
import com.lanveno.vservice.utils.ToastBuilder;

public final class SlidingMenuController implements OnClickListener {
    private final FragmentActivity activity;
    /**
     * Null until buildSlidingMenu runs.
     */
    private SlidingMenu menu;


    public SlidingMenuController(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * 构建侧边栏
     */
    public final SlidingMenu buildSlidingMenu() {
        // configure sliding menu
        menu = new SlidingMenu(activity);
        menu.setMode(0);
        menu.setTouchModeAbove(1);
        menu.applyShadowWidth();
        menu.setShadowDrawable(R.drawable.shadow);
        menu.applyBehindOffset();
        menu.setFadeDegree(0.5f);

        // add sliding menu to activity
        menu.attachToActivity(activity);

        // set sliding menu layout
        menu.setMenu(R.layout.widget_sliding_menu);
        // The listener only holds a reference back to this controller.
        menu.setMenuListener(new SlidingMenuListener(this));

        // setMenu has to come before these lookups, because the rows are found inside that layout;
        // each row then dispatches to onClick by view id.
        menu.findViewById(R.id.goto_login).setOnClickListener(this);
        menu.findViewById(R.id.goto_homepage).setOnClickListener(this);
        menu.findViewById(R.id.buy).setOnClickListener(this);
        menu.findViewById(R.id.timer).setOnClickListener(this);
        menu.findViewById(R.id.locker).setOnClickListener(this);
        menu.findViewById(R.id.contact).setOnClickListener(this);
        menu.findViewById(R.id.door_key).setOnClickListener(this);
        menu.findViewById(R.id.check_update).setOnClickListener(this);
        menu.findViewById(R.id.logout).setOnClickListener(this);

        // 该机型隐藏锁屏入口
        if (DeviceModel.isSmModel()) {
            // Hiding the row also hides its entry into LockerSettingActivity on that model.
            menu.findViewById(R.id.locker).setVisibility(View.GONE);
        }

        // 填充界面
        final UserInfo userInfo = VAppImpl.getInstance().getSession().getUserInfo();
        // Fills the header once at build time; later changes to the user show only after
        // updateUserInfo or refresh.
        updateUserInfo(userInfo);
        return menu;
    }


    /**
     * 更新用户信息
     */
    public final void updateUserInfo(UserInfo userInfo) {
        // Logged-in users get their avatar loaded from userFaceUrl through the app's image loader,
        // with MenuAvatarLoadListener attached, plus their name and a visible logout row. Everyone
        // else sees the default avatar, the go-to-login label and no logout row.
        if (userInfo.isLoggedIn()) {
            // loaded logged in user avatar
            final ImageView icon = (ImageView)menu.findViewById(R.id.user_face);
            VAppImpl.getInstance().getImageLoader().displayImage(userInfo.userFaceUrl, icon, new MenuAvatarLoadListener(this));
            ((TextView)menu.findViewById(R.id.user_name)).setText(userInfo.userName);
            menu.findViewById(R.id.logout).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)menu.findViewById(R.id.user_face)).setImageResource(R.drawable.default_avatar);
            ((TextView)menu.findViewById(R.id.user_name)).setText(R.string.goto_login);
            // Hiding logout here keeps a logged-out header from offering it.
            menu.findViewById(R.id.logout).setVisibility(View.GONE);
        }
    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_login: {
                // A user who is already logged in gets a re-login tip toast instead of a second
                // login screen.
                if (!VAppImpl.getInstance().getSession().getUserInfo().isLoggedIn()) {
                    Intent intent = new Intent(activity, LoginBridgeActivity.class);
                    // Request code 101 marks this result for the host activity's onActivityResult.
                    activity.startActivityForResult(intent, 101);
                } else {
                    new ToastBuilder(activity).setHighlighted().disableHtml().setTextResource(R.string.relogin_tips).show();
                }
            }
                break;

            case R.id.goto_homepage: {
                // Each web entry sends WebViewActivity a page address in the uri extra and a
                // localized title in the title extra.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("uri", "http://www.app.example/mobile/home");
                intent.putExtra("title", activity.getString(R.string.home_page));
                activity.startActivity(intent);
            }
                break;

            case R.id.buy: {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("uri", "http://www.app.example/mobile/buy");
                intent.putExtra("title", activity.getString(R.string.buy));
                activity.startActivity(intent);
            }
                break;

            case R.id.door_key: {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("uri", "http://www.app.example/mobile/doorkey");
                // Only the door-key page adds the from extra, with the value 1.
                intent.putExtra("from", 1);
                intent.putExtra("title", activity.getString(R.string.door_key));
                activity.startActivity(intent);
            }
                break;

            case R.id.timer: {
                // The timer, locker, contact and update rows each open their settings screen with
                // no extras and expect no result.
                Intent intent = new Intent(activity, TimerSettingActivity.class);
                activity.startActivity(intent);
            }
                break;

            case R.id.locker: {
                Intent intent = new Intent(activity, LockerSettingActivity.class);
                activity.startActivity(intent);
            }
                break;

            case R.id.contact: {
                Intent intent = new Intent(activity, ContactActivity.class);
                activity.startActivity(intent);
            }
                break;

            case R.id.check_update: {
                Intent intent = new Intent(activity, UpdateActivity.class);
                activity.startActivity(intent);
            }
                break;

            case R.id.logout: {
                // Logout resets the session's UserInfo object in place: type 0 and an empty id,
                // name and avatar URL. It saves the object and then redraws the header from it.
                UserInfo userInfo = VAppImpl.getInstance().getSession().getUserInfo();
                userInfo.userType = 0;
                userInfo.userId = "";
                userInfo.userName = "";
                userInfo.userFaceUrl = "";
                userInfo.save();
                updateUserInfo(userInfo);
            }
                break;

            default:
                break;
        }
    }

    /**
     * Fills the menu again from the stored state.
     */
    public final void refresh() {
        // Reads the user from the session again instead of keeping a copy, so changes made by
        // other screens appear in the header.
        updateUserInfo(VAppImpl.getInstance().getSession().getUserInfo());
    }
}
