package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location API (TencentLocationRequest); not the SDK. The stand-in's fixes carry
 * coordinates only, which every request level includes.
 */
public class TencentLocationRequest {
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        // The level is stored but never read here, unlike the SDK, where it selects the location
        // detail returned.
        this.requestLevel = requestLevel;
        return this;
    }
}
