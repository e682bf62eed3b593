/*
 * Base screen for a paged guide. Subclasses supply per-page icons, texts and click actions. The
 * pager adapter gets this activity as its click listener, so a "go" button on a page runs the
 * action for that page. finishGuide() ends the flow: outside settings it first reports completion
 * to NotificationParser and opens the home screen. When the guide was opened from settings, back
 * and finish only close it.
 */
package com.lanveno.vservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanveno.common.ui.BaseFragmentActivity;
import com.lanveno.vservice.R;
import com.lanveno.vservice.notification.NotificationParser;
import com.lanveno.vservice.ui.widget.DotStyleNavBar;

/**
 * Subclasses fill iconResIds, textResIds and actions in initGuidePages(). onCreate calls it
 * before setupPager(), so the adapter sees them. The arrays are indexed by page position.
 */
public class BaseGuideActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** The resource ids of icons. */
    protected int[] iconResIds = null;
    /** The resource ids of texts. */
    protected int[] textResIds = null;
    /** Actions when item clicked. */
    protected Runnable[] actions = null;
    /** The ViewPager. */
    protected ViewPager pager;
    protected boolean navigable = true;
    /** Whether in setting view. */
    protected boolean inSettings = false;
    
    protected void initGuidePages() {
    }
    
    protected void setupPager() {
        // Looked up into a local and stored in the field only after the adapter is set; subclasses
        // reach it through the field.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, this);
        pager.setAdapter(adapter);
        this.pager = pager;
        
        DotStyleNavBar navBar = (DotStyleNavBar) findViewById(R.id.nav_bar);
        navBar.setViewPager(pager);
    }
    
    protected void setupListeners() {
    }
    
    /**
     * Stays put on the last page; with 2 pages and current index 1, 1 + 1 < 2 fails.
     */
    protected void nextPage() {
        int curIndex = pager.getCurrentItem();
        if (curIndex + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(curIndex + 1);
        }
    }
    
    protected void finishGuide() {
        if (!inSettings) {
            NotificationParser.getInstance().onGuideFinished();
            appContext.startHome(this);
        }
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // Outside settings, back is swallowed, so a first-run guide cannot be dismissed this way.
        if (inSettings) {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go) {
            // The tag must be an Integer page position; it indexes actions, which is sized per
            // page.
            Integer tag = (Integer) v.getTag();
            actions[tag.intValue()].run();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSaveStateEnabled(false);
        
        initGuidePages();
        // Read after initGuidePages(), so page setup cannot depend on inSettings.
        inSettings = getIntent().getBooleanExtra("intent_key_show_in_setting", false);
        setContentLayout(R.layout.guide_pager);
        setupPager();
        setupListeners();
    }
}
