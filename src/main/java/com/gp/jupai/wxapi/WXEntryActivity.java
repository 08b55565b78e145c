/*
 * Receives WeChat's replies to this app. onCreate reads the app id from manifest metadata,
 * registers it and hands the launching intent to the WeChat API, which calls back onReq or onResp.
 * Only a successful authorization reply is kept, and every path ends by finishing the screen.
 */
package com.gp.jupai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gp.jupai.common.util.PreferencesUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: stores the login code under "code", which LoginActivity.onResume trades for a token.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String app_id = appInfo.metaData.getString("weixinAppId");
            api = WXAPIFactory.createWXAPI(this, app_id, false);
            api.registerApp(app_id);
            // When the intent is handled, the screen stays open until onReq or onResp finishes it;
            // otherwise it closes at once.
            if (api.handleIntent(getIntent(), this)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("微信weXinAppId异常：" + e.getLocalizedMessage());
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-delivered intents go through the api created in onCreate.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 on an authorization reply stores the code; cancels, denials and other
        // reply types just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            PreferencesUtils.putString(this, "code", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
