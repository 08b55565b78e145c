/*
 * Getter-only holder for the user-info reply, with the same errcode and errmsg pair as
 * WXTokenInfo. On a refusal every profile String stays null.
 */
package com.gp.jupai.entity;

/**
 * 微信用户信息接口的返回。A refusal fills only errcode and errmsg.
 */
public class WXUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    /**
     * An int, so it reads 0 when the reply leaves it out, as on a refusal.
     */
    private int sex;
    private String headimgurl;
    private String city;
    private String country;
    private String errcode;
    private String errmsg;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
