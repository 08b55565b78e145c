/*
 * Home screen that lists parties in a paged, pull-to-refresh RecyclerView under a banner of four
 * images, with a toolbar that opens a side menu. setRecyclerView asks for the first page and wires
 * scrolling. A scroll that stops on the last row asks for the next page, and a pull from the top
 * reloads page 1. Both paths go through httpParytInfo, whose callback either adds rows in
 * setPartyData or steps pageId back. The swipe spinner also acts as a busy flag that blocks more
 * loads and row taps. Taps on rows, menu items and toolbar views open other screens, and back
 * needs two presses within three seconds to quit.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.adapter.RecyclerViewdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.constat.Constant;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.view.BadgeView;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.entity.PartyRequest;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, XiaomiUpdateListener,
        MainSideMenu.SideMenuListener, RecyclerViewdapter.RecyclerListener {

    private ImageView iv_add;
    private TextView tv_app_name;

    private MainSideMenu mSlidingMenu;

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private RecyclerViewdapter mRecyclerAdapter;
    private List<PartyInfo> mPartyList;
    private List<Integer> imageIdList;

    /**
     * Adapter position of the last row at least partly on screen. It is updated on every scroll
     * and read when scrolling stops to decide whether to load more.
     */
    private int lastVisibleItem = 0;
    /**
     * Number of the last page asked for. It starts at 1, goes up before a later page is asked for,
     * goes back down when that page fails or comes back empty, and is reset to 1 when page 1
     * loads.
     */
    private int pageId = 1;
    /**
     * Rows per page. It also sets the threshold pageId * pageSize that the list must reach before
     * another page is asked for.
     */
    private int pageSize = 10;

    @Override
    protected void onPause() {
        super.onPause();
        // Banner auto-scroll pauses while the screen is hidden and resumes in onResume. The null
        // check covers calls made before setRecyclerView has built the adapter.
        if (mRecyclerAdapter != null) mRecyclerAdapter.onPauseAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecyclerAdapter != null) mRecyclerAdapter.onResumeAutoScroll();
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_main);
        // The flag is a static on BaseActivity, so the update check runs once per process even if
        // this screen is created again.
        if (!BaseActivity.isCheckUpdate) {
            checkUpdate();
        }
        // Runs after setContentView because the toolbar is looked up in that layout.
        setToolbar();
    }

    @Override
    protected void initView() {
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void setListener() {
        tv_app_name.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    protected void initMethod() {
        // The side menu is built here because the toolbar's navigation button calls
        // mSlidingMenu.toggle().
        setupSideMenu();
        setRecyclerView();
        setInformation();
    }

    @Override
    protected void backEvent() {
        exitApp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                startActivityFinish(ReleaseBasicInfoActivity.class);
                break;
            case R.id.tv_app_name:
                startActivityFinish(InformationActivity.class);
                break;
            default:
                break;

        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_navigation_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.toggle();
            }
        });
    }

    private void setupSideMenu() {
        mSlidingMenu = new MainSideMenu(mContext, this);
        mSlidingMenu.setSideMenuListener(this);
    }

    @Override
    public void onSideMenuClick(int position) {
        switch (position) {
            case Constant.ONCLICK.PERSONINFO:
                // These values come from the same preference keys the side menu reads for its
                // header, so the profile opens with what the menu shows.
                String unionid = PreferencesUtils.getString(mContext,"unionid");
                String nickName = PreferencesUtils.getString(mContext, "nickname");
                String picUrl = PreferencesUtils.getString(mContext,"headimgurl");
                startPersonInfo(unionid, nickName, picUrl);
                break;
            case Constant.ONCLICK.MANAGEMENT:
                startActivityFinish(PartyManagementActivity.class);
                break;
            case Constant.ONCLICK.FEEDBACK:
                startActivityFinish(FeedBackActivity.class);
                break;
            case Constant.ONCLICK.SETUP:
                startActivityFinish(SettingActivity.class);
                break;
        }
    }

    private void setRecyclerView() {
        mPartyList = new ArrayList<>();
        // mPartyList is created just before the first request so the callback always has a list to
        // fill. The adapter is given that same list object, so setPartyData's adds and
        // notifyDataSetChanged update the rows.
        String url = UrlHelper.mainParty(1, pageSize, 1);
        httpParytInfo(url, true);
        imageIdList = new ArrayList<>();
        imageIdList.add(R.mipmap.banner1);
        imageIdList.add(R.mipmap.banner2);
        imageIdList.add(R.mipmap.banner3);
        imageIdList.add(R.mipmap.banner4);
        mRecyclerAdapter = new RecyclerViewdapter(mContext, R.layout.auto_scoll_picture,
                R.layout.main_recycler_row, mPartyList, imageIdList);
        mRecyclerAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 24 dp converted to pixels for this screen, for example 72 px at density 3.0. It is used
        // as the spinner's resting offset from the top.
        int start = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mSwipeRefresh.setProgressViewOffset(false, 0, start);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list comes to rest on its last item, if the last page
                // came back full
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) &&
                        (lastVisibleItem + 1 == mRecyclerAdapter.getItemCount())
                        && !mSwipeRefresh.isRefreshing() && mPartyList.size() >= pageId * pageSize) {
                    // Example: with pageSize 10 and pageId 1, a list of 10 rows passes the size
                    // check and page 2 is requested, while a first page of 7 rows never leads to a
                    // second request. The spinner is turned on before the request so that another
                    // idle event cannot start a second load.
                    mSwipeRefresh.setRefreshing(true);
                    pageId += 1;
                    String url = UrlHelper.mainParty(pageId, pageSize, 1);
                    httpParytInfo(url, false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while row 0 is fully visible, so a downward
                // swipe in the middle of the list scrolls instead of refreshing.
                mSwipeRefresh.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 and passes true. On success setPartyData clears
                // the list and resets pageId; on failure pageId and the rows stay as they were.
                String url = UrlHelper.mainParty(1, pageSize, 1);
                httpParytInfo(url, true);
            }
        });
    }

    /**
     * frist is true for a page-1 load, either the first one or a refresh, which replaces the list.
     * It is false for a later page, whose rows are added after the existing ones.
     */
    private void httpParytInfo(String url, final boolean frist) {
        Logger.d(url);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                // The whole response is parsed into PartyRequest with Gson, and success, rowNumber
                // and the gpJuhui list are read from it.
                PartyRequest partyJson = gson.fromJson(response.toString(), PartyRequest.class);
                // Data is appended only when success is 1 and rowNumber is above 0. Otherwise the
                // list is left as it is, a later page goes back to the one before, and the spinner
                // is stopped, which lets load-more fire again.
                if (partyJson.getSuccess() == 1 && partyJson.getRowNumber() > 0) {
                    setPartyData(partyJson, frist);
                } else {
                    Logger.d("没有数据");
                    if (!frist)
                        pageId -= 1;
                    mSwipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // The spinner must be stopped on error too, or the load-more and tap guards stay
                // closed. A failed later page is asked for again on the next load-more.
                if (!frist)
                    pageId -= 1;
                mSwipeRefresh.setRefreshing(false);
                Logger.e(error);
                ExceptionCenter.getInstance().ToastException(
                        ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }

    /**
     * When frist is set, the old rows are dropped and pageId goes back to 1, undoing any earlier
     * paging. Otherwise the new page's rows go after the current ones. Stopping the spinner here
     * reopens the load-more and tap guards.
     */
    private void setPartyData(PartyRequest json, boolean frist) {

        if (frist) {
            mPartyList.clear();
            pageId = 1;
        }
        List<PartyInfo> info = json.getGpJuhui();
        int count = info.size();
        for (int i = 0; i < count; i++) {
            mPartyList.add(info.get(i));
        }
        mSwipeRefresh.setRefreshing(false);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the profile screen with the three values under the keys unionid, nickname and picurl,
     * then finishes this screen.
     */
    private void startPersonInfo(String unionid, String nickName, String picUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("unionid", unionid);
        bundle.putString("nickname", nickName);
        bundle.putString("picurl", picUrl);
        startActivity(PersonalInfoActivity.class, bundle);
        finish();
    }

    @Override
    public void onHeadClick(String unionid, String nickName, String picUrl) {
        // Taps are ignored while the spinner runs, that is while a page load is in progress.
        if (!mSwipeRefresh.isRefreshing())
            startPersonInfo(unionid, nickName, picUrl);
    }

    @Override
    public void onBackgroundClick(PartyInfo info) {
        if (!mSwipeRefresh.isRefreshing()) {
            // The row's PartyInfo is wrapped in a PartyParcelable and sent under the key parcels,
            // which PartyDetailsActivity reads back. No isFinish extra is added, so that screen's
            // back action opens a new MainActivity.
            PartyParcelable parcel = new PartyParcelable();
            parcel.setPartyInfo(info);
            Intent intent = new Intent(this, PartyDetailsActivity.class);
            intent.putExtra("parcels", parcel);
            startActivity(intent);
            finish();
        }
    }

    private void setInformation() {
        // Attaches a badge to the top-right corner of the app-name view; no count is set here.
        BadgeView mBadge = new BadgeView(mContext);
        mBadge.setTargetView(tv_app_name);
        mBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back goes to the two-press exit, and every other key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void exit() {
        // Example: a press at time t shows the toast and stores t. Another press before t + 3000
        // ms finishes the screen and ends the process, while a later press shows the toast again
        // and starts a new window.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void checkUpdate() {
        // The flag is set before the check starts, so later screens skip it. Updates are checked
        // only on Wi-Fi, and results come back to onUpdateReturned.
        BaseActivity.isCheckUpdate = true;
        XiaomiUpdateAgent.update(this);
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        XiaomiUpdateAgent.setUpdateListener(this);
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
        // Only status 0 leads to arrange(); every other status is ignored.
        if (updateStatus == 0) {
            XiaomiUpdateAgent.arrange();
        }
    }
}
