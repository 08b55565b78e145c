/*
 * Holds one WeChat user record as stored in the WXINFO table. WXInfoDao fills it through the
 * setters when reading rows and reads the getters when binding insert or update statements. id
 * stays null until the first insert, when updateKeyAfterInsert copies the new row id into it.
 */
package com.gp.jupai.db;

/**
 * 微信用户信息（数据库表 WXINFO 的一行）
 */
public class WXInfo {

    /**
     * A Long rather than long so null can mean "not inserted yet"; bindValues then leaves the key
     * unbound and SQLite picks it.
     */
    private Long id;
    private String openid;
    private String nickname;
    /**
     * A primitive int matches the NOT NULL SEX column and defaults to 0 when never set.
     */
    private int sex;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    /**
     * Used by WXInfoDao.readEntity, which creates an empty object and then fills every field from
     * the cursor.
     */
    public WXInfo() {
    }

    /**
     * Arguments follow the table's column order, from _id to UNIONID.
     */
    public WXInfo(Long id, String openid, String nickname, int sex, String city, String country, String headimgurl, String unionid) {
        this.id = id;
        this.openid = openid;
        this.nickname = nickname;
        this.sex = sex;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
