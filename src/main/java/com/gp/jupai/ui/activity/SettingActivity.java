/*
 * Settings screen: shows the cache size, clears the cache, opens the share panel, opens the
 * contact page and logs out. The cache-size label doubles as state: removeCache skips all work
 * while it reads "0Byte", and the handler writes "0Byte" once a clear finishes. Logout starts a
 * cache clear, wipes the stored user fields and goes to LoginActivity. The WeChat keys come from
 * manifest metadata in initialized and are used by shareApp.
 */
package com.gp.jupai.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.popup.LoadPopup;
import com.gp.jupai.common.popup.LogoutPopup;
import com.gp.jupai.common.util.FileUtils;
import com.gp.jupai.common.util.PreferencesUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

/**
 * 界面名称：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ButtonRectangle mLogoutBtn;
    private RelativeLayout rl_contact;
    private TextView tv_cache_size, tv_share_app;
    private RelativeLayout rl_cache;
    /**
     * Null if the metadata lookup fails; shareApp passes them as they are.
     */
    private String weXinAppId, weXinSecret;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_setting);
        setToolbar();
    }

    @Override
    protected void initView() {
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        mLogoutBtn = (ButtonRectangle) findViewById(R.id.btn_logout);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.setting));
        rl_cache = (RelativeLayout) findViewById(R.id.rl_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        tv_share_app = (TextView) findViewById(R.id.tv_share_app);
    }

    @Override
    protected void initialized() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            weXinAppId = appInfo.metaData.getString("weixinAppId");
            weXinSecret = appInfo.metaData.getString("weixinAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.run(e));
            Logger.e("微信weXinAppId weXinSecret异常：" + e.getLocalizedMessage());
        }

    }

    @Override
    protected void setListener() {
        mLogoutBtn.setOnClickListener(this);
        rl_contact.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        tv_share_app.setOnClickListener(this);
    }

    @Override
    protected void initMethod() {
        getCacheSize();
    }

    /**
     * The back key and the toolbar arrow both go to MainActivity.
     */
    @Override
    protected void backEvent() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cache:
                //清除缓存
                removeCache();
                break;
            case R.id.tv_share_app:
                //分享app
                shareApp();
                break;
            case R.id.rl_contact:
                //联系我们
                startActivity(ContactActivity.class);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /**
     * Shows the formatted size of the cache_dir_name folder under the external cache directory.
     */
    private void getCacheSize() {
        //获得缓存
        File cacheLocation = new File(getExternalCacheDir(), "cache_dir_name");
        String cacheSize = FileUtils.getFormatSize(FileUtils.getFolderSize(cacheLocation));
        tv_cache_size.setText(cacheSize);
        Logger.d(cacheSize);
    }

    /**
     * Skipped while the label reads "0Byte". Glide's clearDiskCache has to run off the main
     * thread, so it runs on a new thread. The 3000 ms sleep holds the loading popup open before it
     * closes, and the message to mHandler updates the label on the main thread. If the thread is
     * interrupted, neither the popup close nor the label update happens.
     */
    private void removeCache() {
        if (!tv_cache_size.getText().equals("0Byte")) {
            final LoadPopup loadPopup = new LoadPopup(this);
            new Thread() {
                @Override
                public void run() {
                    //清除glide缓存
                    try {
                        Glide.get(mContext).clearDiskCache();
                        sleep(3000);
                        loadPopup.closed();
                        mHandler.sendEmptyMessage(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

    }

    /**
     * 分享图文内容
     */
    private void shareApp() {
        // Uses two WeChat handlers with the same keys: one for chats and one switched to moments
        // by setToCircle. The panel lists WeChat before Sina.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 设置分享内容
        mController.setShareContent("聚派App");
        // 设置分享图片, 参数2为图片的url地址
        mController.setShareMedia(new UMImage(this, "http://www.share.example"));
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA);
        //微信
        UMWXHandler wxHandler = new UMWXHandler(this, weXinAppId, weXinSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, weXinAppId, weXinSecret);
        //新浪
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //新浪
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 是否只有已登录用户才能打开分享选择页,false可以直接弹出分享选择页
        mController.openShare(this, false);
    }

    private void logout() {
        // Runs only when the popup's confirm is clicked. The cache clear runs in the background,
        // and the activity moves on without waiting for it. The stored identity strings are set to
        // null and sex to 0.
        new LogoutPopup(mContext, mLogoutBtn, new LogoutPopup.OnClickEvent() {
            @Override
            public void onClick() {
                //清除缓存
                removeCache();
                PreferencesUtils.putString(mContext, "unionid", null);
                PreferencesUtils.putString(mContext, "nickname", null);
                PreferencesUtils.putString(mContext, "headimgurl", null);
                PreferencesUtils.putInt(mContext, "sex", 0);
                startActivityFinish(LoginActivity.class);
            }
        });
    }

    /**
     * Built as a field on the main thread, so handleMessage runs on the UI thread. Only message
     * 1000 is handled, by writing "0Byte" to the label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    tv_cache_size.setText("0Byte");
                    break;
            }
        }
    };
}
