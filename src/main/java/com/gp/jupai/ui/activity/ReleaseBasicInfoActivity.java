/*
 * Collects the first step of publishing a party: theme, description, date and time, and the public
 * or private choice. It shows the user's avatar and nickname from preferences and a weather icon
 * for the current location. Picking a date fills party_date with a CST-formatted string and sets
 * the month, time and countdown labels. Next checks that theme, description and date are filled
 * in, then passes them with the public flag in a bundle to ReleasePlaceActivity. Back returns to
 * MainActivity.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.TimeUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.WeatherUtils;
import com.gp.jupai.common.view.CircleImageView;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.entity.WeatherRequest;
import com.gp.jupai.ui.helper.LocationHelper;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ReleaseBasicInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_back,tv_next,tv_praty_month,tv_praty_time,tv_count_down,tv_nickname;
    private ImageView iv_weather,iv_choose;
    private RelativeLayout rl_party_date;
    private EditText et_party_theme,et_description;
    private CircleImageView iv_head;
    /**
     * Stays null until the picker reports a date, so Next is refused even though the labels
     * already show the current time.
     */
    private String party_date;
    /**
     * Only the title of a party passed in "parcels" is used, to prefill the theme.
     */
    private PartyInfo partyInfo;
    //聚汇公开状态，默认公开
    private int publicstatues = 1;
    //日期转换
    private SimpleDateFormat mDFormatter = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat mTFormatter = new SimpleDateFormat("HH:mm");


    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_release_basic_info);
    }

    @Override
    protected void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_praty_month = (TextView) findViewById(R.id.tv_praty_month);
        tv_praty_time = (TextView) findViewById(R.id.tv_praty_time);
        iv_weather = (ImageView) findViewById(R.id.iv_weather);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        rl_party_date = (RelativeLayout) findViewById(R.id.rl_party_date);
        rl_party_date.setClickable(true);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        et_party_theme = (EditText) findViewById(R.id.et_party_theme);
        et_description = (EditText) findViewById(R.id.et_description);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        // Paints the icon for the default public state before any tap.
        setChoose();
    }

    @Override
    protected void initialized() {
        Intent intent = getIntent();
        PartyParcelable pp = intent.getParcelableExtra("parcels");
        if(pp!=null) {
            partyInfo = pp.getPartyInfo();
            et_party_theme.setText(partyInfo.getTitle());
        }

        // The current time fills the labels only as a placeholder until a date is picked.
        Date date = new Date();
        tv_praty_month.setText(mDFormatter.format(date));
        tv_praty_time.setText(mTFormatter.format(date));

        //显示天气图标
        doMyLoc();
    }

    @Override
    protected void setListener() {
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_choose.setOnClickListener(this);
        rl_party_date.setOnClickListener(this);
    }

    @Override
    protected void initMethod() {
        // Avatar URL and nickname come from the "headimgurl" and "nickname" preference keys.
        Glide.with(mContext)
                .load(PreferencesUtils.getString(mContext,"headimgurl"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_head);
        tv_nickname.setText(PreferencesUtils.getString(mContext,"nickname"));
    }

    @Override
    protected void backEvent() {
        // The hardware back key and the back text both go to MainActivity, and anything typed is
        // not kept.
        startActivityFinish(MainActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                startActivityFinish(MainActivity.class);
                break;
            case R.id.tv_next:
                judgeInfo();
                break;
            case R.id.rl_party_date:
                setSlideDateTimePicker();
                break;
            case R.id.iv_choose:
                // Each tap flips the value, e.g. 1 becomes 0 and setChoose then shows the grey
                // icon.
                if(publicstatues==1){
                    publicstatues = 0;
                }else {
                    publicstatues = 1;
                }
                setChoose();
                break;
            default:
                break;
        }
    }

    //设置公开和私密
    private void setChoose(){
        int icon;
        if(publicstatues==0){   //私密聚会
            icon = R.mipmap.icon_confirm_grey;
        }else { //公开聚会
            icon = R.mipmap.icon_confirm_bright;
        }
        // The same resource serves as placeholder so the icon never goes blank while Glide loads
        // it.
        Glide.with(mContext)
                .load(icon)
                .placeholder(icon)
                .into(iv_choose);
    }

    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            //设置时区
            DateFormat cstFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT 0800 (CST)'", Locale.ENGLISH);
            TimeZone cstTime = TimeZone.getTimeZone("Asia/Shanghai");
            cstFormat.setTimeZone(cstTime);
            party_date = cstFormat.format(date);
            Logger.d(party_date + "    " + mDFormatter.format(date)+ "    " + mTFormatter.format(date));
            // The labels use the device-zone formatters, while party_date uses Asia/Shanghai.
            tv_praty_month.setText(mDFormatter.format(date));
            tv_praty_time.setText(mTFormatter.format(date));
            //下面是设置倒计时
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //算剩余日期时间差
            // Now and the picked date become yyyy-MM-dd HH:mm:ss strings, and
            // TimeUtils.surplusDays turns them into the countdown text shown as is.
            String startDate = mDateFormat.format(new Date());
            String endDate = mDateFormat.format(date);
            String countDown = TimeUtils.surplusDays(startDate,endDate);
            Logger.d(countDown);
            tv_count_down.setText(countDown);
        }
        @Override
        public void onDateTimeCancel() {
        }
    };

    //展示日期选择器
    private void setSlideDateTimePicker(){
        // The picker opens at the current moment in 24-hour mode and reports through listener.
        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())  //初始时间
                .setIs24HourTime(true)   //是否是24小时制
                .build();
        dateTimePicker.show();
    }

    //跳转，判断信息是否已填写完整
    private void judgeInfo(){
        String theme = et_party_theme.getText().toString().trim();
        String description = et_description.getText().toString().trim();
        // Checks the fields in order theme, description, date; the first empty one shows its toast
        // and nothing else happens.
        if(TextUtils.isEmpty(theme)){
            ToastUtils.show(this,getString(R.string.not_theme));
        }else if(TextUtils.isEmpty(description)){
            ToastUtils.show(this,getString(R.string.not_description));
        }else if(TextUtils.isEmpty(party_date)){
            ToastUtils.show(this,getString(R.string.not_date));
        }else {
            // Theme and description are sent trimmed.
            Bundle bundle = new Bundle();
            bundle.putString("party_theme",theme);
            bundle.putString("party_description",description);
            bundle.putString("party_date",party_date);
            bundle.putInt("ischoose",publicstatues);
            startActivity(ReleasePlaceActivity.class,bundle);
        }
    }

    //定位服务
    private void doMyLoc() {
        // With a cached fix the weather is requested at once. If locating has already started,
        // nothing is done and no icon appears this time. Otherwise locating starts and the request
        // runs in its callback.
        final LocationHelper mLocationHelper = new LocationHelper(mContext);
        if(mLocationHelper.getLastLocation()!=null){   //已定位,直接定位
            requestWeather(mLocationHelper.getLastLocation());
        }else if(mLocationHelper.isStarted()){  //定位需要时间，用户操作很快，没及时显示故此
            Logger.d("正在定位");
        }else { //第一次请求定位
            Logger.d("开始定位");
            mLocationHelper.start(new Runnable() {
                @Override
                public void run() {
                    // getLastLocation may still be null here; requestWeather then does nothing.
                    requestWeather(mLocationHelper.getLastLocation());
                }
            });
        }
    }

    //根据经纬度获取天气情况
    private void requestWeather(TencentLocation location) {
        if (location != null) {
            String url = UrlHelper.weatherDay(location.getLatitude(),location.getLongitude());
            VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                @Override
                public void getJson(JSONObject response) {
                    Logger.json(response.toString());
                    Gson gson = new Gson();
                    WeatherRequest mWeatherRequest = gson.fromJson(response.toString(), WeatherRequest.class);
                    // Only a "success" status changes the icon. The first day of the first result
                    // is read, and WeatherUtils maps its weather text to a drawable; failures are
                    // only logged and the icon stays as it was.
                    if(mWeatherRequest.getStatus().equals("success")){
                        WeatherRequest.DayInfo dayInfo = mWeatherRequest.getResults().get(0).getWeather_data().get(0);
                        int imageId = new WeatherUtils().getWeather(dayInfo.getWeather());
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
}
