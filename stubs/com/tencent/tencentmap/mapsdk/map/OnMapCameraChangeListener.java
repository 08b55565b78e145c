package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

/** Stand-in for Tencent's raster map SDK (OnMapCameraChangeListener): the camera moving and settling; not the SDK. */
public interface OnMapCameraChangeListener {
    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);
}
