// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The API it makes plays the
// WeChat app: System property wx.installed=false means WeChat is not installed; wx.user is the openid of the
// user signed in to it (default oJP_lin_0001). A login request gets a one-time code for that user from the stub
// server (GET https://api.weixin.qq.com/sns/stub/authorize, reached through the JVM's proxy settings) and
// answers by starting the app's .wxapi.WXEntryActivity with the SendAuth.Resp in its extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class WXAPIFactory {
    private static final String ERR_CODE = "wx_resp_errcode", CODE = "wx_resp_code", STATE = "wx_resp_state";

    /**
     * checkSignature is ignored here; in the WeChat SDK it makes the API check the signature of
     * the installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static boolean installed() {
        return !"false".equals(System.getProperty("wx.installed"));
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Any request other than SendAuth.Req gets false here, where the WeChat SDK would pass
            // it on to the WeChat app.
            if (!installed() || !(req instanceof SendAuth.Req)) {
                return false;
            }
            final SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = ((SendAuth.Req) req).state;
            new Thread(() -> {
                resp.code = authorize();
                // Only 0 or -1 come from here: unlike in the SDK, the user never cancels (-2) or
                // denies (-4) the login.
                resp.errCode = resp.code != null ? 0 : -1;
                new Handler(Looper.getMainLooper()).post(() -> context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, resp.errCode).putExtra(CODE, resp.code).putExtra(STATE, resp.state)));
            }).start();
            return true;
        }

        /** A one-time code for the signed-in user, or null if the server gave none. */
        private String authorize() {
            try {
                String openid = System.getProperty("wx.user", "oJP_lin_0001");
                HttpURLConnection conn = (HttpURLConnection) new URL("https://api.weixin.qq.com/sns/stub/authorize?appid="
                        + URLEncoder.encode(appId, "UTF-8") + "&openid=" + URLEncoder.encode(openid, "UTF-8")).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    String code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("code", null);
                    return code == null || code.isEmpty() ? null : code;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(ERR_CODE, -1);
            resp.code = intent.getStringExtra(CODE);
            resp.state = intent.getStringExtra(STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
