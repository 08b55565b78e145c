/*
 * Shows one party, taken from the parcels extra, on three ViewPager pages (basic info, map place
 * and album) kept in step with a MaterialTabHost. When the stored unionid matches the party's
 * planner id, a manager button toggles edit mode. Entering edit mode sets the static isOnchange
 * flag and notifies the info and map fragments. Leaving it builds a new PartyInfo from those
 * fragments, sends it if it differs, and rebuilds the pages from it; a failed update restores the
 * previous info. Both flags are static and exposed through getters, so they are shared by every
 * instance and readable from other classes.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.fragment.AlbumExerciseFragment;
import com.gp.jupai.fragment.BasicInformationFragment;
import com.gp.jupai.fragment.PlaceExerciseFragment;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.viewholder.JoinPartyPeopleViewHolder;
import com.orhanobut.logger.Logger;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import org.json.JSONObject;

public class PartyDetailsActivity extends BaseActivity
        implements MaterialTabListener, View.OnClickListener {

    private ViewPagerAdapter adapter;
    private ViewPager pager;
    private TextView tv_back;
    private TextView mgText;
    private PartyInfo partyInfo;
    /**
     * Static, so other classes read it through getOnChangeStatu. It is true only while edit mode
     * is on.
     */
    private static boolean isOnchange = false;
    /**
     * Static like isOnchange. It is true when the current party's planner id equals the stored
     * unionid, and initialized recomputes it.
     */
    private static boolean isCreater = false;
    private BasicInformationFragment baFragment;
    private PlaceExerciseFragment plFragment;
    private MaterialTabHost tabHost;
    /**
     * Passed to the album fragment when page 2 is built. Nothing here sets it, so it stays false
     * unless another class writes it.
     */
    public boolean isEnroll = false;
    /**
     * True when the caller passed isFinish. Back then just finishes; otherwise back opens a new
     * MainActivity.
     */
    private boolean isFinish = false;

    private boolean bl;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_details);
    }

    @Override
    protected void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        mgText = (TextView) findViewById(R.id.tv_manager);
    }

    @Override
    protected void setListener() {
        tv_back.setOnClickListener(this);
        mgText.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        Intent intent = getIntent();
        PartyParcelable partyParcelable = intent.getParcelableExtra("parcels");
        partyInfo = partyParcelable.getPartyInfo();


        // Only the planner sees the manager button; for anyone else it keeps the layout's
        // visibility.
        if (partyInfo.getPlannerId().equals(PreferencesUtils.getString(mContext, "unionid"))) {
            isCreater = true;
            mgText.setVisibility(View.VISIBLE);
        } else {
            isCreater = false;
        }
        isFinish = intent.getBooleanExtra("isFinish", false);
        Logger.d(partyInfo.getId() + "  " + partyInfo.getPlannerName() + "  isFinish:" + isFinish);
    }

    @Override
    protected void initMethod() {
        setMaterialTabHost();
    }

    @Override
    protected void backEvent() {
        exitEvent();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back)
            exitEvent();
        if (v.getId() == R.id.tv_manager) {

            // The label holds the mode. While it reads 修改, editing is off and a tap turns it on
            // and changes the label to 完成. While it reads 完成, a tap saves and switches the label
            // back.
            if ((mgText.getText().toString()).equals("修改")) {
                // isOnchange is set before the fragments are notified, so anything they read
                // through getOnChangeStatu during these calls sees the new state.
                isOnchange = true;
                baFragment.haveChange();
                plFragment.setFlag();
                mgText.setText("完成");
            } else {
                // The place comes from the map fragment. An update is sent only when equals()
                // reports a change. With no place left, edit mode stays and nothing is sent.
                PartyInfo info = baFragment.getNewPartyInfo();
                info.setPlace(plFragment.getAddress());
                if (info.getPlace() == null)
                    return;
                if (!partyInfo.equals(info)) {
                    // updateImfor stores the current partyInfo as its rollback value before the
                    // next line replaces it, so a failed request restores the info from before the
                    // edit.
                    updateImfor(info);
                    partyInfo = info;
                }
                isOnchange = false;
                baFragment.haveChange();
                plFragment.setFlag();
                mgText.setText("修改");
                // A new adapter makes the pager build new fragments from the updated partyInfo,
                // and the first tab is selected again.
                pager.setAdapter(adapter = new ViewPagerAdapter(getSupportFragmentManager()));
                tabHost.setSelectedNavigationItem(0);
            }
        }

    }

    private void exitEvent() {
        // Leaving always turns edit mode off and tells both fragments, so the static flag is not
        // left true for the next screen. The pager must already have set both fragment fields
        // before this runs.
        isOnchange = false;
        baFragment.haveChange();
        plFragment.setFlag();
        if (isFinish)
            finish();
        else
            startActivityFinish(MainActivity.class);
    }

    private void setMaterialTabHost() {
        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
        pager = (ViewPager) this.findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
                // The manager button's visibility is applied again from the creator flag on every
                // page change.
                if (isCreater) {
                    mgText.setVisibility(View.VISIBLE);
                } else {
                    mgText.setVisibility(View.GONE);
                }
            }
        });
        // Three tabs in page order, matching getCount. Each tab's position moves the pager through
        // onTabSelected.
        for (int i = 0; i < 3; i++) {
            tabHost.addTab(
                    tabHost.newTab()
                            .setText(i == 0 ? getString(R.string.basic_info) :
                                    (i == 1 ? getString(R.string.map_navigation) : getString(R.string.activity_album)))
                            .setTabListener(this)
            );
        }
        tabHost.setTextColor(getResources().getColor(R.color.white_50));
    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        pager.setCurrentItem(tab.getPosition());
        Logger.d("id:" + tab.getPosition());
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

        @Override
        public Fragment getItem(int num) {
            Fragment fragment = null;
            Logger.d("num:" + num);
            if (num == 0) {
                baFragment = new BasicInformationFragment();
                JoinPartyPeopleViewHolder.setIsCreater(isCreater);
                baFragment.setPartyInfo(partyInfo, PartyDetailsActivity.this);
                fragment = baFragment;
            } else if (num == 1) {
                plFragment = new PlaceExerciseFragment();
                plFragment.setPartyInfo(partyInfo);
                fragment = plFragment;
            } else {
                fragment = new AlbumExerciseFragment();
                ((AlbumExerciseFragment) fragment).setPartyInfo(partyInfo, isEnroll);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab text comes from setMaterialTabHost, not from this title.
            return "Sezione " + position;
        }

    }

    private void updateImfor(PartyInfo partyInfo) {
        // The URL is built from the edited info, and any reply that reaches getJson shows the
        // success toast.
        String url = UrlHelper.updateImfor(partyInfo);
        final PartyInfo old = this.partyInfo;
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(String error) {
                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                // Rolls back both the stored info and the info page to the values captured before
                // the edit.
                PartyDetailsActivity.this.partyInfo = old;
                baFragment.refresh(old);
                Logger.e(error);
                ExceptionCenter.getInstance().ToastException(
                        ExceptionCenter.AppException.http(
                                404, new Exception(error)));
            }
        });
    }

    /**
     * These static getters let other classes read edit mode and creator status without a reference
     * to this activity.
     */
    public static boolean getOnChangeStatu() {
        return isOnchange;
    }

    public static boolean getCreaterStatus() {
        return isCreater;
    }

}
