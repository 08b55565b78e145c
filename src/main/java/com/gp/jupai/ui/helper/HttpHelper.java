/*
 * Fetches the current user's party list. It reads the stored unionid, requests the URL that
 * UrlHelper.createParty builds, parses the JSON with Gson, and passes the party list to the
 * DataGetInterface given at construction. Errors are logged and passed to ExceptionCenter.
 */
package com.gp.jupai.ui.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyRequest;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

public class HttpHelper {
    private Context mContext;
    private DataGetInterface dataGetInterface;

    public HttpHelper(Context context,DataGetInterface anInterface){
        mContext = context;
        dataGetInterface = anInterface;
    }

    /**
     * 主页聚会的滚动消息
     */
    public void httpParytInfo() {
        //网络获取数据
        String unionid = PreferencesUtils.getString(mContext, "unionid");
        final String url = UrlHelper.createParty(unionid);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject jsonObj) {
                Logger.json(jsonObj.toString());
                Gson gson = new Gson();
                PartyRequest partyJson = gson.fromJson(jsonObj.toString(), PartyRequest.class);
                // Only success == 1 reaches the callback. Any other value is just logged, so the
                // caller gets no call at all.
                if (partyJson.getSuccess() == 1) {
                    dataGetInterface.onback(partyJson.getGpJuhui());
                } else {
                    Logger.d("没有数据");
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                // Every failure is reported with code 404, with the error text as the exception
                // message.
                ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }



    public interface DataGetInterface{
        void onback(List<PartyInfo> list);
    }

}
