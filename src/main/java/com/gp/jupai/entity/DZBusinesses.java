/*
 * One Dianping business entry with its id, name, address and coordinates. DZShopInfo holds a list
 * of these. Fields match the reply's snake_case keys such as business_id, so they must keep those
 * names.
 */
package com.gp.jupai.entity;

/**
 * 大众点评商户。Field names mirror the keys of the businesses list.
 */
public class DZBusinesses {

    private int business_id;
    private String name;
    private String address;
    /**
     * A float keeps about seven significant digits, so a coordinate like 116.397128 is stored to
     * roughly five decimal places.
     */
    private float latitude;
    private float longitude;

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
