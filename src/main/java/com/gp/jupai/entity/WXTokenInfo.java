/*
 * Getter-only holder for the token reply; a refusal leaves access_token and openid null and sets
 * errcode.
 */
package com.gp.jupai.entity;

/**
 * 微信 access_token 接口的返回。A refusal fills only errcode and errmsg.
 */
public class WXTokenInfo {

    private String access_token;
    private String openid;
    private String errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
