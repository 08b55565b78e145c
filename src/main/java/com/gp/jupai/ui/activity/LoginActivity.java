/*
 * Signs the user in with WeChat and stores their profile locally. The login button shows a
 * WeiXinPopup and sends a SendAuth request. On resume the popup is dismissed, and any "code" in
 * preferences is exchanged for an access token, which is then used to fetch the profile.
 * setWeXinInfo updates or inserts the profile by unionid, writes key fields to preferences for
 * other screens, and moves on to MainActivity.
 */
package com.gp.jupai.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.popup.WeiXinPopup;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.db.DbServiceHelper;
import com.gp.jupai.db.WXInfo;
import com.gp.jupai.entity.WXTokenInfo;
import com.gp.jupai.entity.WXUserInfo;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and registered in initialized from the manifest app id; it stays null if the package
     * lookup fails.
     */
    private IWXAPI api;
    private String weXinAppId;
    private String weXinSecret;
    /**
     * Set only while an auth request is pending; cleared on resume or when sendReq fails.
     */
    private WeiXinPopup mWeixinPopup;

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on coming back from WeChat, so the waiting popup is dismissed before
        // the result is handled.
        if (mWeixinPopup != null) {
            mWeixinPopup.dismiss();
            mWeixinPopup = null;
        }

        String code = PreferencesUtils.getString(mContext, "code");
        // A null code means no authorization result is stored, so nothing is requested.
        if (code != null) {
            getWeiXinToken(code);
        }
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initialized() {
        try {
            // GET_META_DATA is needed for metaData to hold the manifest's weixinAppId and
            // weixinAppSecret entries.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String app_id = appInfo.metaData.getString("weixinAppId");
            weXinAppId = app_id;
            weXinSecret = appInfo.metaData.getString("weixinAppSecret");

            Logger.d("微信id:" + app_id);
            api = WXAPIFactory.createWXAPI(mContext, app_id, false);
            api.registerApp(app_id);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.run(e));
            Logger.e("微信weXinAppId weXinSecret异常：" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void setListener() {
        Button btn = (Button) findViewById(R.id.btn_login);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWeixinPopup = new WeiXinPopup(mContext,view);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access, which the later user-info request
                // depends on; state is a fixed string sent with the request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // A false result from sendReq is treated as WeChat being absent: the popup goes
                // away and a toast says so.
                boolean wxeExists = api.sendReq(req);
                if (!wxeExists) {
                    mWeixinPopup.dismiss();
                    mWeixinPopup=null;
                    ToastUtils.show(LoginActivity.this, getString(R.string.not_install_weixin_));
                }
            }
        });
    }

    @Override
    protected void initMethod() {

    }

    @Override
    protected void backEvent() {
        exitApp();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取微信token
     */
    private void getWeiXinToken(String code) {
        // The token URL combines the app id, the app secret and the code read from preferences in
        // onResume.
        String url = UrlHelper.weiXinToken(weXinAppId, weXinSecret, code);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Gson gson = new Gson();
                WXTokenInfo tokenInfo = gson.fromJson(response.toString(), WXTokenInfo.class);
                String access_token = tokenInfo.getAccess_token();
                String openid = tokenInfo.getOpenid();
                Logger.d(openid);
                Logger.d(tokenInfo.getErrcode() + "  " + tokenInfo.getErrmsg());
                // Both access_token and openid are needed for the profile URL; an error reply
                // without them is only logged, and the chain ends there.
                if (access_token != null && openid != null) {
                    getWeiXinInfo(UrlHelper.weiXinInfo(access_token, openid));
                } else {
                    Logger.e("errcode:" + tokenInfo.getErrcode() + "  errmsg:" + tokenInfo.getErrmsg());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWeiXinInfo(String url) {
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.d(response.toString());
                Gson gson = new Gson();
                WXUserInfo wxUserInfo = gson.fromJson(response.toString(), WXUserInfo.class);
                String errcode = wxUserInfo.getErrcode();
                String errmsg = wxUserInfo.getErrmsg();
                Logger.d(errcode + "     " + errmsg);
                // Failure is judged only when both errcode and errmsg are present; a reply missing
                // either one goes on to be saved.
                if (errcode != null && errmsg != null) {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
                    Logger.e("errcode:" + errcode + "  errmsg:" + errmsg);
                } else {
                    setWeXinInfo(wxUserInfo);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
            }
        });
    }


    /**
     * 将获取的微信信息存入数据库
     *
     * @param wxUserInfo
     */
    private void setWeXinInfo(WXUserInfo wxUserInfo) {
        String openid = wxUserInfo.getOpenid();
        String unionid = wxUserInfo.getUnionid();
        String nickname = wxUserInfo.getNickname();
        int sex = wxUserInfo.getSex();
        String headimgurl = wxUserInfo.getHeadimgurl();
        String city = wxUserInfo.getCity();
        String country = wxUserInfo.getCountry();
        // Built before the lookup, so it can be inserted if no stored row shares this unionid.
        WXInfo wxInfo = new WXInfo(null, openid, nickname, sex, wxUserInfo.getCity(), wxUserInfo.getCountry(), headimgurl, unionid);

        DbServiceHelper mDbServiceHelper = DbServiceHelper.getInstance(mContext);
        boolean found = false;
        // Scans every stored row; the first one whose unionid matches is updated in place and the
        // loop stops, so at most one row changes.
        List<WXInfo> list = mDbServiceHelper.loadAllWXInfo();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            WXInfo info = list.get(i);
            if (info.getUnionid().equals(unionid)) {
                info.setOpenid(openid);
                info.setNickname(nickname);
                info.setSex(sex);
                info.setCity(city);
                info.setCountry(country);
                info.setHeadimgurl(headimgurl);
                mDbServiceHelper.updateWXInfo(info);
                found = true;
                break;
            }
        }

        // When no unionid matched, a new row is saved instead.
        if (!found) {
            mDbServiceHelper.saveWXInfo(wxInfo);
        }

        // 将微信用户信息存入SharedPreferences
        PreferencesUtils.putString(mContext, "unionid", unionid);
        // The unionid written here is what ReceiveExerciseFragment, FeedBackActivity and
        // InformationActivity read to build their requests.
        PreferencesUtils.putString(mContext, "nickname", nickname);
        PreferencesUtils.putString(mContext, "headimgurl", headimgurl);
        PreferencesUtils.putInt(mContext, "sex", sex);

        // The flow moves to MainActivity only after the database and preferences are written, so
        // later screens find the unionid.
        startActivityFinish(MainActivity.class);
    }
}
