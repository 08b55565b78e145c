/*
 * Shows the basic-information tab of a party's details. It fills in the theme, description, host
 * name and avatar, date, time and countdown from a PartyInfo, puts the enrolled people into a
 * four-column grid, and shows a weather icon for the device's location. setPartyInfo must run
 * before the view is created, because onCreateView reads mPartyInfo and the activity through
 * initialized and enrollHttp. The enroll, collect and share buttons each send their own request.
 * While the activity's change status is on, the description, publish switch and date can be
 * edited, and getNewPartyInfo returns a copy that carries those edits.
 */
package com.gp.jupai.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.adapter.JoinPartyPeopleAdapter;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.TimeUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.WeatherUtils;
import com.gp.jupai.common.view.CircleImageView;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.EnrollRequest;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.WeatherRequest;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.helper.LocationHelper;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚会详情（聚会组成---基本资料）
 */
public class BasicInformationFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private PartyInfo mPartyInfo;
    private Context mContext;
    private ImageView iv_collection;//收藏
    private ImageView iv_enroll;//报名
    private ImageView iv_share;//分享
    private String weXinAppId, weXinSecret;
    private RecyclerView mRecyclerView_join;//报名人员网格
    private JoinPartyPeopleAdapter mJoinPartyPeopleAdapter;
    private EditText et_party_theme, et_description;
    private TextView tv_praty_month, tv_praty_time, tv_count_down;
    private ImageView iv_weather, iv_choose;
    /**
     * mDFormatter and mTFormatter produce the month/day and hour:minute labels in the device's
     * default zone. Both the initial load and the picker listener use them.
     */
    private SimpleDateFormat mDFormatter = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat mTFormatter = new SimpleDateFormat("HH:mm");
    /**
     * A value of 0 shows the grey confirm icon and any other value shows the bright one. Clicking
     * the switch toggles between 0 and 1, and getNewPartyInfo writes the value back.
     */
    private int publicstatues;
    /**
     * Stays null until a time is picked, then holds that time in the same pattern as sdf. Because
     * of this, getNewPartyInfo only overrides the time when the user picked one.
     */
    private String party_date;
    private RelativeLayout rl_party_date;
    /**
     * Parses the stored party time. Its pattern matches the picker listener's formatter, so a
     * picked time can be read back after refresh.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT 0800 (CST)'", Locale.ENGLISH);
    private List<EnrollRequest.EnrollInfo> mEnrollInfo;
    /**
     * enrollBool becomes true once the current user is the planner or appears among the enrollees,
     * and nothing sets it back to false. While it is true the enroll button only shows a toast,
     * and the state is mirrored to detailsActivity.isEnroll.
     */
    private boolean onChoose, enrollBool = false;
    private PartyDetailsActivity detailsActivity;
    /**
     * Read from preferences in initialized. It is compared with the planner id and with each
     * enrollee's joinId, and it is sent with an enroll request.
     */
    private String unionid;

    /**
     * Must be called before the fragment's view is created. The activity is kept so that
     * enrollment can be reported back through its isEnroll field.
     */
    public void setPartyInfo(PartyInfo partyInfo, PartyDetailsActivity detailsActivity) {
        this.mPartyInfo = partyInfo;
        this.detailsActivity = detailsActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_basic_info, container, false);
        mRootView = rootView;
        iv_collection = (ImageView) rootView.findViewById(R.id.iv_collection);
        iv_enroll = (ImageView) rootView.findViewById(R.id.iv_enroll);
        iv_share = (ImageView) rootView.findViewById(R.id.iv_share);
        mRecyclerView_join = (RecyclerView) rootView.findViewById(R.id.recycler_view_join);
        // The grid and its backing list are built first, because the callback from enrollHttp
        // fills mEnrollInfo and notifies the adapter.
        setJoinExerciseRecycler();//聚会详情：加入报名rv
        // initialized looks up rl_party_date and reads unionid. It therefore has to run before
        // setListener registers clicks on that view and before the enrollment callback compares
        // join ids.
        initialized();
        setListener();
        doMyLoc();//定位
        enrollHttp();
        return rootView;
    }

    private void setListener() {
        iv_collection.setOnClickListener(this);
        iv_enroll.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_party_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collection://收藏
                collectionParty();
                break;
            case R.id.iv_enroll://加入、报名
                // A request is sent only if the user is not yet known to be enrolled. Otherwise
                // the has_enroll toast is shown.
                if(!enrollBool){
                    enroll();
                }else {
                    ToastUtils.show(getActivity(),getString(R.string.has_enroll));
                }
                break;
            case R.id.iv_share://分享
                shareApp();
                break;
            case R.id.rl_party_date:
                // The date picker opens only while the activity is in change mode.
                if (PartyDetailsActivity.getOnChangeStatu()) {
                    setSlideDateTimePicker();
                }
                break;
            case R.id.iv_choose:
                // The listener on iv_choose is only registered by haveChange in change mode. A
                // click flips the status, for example 1 to 0, and setChoose then shows the grey
                // icon.
                if (publicstatues == 1) {
                    publicstatues = 0;
                } else {
                    publicstatues = 1;
                }
                setChoose();
                break;
        }
    }


    /**
     * 聚会详情：加入报名rv
     */
    private void setJoinExerciseRecycler() {
        mEnrollInfo = new ArrayList<>();
        // Four columns per row, so ten enrollees fill three rows of 4, 4 and 2. The same list
        // object goes to the adapter, which is why setEnrollData changes it in place instead of
        // replacing it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mRecyclerView_join.setLayoutManager(gridLayoutManager);
        mJoinPartyPeopleAdapter = new JoinPartyPeopleAdapter(mContext, mEnrollInfo);
        mRecyclerView_join.setAdapter(mJoinPartyPeopleAdapter);
        mRecyclerView_join.setHasFixedSize(true);
    }


    /**
     * 初始化资料
     */
    private void initialized() {
        // refresh also calls this method. Each call looks up the views again and resets
        // publicstatues from the current PartyInfo.
        try {
            et_party_theme = (EditText) mRootView.findViewById(R.id.et_party_theme);
            et_description = (EditText) mRootView.findViewById(R.id.et_description);
            et_description.setScroller(new Scroller(mContext));
            CircleImageView iv_head = (CircleImageView) mRootView.findViewById(R.id.iv_head);
            TextView tv_nickname = (TextView) mRootView.findViewById(R.id.tv_nickname);
            tv_praty_month = (TextView) mRootView.findViewById(R.id.tv_praty_month);
            tv_praty_time = (TextView) mRootView.findViewById(R.id.tv_praty_time);
            iv_weather = (ImageView) mRootView.findViewById(R.id.iv_weather);
            // A time that does not match sdf throws ParseException. It is read last, so only the
            // date labels and the countdown are skipped then.
            tv_count_down = (TextView) mRootView.findViewById(R.id.tv_count_down);
            rl_party_date = (RelativeLayout) mRootView.findViewById(R.id.rl_party_date);
            iv_choose = (ImageView) mRootView.findViewById(R.id.iv_choose);
            publicstatues = mPartyInfo.getPublishstatus();
            setChoose();
            et_party_theme.setText(mPartyInfo.getTitle());
            et_description.setText(mPartyInfo.getDescribes());
            tv_nickname.setText(mPartyInfo.getPlannerName());
            // A null key listener makes the theme and description read-only. haveChange restores a
            // listener on the description only.
            et_party_theme.setKeyListener(null);
            et_description.setKeyListener(null);
            Glide.with(mContext).load(mPartyInfo.getPlannerHeadurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_head);
            // The WeChat app id and secret come from the manifest meta-data, and shareApp uses
            // them. If the package is not found, the exception is shown through ExceptionCenter
            // and the later steps are skipped.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            weXinAppId = appInfo.metaData.getString("weixinAppId");
            weXinSecret = appInfo.metaData.getString("weixinAppSecret");

            unionid = PreferencesUtils.getString(mContext, "unionid");

            // The planner counts as already enrolled. This check runs before the date parse, so a
            // parse failure cannot skip it.
            if (unionid.equals(mPartyInfo.getPlannerId())){
                enrollBool = true;
                detailsActivity.isEnroll = true;
            }

            // sdf matches "GMT 0800 (CST)" as literal text and reads the string in Asia/Shanghai,
            // the zone the picker listener writes the same pattern in.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = sdf.parse(mPartyInfo.getTime());
            tv_praty_month.setText(mDFormatter.format(date));
            tv_praty_time.setText(mTFormatter.format(date));
            // The countdown formats both the current time and the party time as yyyy-MM-dd
            // HH:mm:ss and passes them to TimeUtils.surplusDays. Its text goes straight into the
            // label. The picker listener repeats these steps.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startDate = mDateFormat.format(new Date());//开始倒计时
            String endDate = mDateFormat.format(date);//结束倒计时
            String countDown = TimeUtils.surplusDays(startDate, endDate); // 倒计时
            tv_count_down.setText(countDown);

        } catch (ParseException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.run(e));
            Logger.e("微信weXinAppId weXinSecret异常：" + e.getLocalizedMessage());
        }
    }


    /**
     * 聚会详情报名人员
     */
    private void enrollHttp() {
        String url = UrlHelper.queryRegistrationParty(mPartyInfo.getId());
        Logger.d(url);
        try {
            VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                /**
                 * 返回json数据
                 */
                @Override
                public void getJson(JSONObject response) {
                    Logger.json(response.toString());
                    Gson gson = new Gson();
                    EnrollRequest enrollRequest = gson.fromJson(response.toString(), EnrollRequest.class);
                    // The list is replaced only when success is 1 and rowNumber is positive. A
                    // response with zero rows leaves the grid and enrollBool unchanged.
                    if (enrollRequest.getSuccess() == 1 && enrollRequest.getRowNumber() > 0) {
                        setEnrollData(enrollRequest.getGpBaoming());
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    Logger.e(error);
                }
            });
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }


    /**
     * 报名人员
     */
    private void setEnrollData(List<EnrollRequest.EnrollInfo> enrollList) {
        // Clearing first makes the server's list replace the one on screen. Once a match is found,
        // later entries are not checked. For example, if unionid equals the third entry's joinId,
        // the flag is set at i = 2.
        mEnrollInfo.clear();
        int count = enrollList.size();
        for (int i = 0; i < count; i++) {
            mEnrollInfo.add(enrollList.get(i));
            if (!enrollBool){
                if(unionid.equals(enrollList.get(i).getJoinId())){
                    enrollBool = true;
                    detailsActivity.isEnroll = true;
                }
            }
        }
        mJoinPartyPeopleAdapter.notifyDataSetChanged();
    }


    /**
     * 报名
     */
    private void enroll() {
        // The button stays disabled while the request runs, so repeated taps do not send duplicate
        // enrollments. A response or an error enables it again.
        iv_enroll.setEnabled(false);
        String userName = PreferencesUtils.getString(mContext, "nickname");
        String userHeadurl = PreferencesUtils.getString(mContext, "headimgurl");
        String url = UrlHelper.enrollParty(unionid, userName, userHeadurl, mPartyInfo.getId());
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        ToastUtils.show(getActivity(), getString(R.string.enroll_success));
                        // After a successful enrollment the list is fetched again. The new
                        // enrollee then shows in the grid, and setEnrollData sets enrollBool.
                        enrollHttp();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.enroll_failure));
                    }
                    iv_enroll.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                iv_enroll.setEnabled(true);
            }
        });
    }


    /**
     * 收藏
     */
    private void collectionParty() {
        String unionid = PreferencesUtils.getString(mContext, "unionid");
        String nickName = PreferencesUtils.getString(mContext, "nickname");
        String picUrl = PreferencesUtils.getString(mContext, "headimgurl");
        int partyID = mPartyInfo.getId();
        // The planner gets a toast and no request is sent.
        if(mPartyInfo.getPlannerId().equals(unionid)){
            Toast.makeText(mContext, "您是创建者，无需收藏！", Toast.LENGTH_SHORT).show();
        }else {
            String url = UrlHelper.collectionParty(unionid, nickName, picUrl, partyID);
            VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                /**
                 * 返回json数据
                 */
                @Override
                public void getJson(JSONObject response) {
                    // Any JSON response counts as success. Only a Volley error shows the failure
                    // toast.
                    Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorResponse(String error) {
                    Toast.makeText(mContext, "收藏失败！", Toast.LENGTH_SHORT).show();
                    Logger.e(error);
                }
            });
        }
    }


    /**
     * 分享
     */
    public void shareApp() {
        Date curDate = new Date(System.currentTimeMillis());
        // Today's date is formatted as yyyy-MM-dd and passed to TimeUtils.splusDays. A result from
        // 1 to 11 inclusive selects the guoqin image, so 11 picks guoqin while 0 or 12 picks
        // sharelog.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = mDateFormat.format(curDate);
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent(mPartyInfo.getTitle());
        Log.d("3333",String.valueOf(TimeUtils.splusDays(startDate)));
        if(0<TimeUtils.splusDays(startDate)&&TimeUtils.splusDays(startDate)<= 11){
            mController.setShareImage(new UMImage(mContext, R.mipmap.guoqin));
        } else {
            mController.setShareImage(new UMImage(mContext, R.mipmap.sharelog));
        }
        mController.setShareContent("我已经在聚派上召集大家聚会，小伙伴们快来看看");
        // WeChat is listed before Sina in the share panel.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA);
        // Two WeChat handlers share the same credentials, title and target. The first is for
        // chats, and the second, after setToCircle(true), is for moments. Each is added to the SDK
        // separately.
        UMWXHandler wxHandler = new UMWXHandler(mContext, weXinAppId, weXinSecret);
        wxHandler.setTitle(mPartyInfo.getTitle());
        wxHandler.setTargetUrl("http://share.example:8181/party/h5/content/viewparty.php?juhuiid=" + mPartyInfo.getId());
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, weXinAppId, weXinSecret);
        wxCircleHandler.setTitle(mPartyInfo.getTitle());
        wxCircleHandler.setTargetUrl("http://share.example:8181/party/h5/content/viewparty.php?juhuiid=" + mPartyInfo.getId());
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // This Sina SSO handler is registered after the plain SinaSsoHandler above, and it carries
        // the app download page as its target.
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.gp.jupai");
        mController.getConfig().setSsoHandler(sinaSsoHandler);
        mController.openShare(getActivity(), false);
    }


    /**
     * 定位
     */
    private void doMyLoc() {
        final LocationHelper mLocationHelper = new LocationHelper(mContext);
        // A cached location is used right away. Otherwise locating starts with a callback that
        // requests the weather. If locating has already started, this call only logs and does not
        // request the weather itself.
        if (mLocationHelper.getLastLocation() != null) {
            requestWeather(mLocationHelper.getLastLocation());
        } else {
            if (mLocationHelper.isStarted()) {
                Logger.d("正在定位");
            } else {
                Logger.d("开始定位");
                mLocationHelper.start(new Runnable() {
                    @Override
                    public void run() {
                        requestWeather(mLocationHelper.getLastLocation());
                    }
                });
            }
        }
    }


    /**
     * 获取天气
     */
    private void requestWeather(final TencentLocation location) {
        // A null location sends no request.
        if (location != null) {
            String url = UrlHelper.weatherDay(location.getLatitude(), location.getLongitude());
            VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                @Override
                public void getJson(JSONObject response) {
                    Logger.json(response.toString());
                    Gson gson = new Gson();
                    WeatherRequest request = gson.fromJson(response.toString(), WeatherRequest.class);
                    if (request.getStatus().equals("success")) {
                        // Only the first day of the first result is used. WeatherUtils maps its
                        // weather text to a drawable id.
                        WeatherRequest.DayInfo info = request.getResults().get(0).getWeather_data().get(0);
                        int imageId = new WeatherUtils().getWeather(info.getWeather());
                        iv_weather.setImageResource(imageId);
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    Logger.e(error);
                }
            });
        }
    }

    /**
     * 修改状态设置
     */
    public void haveChange() {
        // Switches editing on or off for the description and the publish switch together. The
        // theme stays read-only in both modes.
        if (!PartyDetailsActivity.getOnChangeStatu()) {
            et_description.setKeyListener(null);
            iv_choose.setOnClickListener(null);
        } else {
            et_description.setKeyListener(TextKeyListener.getInstance());
            iv_choose.setOnClickListener(this);
        }
    }

    /**
     * 设置修改数据
     */
    public PartyInfo getNewPartyInfo() {
        // The edits go into a clone, so mPartyInfo stays unchanged until refresh supplies new
        // info. The description is trimmed.
        PartyInfo info = (PartyInfo) mPartyInfo.clone();
        info.setDescribes(et_description.getText().toString().trim());
        if (!TextUtils.isEmpty(party_date)) {
            info.setTime(party_date);
        }
        info.setPublishstatus(publicstatues);
        return info;
    }

    /**
     * 刷新
     */
    public void refresh(PartyInfo info) {
        // A null argument keeps the current info. party_date is not cleared, so a picked time
        // still reaches getNewPartyInfo.
        if (info != null) {
            this.mPartyInfo = info;
        }
        initialized();
    }


    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // The picked date is formatted with the same pattern and zone as sdf, so initialized
            // can parse the stored string after refresh. The labels and the countdown update at
            // once.
            DateFormat formatter = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT 0800 (CST)'", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            party_date = formatter.format(date);
            Logger.d(party_date + "    " + mDFormatter.format(date) + "    " + mTFormatter.format(date));
            tv_praty_month.setText(mDFormatter.format(date));
            tv_praty_time.setText(mTFormatter.format(date));
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startDate = mDateFormat.format(new Date());//开始倒计时
            String endDate = mDateFormat.format(date);//结束倒计时
            String countDown = TimeUtils.surplusDays(startDate, endDate); // 倒计时
            Logger.d(countDown);
            tv_count_down.setText(countDown);
        }
    };

    /**
     * 选择聚会时间
     */
    private void setSlideDateTimePicker() {
        // The picker opens at the current time in 24-hour mode, and the listener receives the
        // chosen date.
        new SlideDateTimePicker.Builder(getFragmentManager()).setListener(listener).setInitialDate(new Date()).setIs24HourTime(true).build().show();
    }

    /**
     * 设置公开图片
     */
    private void setChoose() {
        int icon;
        if (publicstatues == 0) {
            icon = R.mipmap.icon_confirm_grey;
        } else {
            icon = R.mipmap.icon_confirm_bright;
        }
        // Glide loads the chosen resource and uses that same icon as its placeholder.
        Glide.with(mContext). load(icon).placeholder(icon).into(iv_choose);
    }

}
