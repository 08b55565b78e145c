/*
 * Shows a party's places on a map above a list of shops, and in change mode lets the user pick up
 * to three places and save them back as one string. initialized parses the party's place string
 * into mShopList and reads the shop-search credentials. setPlaceMap draws one marker per shop into
 * mMarkerList, which holds the chosen places. Map taps and camera stops search for shops near the
 * map center and replace mShopList with the results. Picking a result adds a pending marker
 * (temMarker, markerFlag), which becomes a chosen place when its info window is tapped. Outside
 * change mode, tapping an info window locates the user and hands the route to a map app.
 */
package com.gp.jupai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.adapter.ShopInfoAdapter;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.Utils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.DZBusinesses;
import com.gp.jupai.entity.DZShopInfo;
import com.gp.jupai.entity.MarkerInfo;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OnInforWindowClickListener;
import com.tencent.tencentmap.mapsdk.map.OnMapCameraChangeListener;
import com.tencent.tencentmap.mapsdk.map.OnMapHitListener;
import com.tencent.tencentmap.mapsdk.map.OnMarkerPressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚会地点
 */
public class PlaceExerciseFragment extends Fragment implements ShopInfoAdapter.RecyclerListener, OnMarkerPressListener,
        OnInforWindowClickListener, OnMapHitListener, OnMapCameraChangeListener {
    /**
     * Index into the maphints array: 1 in change mode, 0 otherwise, so each marker title ends with
     * the hint for the current mode.
     */
    private int flag;
    private Context mContext;
    private MapController mapController;
    private PartyInfo mPartyInfo;
    /**
     * Starts as the saved places, then holds search results once a search succeeds; the adapter
     * shows this list.
     */
    private List<DZBusinesses> mShopList;
    private String dianpingAppId, dianpingAppSecret;
    /**
     * The places currently chosen, each with its marker; getAddress serializes these.
     */
    private List<MarkerInfo> mMarkerList;
    private Dialog dialog;
    /**
     * A place picked from the list but not yet confirmed; only meaningful while markerFlag is
     * true.
     */
    private MarkerInfo temMarker;
    /**
     * Marks the map center during camera moves. setPlaceMap creates it once, with or without places.
     */
    private Marker touchMarker;
    /**
     * The navigation destination: the place whose info window was tapped last.
     */
    private LatLng mLatLng;
    private RecyclerView mRecyclerView;
    private ShopInfoAdapter mShopInfoAdapter;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public PlaceExerciseFragment() {
    }

    public void setPartyInfo(PartyInfo partyInfo) {
        mPartyInfo = partyInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is read from the host activity each time the view is created.
        if (PartyDetailsActivity.getOnChangeStatu()) {
            flag = 1;
        } else {
            flag = 0;
        }
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_place_map, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mMapView = (MapView) view.findViewById(R.id.mapview);
        // The map view receives the saved state as it is created, before its controller is used.
        mMapView.onCreate(savedInstanceState);
        mapController = mMapView.getController();
        mapController.setZoom(16);
        // The order matters: the adapter needs mShopList, and setPlaceMap needs both the list and
        // the map.
        initialized();
        setRecycler();
        setPlaceMap();
        return view;
    }

    /**
     * Needs setPartyInfo to have been called first, since the place string comes from mPartyInfo.
     */
    private void initialized() {
        mShopList = new ArrayList<>();
        String placeStr = mPartyInfo.getPlace();
        // Strings of five characters or fewer are taken as holding no places.
        if (placeStr.length() > 5) {
            // Removes every bracket and single quote, then splits on commas. For example,
            // [['A','1.5','2.5','X','7']] becomes A,1.5,2.5,X,7: five fields for name, latitude,
            // longitude, address and id.
            String[] temp = placeStr.replaceAll("(\\[)?(\\])?(')?", "").split(",");
            // The integer division drops any trailing fields that do not fill a whole group of
            // five.
            for (int n = 0; n < temp.length / 5; n++) {
                DZBusinesses dz = new DZBusinesses();
                dz.setName(temp[n * 5 + 0]);
                dz.setLatitude(Float.parseFloat(temp[n * 5 + 1]));
                dz.setLongitude(Float.parseFloat(temp[n * 5 + 2]));
                dz.setAddress(temp[n * 5 + 3]);
                dz.setBusiness_id(Integer.parseInt(temp[n * 5 + 4]));
                mShopList.add(dz);
            }
        }
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // The app id is stored as an integer in the manifest metadata and turned into a string
            // here. If the lookup fails, both credentials stay null and the failure is shown as a
            // toast.
            dianpingAppId = String.valueOf(appInfo.metaData.getInt("dianpingAppId"));
            dianpingAppSecret = appInfo.metaData.getString("dianpingAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.run(e));
            Logger.e("大众dianpingAppId dianpingAppSecret异常：" + e.getLocalizedMessage());
        }
    }

    private void setRecycler() {
        mShopInfoAdapter = new ShopInfoAdapter(mShopList);
        mShopInfoAdapter.setRecyclerListener(PlaceExerciseFragment.this);
        mRecyclerView.setAdapter(mShopInfoAdapter);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Draws one marker per saved place, in place of the markers drawn before. The first two places
     * get icons 1 and 2, and the rest get icon 3. The map ends centered on the last one.
     */
    private void setPlaceMap() {
        if (mMarkerList != null)
            for (MarkerInfo info : mMarkerList)
                info.getMarker().remove();
        mMarkerList = new ArrayList<>();
        if (touchMarker == null)
            touchMarker = mMapView.addMarker(new MarkerOptions().draggable(true));
        int count = mShopList.size();
        for (int i = 0; i < count; i++) {
            int imageId;
            if (i == 0) {
                imageId = R.mipmap.icon_map_location1;
            } else {
                imageId = i == 1 ? R.mipmap.icon_map_location2 : R.mipmap.icon_map_location3;
            }
            DZBusinesses dz = mShopList.get(i);
            mLatLng = new LatLng(dz.getLatitude(), dz.getLongitude());
            String[] hints = getResources().getStringArray(R.array.maphints);
            Marker mMarker = mMapView.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(imageId))
                    .title(mShopList.get(i).getName() + "|" + hints[flag]).position(mLatLng).draggable(true));
            mMarker.showInfoWindow();
            mMarkerList.add(new MarkerInfo(dz, mMarker));
            mapController.setCenter(Utils.of(dz.getLatitude(), dz.getLongitude()));
        }
        // Marker presses, map taps and camera moves are handled only in change mode, while
        // info-window taps are handled in both modes.
        if (PartyDetailsActivity.getOnChangeStatu()) {
            mapController.setOnMarkerClickListener(this);
            mapController.setOnMapHitListener(this);
            mapController.setOnMapCameraChangeListener(this);
        }
        mapController.setOnInforWindowClickListener(this);
    }

    @Override
    public void onItemClick(int position, int beforId, boolean choose) {
        Logger.d(choose + "   position:" + position);
        if (choose) {
            mapController.setCenter(Utils.of(mShopList.get(position).getLatitude(), mShopList.get(position).getLongitude()));
            String[] hints = getResources().getStringArray(R.array.maphints);
            for (MarkerInfo info : mMarkerList) {
                if (info.getBusinesses().getBusiness_id() == mShopList.get(position).getBusiness_id()) {
                    info.getMarker().setTitle(mShopList.get(position).getName() + "|" + hints[flag]);
                    info.getMarker().showInfoWindow();
                }
            }

            // Only change mode may turn a selection into a pending marker.
            if (PartyDetailsActivity.getOnChangeStatu()) {
                isOnChange(position, beforId, choose);
            }
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallByread(String packageName) {
        // Returns whether a data directory named after the package exists.
        return new File("/data/data/" + packageName).exists();
    }

    private TencentLocationManager locationManager;

    /**
     * 获取当前位置
     */
    private void getNowPosition() {
        // The listener answers one fix and then unregisters itself whether or not the fix
        // succeeded, so each call gives at most one navigation attempt.
        TencentLocationListener listener = new TencentLocationListener() {

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }

            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                if (error == 0) {
                    try {
                        LatLng nowLat = new LatLng(location.getLatitude(), location.getLongitude());
                        if (isInstallByread("com.autonavi.minimap")) {
                            // The current position is the start and mLatLng is the destination.
                            // The two map apps are tried in order, and a toast is shown when
                            // neither is found.
                            startActivity(UrlHelper.getGaodeMapUrl(nowLat, mLatLng));
                        } else if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent(UrlHelper.getBaiduMapUrl(nowLat, mLatLng));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "请安装百度或者高德地图", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any failure to build or start the navigation intent is only printed.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
                }
                locationManager.removeUpdates(this);
            }
        };
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(4);
        // Kept in a field so the listener above can remove itself.
        locationManager = TencentLocationManager.getInstance(mContext);
        locationManager.requestLocationUpdates(request, listener);
    }

    /**
     * 搜索
     *
     * @param latLng 中心点
     */
    private void searchShop(LatLng latLng, String content) {
        mShopInfoAdapter.clearChooseId();
        Map<String, String> paramMap = new HashMap<>();
        if (content != null && !content.isEmpty()) {
            paramMap.put("keyword", content);//搜索关键词
        }
        paramMap.put("latitude", String.valueOf(latLng.getLatitude())); // 纬度
        paramMap.put("longitude", String.valueOf(latLng.getLongitude()));// 经度
        paramMap.put("radius", "2000");//半径
        paramMap.put("offset_type", "2");
        paramMap.put("sort", "1");//排序准则
        shopInfo(paramMap);
    }

    /**
     * 获取商铺信息
     */
    private void shopInfo(Map<String, String> paramMap) {
        String url = UrlHelper.dianPingInfo(dianpingAppId, dianpingAppSecret, paramMap);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                DZShopInfo shopInfo = gson.fromJson(response.toString(), DZShopInfo.class);
                // Only an OK status replaces the list; any other status leaves the current results
                // unchanged.
                if (shopInfo.getStatus().equals("OK")) {
                    setShopData(shopInfo.getBusinesses());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                // Every network failure is shown as a 404 error, whatever its real cause.
                ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }

    private void setShopData(List<DZBusinesses> list) {
        // The list is changed in place and then the adapter is notified, so the rows always match
        // mShopList.
        mShopList.clear();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            mShopList.add(list.get(i));
        }
        mShopInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Offers the selected shop as a pending marker with a confirm title. When exactly three places
     * are chosen, nothing is offered.
     */
    private void isOnChange(int position, int beforId, boolean choose) {
        Logger.d(mMarkerList.size() + "================onItemClick  " + choose + "    " + beforId + "   " + position);
        if (mMarkerList.size() != 3) {
            if (choose) {
                // Rebinds the previously selected row so it stops showing as selected.
                mShopInfoAdapter.notifyItemChanged(beforId);
                DZBusinesses businesses = mShopList.get(position);
                Logger.d("---------------------" + mMarkerList.size());
                int count = mMarkerList.size();
                for (int i = 0; i < count; i++) {
                    // A shop already among the chosen places gets no new marker; only the old
                    // pending one is dropped.
                    if (mShopList.get(position).getBusiness_id() == mMarkerList.get(i).getBusinesses().getBusiness_id()) {
                        clearTemporaryMarker();
                        return;
                    }
                }
                clearTemporaryMarker();
                // The icon follows the number already chosen: with none it gets icon 1, with one
                // icon 2, with two icon 3. Any count other than one or two keeps icon 1.
                int imageId = R.mipmap.icon_map_location1;
                if (count == 1) {
                    imageId = R.mipmap.icon_map_location2;
                } else if (count == 2) {
                    imageId = R.mipmap.icon_map_location3;
                }
                LatLng latLng = new LatLng(businesses.getLatitude(), businesses.getLongitude());
                String title = businesses.getName() + "  |  " + "确定";
                Marker mMarker = mMapView.addMarker(new MarkerOptions().title(title)
                        .icon(BitmapDescriptorFactory.fromResource(imageId)).position(latLng).draggable(true));
                mapController.setCenter(Utils.of(businesses.getLatitude(), businesses.getLongitude()));
                mMarker.showInfoWindow();
                temMarker = new MarkerInfo(businesses, mMarker);
                // From now on, marker presses and info-window taps treat temMarker as the
                // candidate awaiting confirmation.
                markerFlag = true;
            } else {
                clearTemporaryMarker();
            }
        }
    }

    /**
     * True only while temMarker holds a pending candidate; clearTemporaryMarker and confirming in
     * onInforWindowClick reset it.
     */
    private boolean markerFlag = false;

    @Override
    public void onMarkerPressed(Marker marker) {
        // A press on the pending candidate is ignored, so its confirm title stays showing.
        if (markerFlag && temMarker != null && marker.equals(temMarker.getMarker())) {
            return;
        }
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            // A chosen marker whose window was hidden reopens with a delete title, and any pending
            // candidate is discarded. A marker not in mMarkerList, such as the center marker, is
            // left as it is.
            int count = mMarkerList.size();
            for (int i = 0; i < count; i++) {
                if (marker.equals(mMarkerList.get(i).getMarker())) {
                    String title = mMarkerList.get(i).getBusinesses().getName() + "  |  " + "删除";
                    marker.setTitle(title);
                    marker.showInfoWindow();
                    if (markerFlag) {
                        clearTemporaryMarker();
                    }
                }
            }
        }
    }

    @Override
    public void onInforWindowClick(Marker marker) {
        // Outside change mode, a window tap means navigation: it stores the tapped place as the
        // destination and starts a one-time location fix.
        if (!PartyDetailsActivity.getOnChangeStatu()) {
            mLatLng = marker.getPosition();
            getNowPosition();
        } else {
            if (!markerFlag) {
                clearTemporaryMarker();
                int count = mMarkerList.size();
                Logger.d("count;" + count);
                for (int i = 0; i < count; i++) {
                    Marker markers = mMarkerList.get(i).getMarker();
                    // Removes the tapped place from the map and from the chosen list.
                    if (markers.equals(marker)) {
                        mMapView.removeOverlay(markers);
                        mMarkerList.remove(i);
                        clearTemporaryMarker();
                        break;
                    }
                }
                // Redraws each remaining place with its icon renumbered by position and no title.
                // For example, removing the second of three leaves the old third at index 1 with
                // icon 2.
                count = mMarkerList.size();
                for (int i = 0; i < count; i++) {
                    mMarkerList.get(i).getMarker().remove();
                    mMapView.refreshMap();
                    int imageId = R.mipmap.icon_map_location1;
                    if (i == 1) {
                        imageId = R.mipmap.icon_map_location2;
                    } else if (i == 2) {
                        imageId = R.mipmap.icon_map_location3;
                    }
                    DZBusinesses dz = mMarkerList.get(i).getBusinesses();
                    LatLng latLng = new LatLng(dz.getLatitude(), dz.getLongitude());
                    Marker mMarker = mMapView.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(imageId)).position(latLng).draggable(true));
                    MarkerInfo info = new MarkerInfo(dz, mMarker);
                    mMarkerList.set(i, info);
                    mMapView.refreshMap();
                }
            } else {
                // Confirming keeps the candidate's marker on the map. That is why the pending
                // state is reset here directly: clearTemporaryMarker would remove the marker.
                if (marker.equals(temMarker.getMarker())) {
                    mMarkerList.add(new MarkerInfo(temMarker.getBusinesses(), temMarker.getMarker()));
                    marker.hideInfoWindow();
                    markerFlag = false;
                    temMarker = null;
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        touchMarker.setPosition(latLng);
        mapController.setCenter(Utils.of(latLng.getLatitude(), latLng.getLongitude()));
        searchShop(latLng, null);
        latitude = latLng.getLatitude();
        longitude = latLng.getLongitude();
        // The adapter's selection is cleared while a candidate is still pending, which has to be
        // checked before clearTemporaryMarker resets markerFlag.
        if (markerFlag) {
            mShopInfoAdapter.clearChose();
        }
        clearTemporaryMarker();
    }

    /**
     * Removes the pending marker and resets its state. It does nothing when no candidate is
     * pending, so repeated calls are harmless.
     */
    private void clearTemporaryMarker() {
        if (markerFlag && temMarker != null) {
            temMarker.getMarker().remove();
            mMapView.refreshMap();
            temMarker = null;
            markerFlag = false;
        }
    }

    /**
     * Reads the mode again and redraws the markers from the current mShopList, so the title hints
     * follow the new mode.
     */
    public void setFlag() {
        if (PartyDetailsActivity.getOnChangeStatu()) {
            flag = 1;
        } else {
            flag = 0;
        }
        setPlaceMap();
    }

    /**
     * Serializes the chosen places in the nested quoted form that initialized parses, as
     * [['name','lat','lng','address','id'],[...]], with groups separated by commas. When nothing
     * is chosen, it shows a toast and returns null.
     */
    public String getAddress() {
        int count = mMarkerList.size();
        if (mMarkerList.size() == 0) {
            ToastUtils.show(getActivity(), getString(R.string.not_choose_place));
        } else {
            String placeStr = "[";
            for (int i = 0; i < count; i++) {
                DZBusinesses dz = mMarkerList.get(i).getBusinesses();
                placeStr += "[";
                placeStr += "'" + dz.getName() + "',";
                placeStr += "'" + dz.getLatitude() + "',";
                placeStr += "'" + dz.getLongitude() + "',";
                placeStr += "'" + dz.getAddress() + "',";
                placeStr += "'" + dz.getBusiness_id() + "']";
                // The comma goes only between groups, never after the last one.
                if (i < count - 1) {
                    placeStr += ",";
                }
            }
            placeStr += "]";
            return placeStr;
        }
        return null;
    }

    private MapView mMapView = null;
    private List<DZBusinesses> mtempList = new ArrayList<>();

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        touchMarker.setPosition(cameraPosition.getTarget());
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        searchShop(cameraPosition.getTarget(), null);
    }
}
