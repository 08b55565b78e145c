/*
 * Hosts three pages in a ViewPager kept in step with a three-tab MaterialTabHost, plus a toolbar
 * edit button that is only shown on page 1. Choosing a tab moves the pager, and every page change
 * marks the matching tab, shows or hides the edit button and records currentPage. The pager
 * adapter creates each page fragment, hands it this activity and stores it in listener under its
 * position. A click on the edit button flips removeFlag and passes the new value to the page in
 * listener[currentPage].
 */
package com.gp.jupai.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.fragment.AttendExerciseFragment;
import com.gp.jupai.fragment.CreateExerciseFragment;
import com.gp.jupai.fragment.ReceiveExerciseFragment;
import com.orhanobut.logger.Logger;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class PartyManagementActivity extends BaseActivity implements MaterialTabListener {

    private MaterialTabHost tabHost;
    private ViewPagerAdapter adapter;
    private ViewPager pager;

    private TextView tv_edit;

    private int currentPage;
    /**
     * Edit mode as last toggled by the edit button, true while the button shows its second label.
     * It is shared by all pages and is not reset when the page changes.
     */
    private boolean removeFlag;
    /**
     * Implemented by each page fragment so the activity can tell it when edit mode is switched on
     * (true) or off (false).
     */
    public interface editListener {
        void listenBack(boolean flag);
    }
    /**
     * One slot per pager page, indexed by position. A slot is filled when the pager shows that
     * page's fragment, new or restored, so an entry can still be null before then.
     */
    private editListener[] listener = new editListener[3];


    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_general_tab);
        // Runs after setContentView, since it looks up the toolbar in the layout just set.
        setToolbar();


    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);

        tv_edit = (TextView) findViewById(R.id.tv_eidte);
        // Hidden at start because the pager opens on page 0; only onPageSelected with position 1
        // makes it visible.
        tv_edit.setVisibility(View.GONE);
        tv_edit.setText("编辑");
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each click flips removeFlag and swaps the label together, so two clicks return to
               // the starting state.
               if(removeFlag){
                   tv_edit.setText("编辑");
                   removeFlag=false;
               }else{
                   tv_edit.setText("完成");
                   removeFlag=true;
               }
                // currentPage holds the page last reported by onPageSelected. It stays 0 until the
                // user changes page.
                listener[currentPage].listenBack(removeFlag);
            }
        });
        title.setText(getString(R.string.activity_management));
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {
        setMaterialTabHost();
    }

    @Override
    protected void backEvent() {
        // The back event leads to MainActivity in the same way as the toolbar's navigation icon.
        startActivityFinish(MainActivity.class);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFinish(MainActivity.class);
            }
        });
    }

    private void setMaterialTabHost() {

        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Pager-to-tab half of the sync; a swipe fires this, and so does onTabSelected through
        // setCurrentItem.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
                // Only page 1, the create page, offers the edit button.
                if(position==1){
                    tv_edit.setVisibility(View.VISIBLE);
                }else{
                    tv_edit.setVisibility(View.GONE);
                }
                // Recorded for the edit button's click handler, which notifies listener[currentPage].
                currentPage=position;
            }

        });

        // Tabs are added in pager order, so tab position n selects page n: 0 attended, 1 created,
        // 2 received.
        tabHost.addTab(tabHost.newTab().setText(getString(R.string.i_attended)).setTabListener(this));
        tabHost.addTab(tabHost.newTab().setText(getString(R.string.i_created)).setTabListener(this));
        tabHost.addTab(tabHost.newTab().setText(getString(R.string.i_received)).setTabListener(this));
        tabHost.setTextColor(getResources().getColor(R.color.white_50));


    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        Logger.d("onTabSelected   id:" + tab.getPosition());
        // The tab position is used directly as the page index; the resulting onPageSelected then
        // marks the same tab again.
        pager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called when no saved fragment exists for a position; positions 0, 1 and 2 map to the
         * attend, create and receive fragments, and any other value returns null, which getCount
         * keeps out of range.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 2) {
                ReceiveExerciseFragment receiveFragment = new ReceiveExerciseFragment();
                fragment = receiveFragment;
                listener[position]=receiveFragment;
                receiveFragment.setActivity(PartyManagementActivity.this);

            } else if (position == 1) {
                CreateExerciseFragment createFragment = new CreateExerciseFragment();
                fragment = createFragment;
                listener[position]=createFragment;
                createFragment.setActivity(PartyManagementActivity.this);

            } else if (position == 0) {
                AttendExerciseFragment attendFragment = new AttendExerciseFragment();
                fragment = attendFragment;
                listener[position]=attendFragment;
                attendFragment.setActivity(PartyManagementActivity.this);
            }
            return fragment;
        }

        /**
         * Pages restored after the activity is recreated come back without getItem, so every page
         * is registered here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The cast needs every page fragment to implement editListener; one that does not
            // would throw ClassCastException here.
            listener[position] = (editListener) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tabs and to the length of listener, since a
            // position indexes both.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
