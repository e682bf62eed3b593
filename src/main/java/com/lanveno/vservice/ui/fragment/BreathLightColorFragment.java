/*
 * Shows a back button over a painted background and a list of seven titled colour entries handed
 * to BreathLightColorAdapter along with the saved instance state. onCreateView first takes the
 * context and resources from the VAppImpl singleton, because initItems reads resources and
 * initView reads context. initItems must run before initView so the adapter is built over filled
 * lists. onDestroyView releases the adapter before dropping the root view.
 */
package com.lanveno.vservice.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanveno.common.ui.BaseFragment;
import com.lanveno.vservice.R;
import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.VAppImpl;
import com.lanveno.vservice.ui.adapter.BreathLightColorAdapter;
import com.lanveno.vservice.ui.widget.BackgroundView;
import com.lanveno.vservice.utils.LogUtil2;

import java.util.ArrayList;

public class BreathLightColorFragment extends BaseFragment {

    private View rootView;
    /**
     * Set in onCreateView from the VAppImpl singleton rather than from the fragment's host, and
     * null until that runs.
     */
    public Context context;

    private ArrayList<Integer> colors = new ArrayList<Integer>();
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Assigned only by initView, so it stays null if the view was never built; onDestroyView
     * checks for that.
     */
    private BreathLightColorAdapter adapter;
    /**
     * Taken from context in onCreateView and read by initItems, so it must be set before the items
     * are built.
     */
    public Resources resources;

    /**
     * Builds titles and colors as two parallel lists of seven, so an entry added or removed in one
     * needs the same change in the other. Both lists are emptied first, so a view built again
     * still gets seven.
     */
    private void initItems(Bundle savedInstanceState) {
        titles.clear();
        colors.clear();
        titles.add(resources.getString(R.string.breath_light_screen_color_item_1));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_2));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_3));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_4));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_5));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_6));
        titles.add(resources.getString(R.string.breath_light_screen_color_item_7));

        // Colour ints in the same order as the titles above: the first colour belongs to the first
        // title, and so on to the seventh.
        colors.add(Integer.valueOf(-65536));
        colors.add(Integer.valueOf(-39424));
        colors.add(Integer.valueOf(-154));
        colors.add(Integer.valueOf(-13382605));
        colors.add(Integer.valueOf(-9044026));
        colors.add(Integer.valueOf(-16724737));
        colors.add(Integer.valueOf(-3394561));
    }


    private void initView(Bundle savedInstanceState) {
        BackgroundView bg = (BackgroundView) rootView.findViewById(R.id.background_view);
        bg.setTopColor(context.getResources().getColor(R.color.menu_bg_top));
        bg.setBottomColor(context.getResources()
                .getColor(R.color.menu_bg_bottom));
        bg.setTopHeight(100);

        ListView list = (ListView) rootView.findViewById(R.id.list);
        // The adapter also receives the list view and the saved state, so it is built only after
        // both lists hold their seven entries.
        adapter = new BreathLightColorAdapter(context, list, titles, colors, savedInstanceState);
        list.setAdapter(adapter);

        ImageButton backButton = (ImageButton) rootView
                .findViewById(R.id.back_btn);
        backButton.setOnClickListener(new BreathLightColorBackListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil2.info("UWin", "BreathLightFragment::onCreateView");
        ServiceContext impl = VAppImpl.getInstance();
        context = impl.getContext();
        resources = context.getResources();
        // Inflated with a null root, so the layout's own root layout_ attributes are not applied
        // against the container, which goes unused.
        rootView = inflater.inflate(R.layout.breath_light_screen_color_layout, null);

        initItems(savedInstanceState);
        initView(savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Released while the views still exist, before the root view reference is dropped.
            adapter.release();
        }
        rootView = null;
        super.onDestroyView();
    }
}
