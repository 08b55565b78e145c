/*
 * Builds the request strings the app uses. Most are GET URLs for its own party, user, image and
 * message endpoints, and the rest are for the map, weather, review and WeChat OAuth services.
 * Every method is static and stateless, and each concatenates its arguments into a fixed query
 * string. Free-text fields go through URLEncoder, while ids and head URLs are appended as given.
 * Three of the map helpers instead return intent URIs or an Intent that opens an installed map
 * app.
 */
package com.gp.jupai.ui.helper;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gp.jupai.common.dianping.DianPingTool;
import com.gp.jupai.entity.PartyInfo;
import com.orhanobut.logger.Logger;
import com.tencent.mapsdk.raster.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * API url 帮助类
 */
public class UrlHelper {


    /**
     * 点评信息
     *
     * @param appKey
     * @param secret
     * @param paramMap
     * @return
     */
    public static String dianPingInfo(String appKey, String secret, Map<String, String> paramMap) {
        // The query string, including any use of appKey and secret, comes entirely from
        // DianPingTool.
        String url = "http://api.dianping.com/v1/business/find_businesses?" + DianPingTool.getUrlEncodedQueryString(
                appKey,
                secret,
                paramMap
        );
        return url;
    }

    /**
     * 获取微信用户的token
     *
     * @param appId
     * @param appSecret
     * @param code
     * @return
     */
    public static String weiXinToken(String appId, String appSecret, String code) {
        // All three values are concatenated raw. grant_type is fixed to authorization_code, the
        // OAuth 2 exchange of a login code for an access token.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId +
                "&secret=" + appSecret +
                "&code=" + code +
                "&grant_type=authorization_code";
        return url;
    }

    /**
     * 获取微信授权用户信息
     *
     * @param access_token
     * @param openid
     * @return
     */
    public static String weiXinInfo(String access_token, String openid) {
        // Both values are appended raw, so they must already be URL-safe.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        return url;
    }

    /**
     * 意见反馈接口
     */
    public static String feedBack(String openid, String content) {
        // url stays null if encoding throws, so null is what gets returned. UTF-8 is a charset
        // every Java platform must support, so in practice content is always encoded.
        String url = null;
        try {
            url = "http://203.0.113.10:8080/SSM/Front/gp_suggest_add?userID=" + openid + "&suggestContent=" + URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        return url;
    }
    /**
     * 主页的聚会列表
     */
    public static String mainParty(int page, int size,int publishStatus) {
        // All three values are ints, so nothing here needs encoding.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_juhui_query?&page=" + page + "&size=" + size+"&publishStatus="+publishStatus;
        return url;
    }

    /**
     * 创建聚会
     * @param userName
     * @param userHeadurl
     * @param title
     * @param time
     * @param describes
     * @return
     */

    public static String addParty(String userID,String userName, String userHeadurl, String title, String time,String address, String describes,int publishStatus) {
        String url = null;

        try {
            // userName, title, time, address and describes are UTF-8 encoded. userID and
            // userHeadurl are appended as they are. The address argument goes out under the
            // parameter name place.
            url = "http://203.0.113.10:8080/SSM/Front/gp_juhui_add?userId="+userID+"&userName=" + URLEncoder.encode(userName, "UTF-8") + "&userHeadurl=" + userHeadurl + "&title=" + URLEncoder.encode(title, "UTF-8") + "&time=" + URLEncoder.encode(time, "UTF-8") + "&place=" + URLEncoder.encode(address,"UTF-8") + "&describes=" + URLEncoder.encode(describes, "UTF-8") + "&publishStatus="+publishStatus;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        // Returns null only if the UTF-8 encoding above threw.
        return url;
    }

    /**
     * 聚会成功，发起已成功的聚会发起者
     * @param partyId
     * @return
     */
    public static String releaseParty(int partyId) {
        // The party id goes out as juhuiId.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_juhui_finish?juhuiId="+partyId;
        return url;
    }

    /**
     * 创建的聚会
     * @param unionid
     * @return
     */
    public static String createParty(String unionid){
        // The unionid is sent as the openid parameter, unencoded.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_user_query_rj?openid="+unionid;
        return url;
    }
    /**
     * 收到邀请的聚会
     * @param unionid
     * @return
     */
    public static String receiveParty(String unionid){
        // Same user id parameter as attendParty, but on the collection query.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_collection_query?userId="+unionid;
        return url;
    }
    /**
     * 参加的聚会
     * @param unionid
     * @return
     */
    public static String attendParty(String unionid){
        // Same user id parameter as receiveParty, but on the sign-up query.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_baoming_query?userId="+unionid;
        return url;
    }

    /**
     * 上传聚会图片
     * @return
     */
    public static String uploadImage(){
        // Takes no parameters, so the caller supplies the upload body itself.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_Tupian_up_android";
        return url;
    }

    /**
     * 上传图片记录
     * @return
     */
    public static String uploadRecord(int partyId,String openid,String imgurl){
        // Uses a different port and path layout from the other endpoints. imgurl is appended
        // unencoded, so any & or = inside it would split the query.
        String url = "http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id="+partyId+"&openid="+openid+"&pic_url="+imgurl;
        return url;
    }

    /**
     * 查询用户信息是否填写
     * @param unionid
     * @return
     */
    public static String userQuery(String unionid){
        // Query on the user record keyed by unionid.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_user_query?&openid="+unionid;
        return url;
    }

    /**
     * 用户点击收藏
     * @param unionid
     * @param partyId
     * @return
     */
    public static String collectionParty(String unionid,String userName,String userHeadurl,int partyId){
        String url = null;
        try {
            // Only userName is encoded. unionid and userHeadurl must already be URL-safe.
            url = "http://203.0.113.10:8080/SSM/Front/gp_collection_add?userId="+unionid+"&userName="+URLEncoder.encode(userName,"UTF-8")+"&userHeadurl="+userHeadurl+"&juhuiId="+partyId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        return url;
    }

    /**
     * 查询已报名的用户
     * @param juhuiId
     * @return
     */
    public static String queryRegistrationParty(int juhuiId){
        // Lists the sign-ups for one party id.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_baoming_by_juhui?juhuiId="+juhuiId;
        return url;
    }

    /**
     * 用户点击报名参加
     * @param userId
     * @param userName
     * @param userHeadrl
     * @param juhuiId
     * @return
     */
    public static String enrollParty(String userId,String userName,String userHeadrl,int juhuiId){
        String url = null;
        try {
            // Only userName is encoded. The head URL parameter is named userHeadrl here but is
            // sent as userHeadurl.
            url = "http://203.0.113.10:8080/SSM/Front/gp_baoming_add?userId="+userId+"&userName=" + URLEncoder.encode(userName, "UTF-8")+"&userHeadurl="+userHeadrl+"&juhuiId="+juhuiId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        return url;
    }

    /**
     * 天气API
     */
    public static String weatherDay( double latitude,  double longitude){
        // Longitude comes before latitude in location. For example, latitude 39.9 and longitude
        // 116.4 give location=116.4,39.9, and output=json asks for a JSON reply.
        String url = "http://api.map.baidu.com/telematics/v3/weather?location="+longitude+","+latitude+"&output=json&ak=YOUR_BAIDU_AK";
        return  url;
    }

    /**
     * 查看这些聚会的图片
     * @param juhuiId
     * @return
     */
    public static String queryPhotoParty(int juhuiId) {
        // Lists the images stored for one party id.
        String url="http://203.0.113.10:8080/SSM/Front/gp_tupian_query_byjuhui?juhuiId="+juhuiId;
        return url;
    }

    /**
     * 查询用户消息提示
     * @return
     */
    public static String queryMessage(String userId) {
        // Messages are looked up by user id.
        String url="http://203.0.113.10:8080/SSM/Front/gp_message_query?userId="+userId;
        return url;
    }

    /**
     * 删除消息提示
     * @return
     */
    public static String deleteMessage(int messageId) {
        // Deletes one message by its numeric id.
        String url="http://203.0.113.10:8080/SSM/Front/gp_message_delete?id="+messageId;
        return url;
    }

    /**
     * 拿到聚会信息
     * @return
     */
    public static String queryPartyInfo(int juhuiId) {
        // Single-party lookup, with the id sent as id rather than juhuiId.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_juhui_query_byid?id=" + juhuiId;
        return url;
    }

    /**
     * 查询已报名的用户是否存在
     * @param unionid
     * @return
     */
    public static String queryUserPhoto(String unionid) {
        // Sign-ups are looked up here by user id instead of by party.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_baoming_by_user?userId="+unionid;
        return url;
    }

    /**
     * 删除图片
     * @return
     */
    public static String deletePic(String imagUrl) {
        // The picture URL is appended unencoded as picUrl.
        String url = "http://203.0.113.10:8080/SSM/Front/gp_tupian_delete?picUrl="+imagUrl;
        return url;
    }

    public static String getBaiduMapUrl(LatLng startPoint,LatLng destination){
        // Returns an intent URI string whose #Intent;...;end tail names the scheme and package.
        // The caller has to turn it into an Intent, for example with Intent.parseUri. It requests
        // walking directions, and the place labels are left unencoded.
        String temp = "intent://map/direction?"
                + "origin=latlng:" +startPoint.getLatitude() + "," + startPoint.getLongitude() + "|name:我的位置"
                + "&destination=latlng:"+destination.getLatitude() + "," + destination.getLongitude() + "|name:聚会位置"
                + "&mode=walking&src=聚派"
                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        return temp;
    }

    public static Intent getGaodeMapUrl(LatLng startPoint,LatLng destination){
        String temp = "androidamap://route?sourceApplication=聚派" +
                "&slat="+startPoint.getLatitude()+"&slon="+startPoint.getLongitude()+"&sname=我的位置" +
                "&dlat="+destination.getLatitude()+"&dlon="+destination.getLongitude()+"&dname=聚会位置"
                +"&dev=0&m=3&t=4";

        // ACTION_VIEW with setPackage targets only that package. If it is not installed,
        // startActivity throws ActivityNotFoundException, so callers should check for it or catch
        // that exception.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
        intent.setPackage("com.autonavi.minimap");

        return intent;
    }
    public static String FirstPic(String userID,int juhuiID){
        // Each of the URLs from here on has a double slash before the endpoint name.
        String url = "http://203.0.113.10:8080/SSM/Front//gp_tupian_cover?id="+userID+"&juhuiId="+juhuiID;
        // Logs the built URL under the tag fenmian, so every call leaves a debug line.
        Log.d("fenmian", url);
        return url;
    }
    //删除聚会
    public static String removeActivity( int juhuiID){
        // Deletes a whole party by id.
        String url = "http://203.0.113.10:8080/SSM/Front//gp_juhui_del?juhuiId="+juhuiID;
        return url;
    }
    //删除参加者
    public static String removeAttender( int juhuiID,String userID){
        // The user to remove is sent as joinid.
        String url = "http://203.0.113.10:8080/SSM/Front//gp_delbaominguser?juhuiId="+juhuiID+"&joinid="+userID;
        return url;
    }
    //聚会信息更新
    public static String updateImfor(PartyInfo updateInfo){
        // The single-argument URLEncoder.encode uses the platform default charset, and a null
        // getter value makes it throw. updateflag is always 1, and publishStatus is taken from the
        // PartyInfo.
        String url = "http://203.0.113.10:8080/SSM/Front//gp_juhui_update?" +
                "juhuiId="+updateInfo.getId()+"&userId="+updateInfo.getPlannerId()+"&userName="+URLEncoder.encode(updateInfo.getPlannerName())+"&userHeadurl="+URLEncoder.encode(updateInfo.getPlannerHeadurl())+"" +
                "&title="+URLEncoder.encode(updateInfo.getTitle())+"&time="+URLEncoder.encode(updateInfo.getTime())+
                "&place="+URLEncoder.encode(updateInfo.getPlace())+"&describes="+URLEncoder.encode(updateInfo.getDescribes())+"&updateflag=1&publishStatus="+updateInfo.getPublishstatus();
        // Logs the full update URL, including the encoded fields, under the tag upd.
        Log.d("upd", url);
        return url;
    }
}
