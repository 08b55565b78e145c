/*
 * Pairs a DZBusinesses with the map Marker drawn for it. Both are fixed by the constructor and
 * afterwards only read.
 */
package com.gp.jupai.entity;

import com.tencent.mapsdk.raster.model.Marker;

/**
 * 自定义
 */
public class MarkerInfo {
    private DZBusinesses businesses;
    private Marker marker;

    public MarkerInfo(DZBusinesses businesses, Marker marker) {
        this.businesses = businesses;
        this.marker = marker;
    }

    public DZBusinesses getBusinesses() {
        return businesses;
    }

    public Marker getMarker() {
        return marker;
    }
}
