/*
 * Lets the user pick up to three party places on a map and passes them, with the party details
 * from the launching intent, on to ReleasePhotoActivity. A location fix or a map tap or drag sets
 * a search point, and shopInfo fetches nearby shops into the list. Tapping a list item drops a
 * temporary marker, and tapping that marker's info window confirms it into mMarkerList. Tapping a
 * confirmed marker's window removes it and redraws the rest with renumbered icons. startNext turns
 * the confirmed places into a bracketed string, and the party id returned by the next screen is
 * kept for later launches.
 */
package com.gp.jupai.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.adapter.ShopInfoAdapter;
import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.common.util.Utils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.DZBusinesses;
import com.gp.jupai.entity.DZShopInfo;
import com.gp.jupai.entity.MarkerInfo;
import com.gp.jupai.ui.helper.LocationHelper;
import com.gp.jupai.ui.helper.UrlHelper;
import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 界面名称：党派地点选择界面
 */

public class ReleasePlaceActivity extends BaseActivity implements View.OnClickListener, ShopInfoAdapter.RecyclerListener, OnMarkerPressListener, OnInforWindowClickListener, OnMapHitListener, OnMapCameraChangeListener {

    private TextView tv_back, tv_next;
    private EditText et_search_content;
    private ImageView iv_search;
    private RecyclerView mRecyclerView;
    /**
     * Read from the manifest metadata in initialized; if the lookup fails, both stay null and the
     * request URLs are built with nulls.
     */
    private String dianpingAppId, dianpingAppSecret;
    /**
     * List shared with mShopInfoAdapter; setShopData refills it in place so the adapter keeps
     * seeing the same list object.
     */
    private List<DZBusinesses> mShopList;
    private ShopInfoAdapter mShopInfoAdapter;
    /**
     * Stays -1 until ReleasePhotoActivity returns a party id through onActivityResult; every
     * startNext sends the current value.
     */
    private int partyId = -1;
    /**
     * Overwritten with the coordinates of each location fix in animateTo.
     */
    private final Location mCenter = new Location("");
    private MapView mMapView = null;

    private MapController mapController;
    /**
     * Search point for the search button; animateTo and onMapClick set it, but camera drags do
     * not.
     */
    private double latitude = 0,
            longitude = 0;
    private LocationHelper mLocationHelper;
    /**
     * Confirmed places in order of confirmation; the index picks the icon (0 gets
     * icon_map_location1, 1 gets location2, 2 gets location3), and onItemClick stops adding at
     * three.
     */
    private List<MarkerInfo> mMarkerList;
    /**
     * Added once in onCreate with no icon or title and then only moved; it marks the current
     * search point.
     */
    private Marker touchMarker;
    /**
     * Goes together with temMarker: true while an unconfirmed marker is on the map;
     * clearTemporaryMarker resets both.
     */
    private boolean markerFlag = false;
    private MarkerInfo temMarker;

    /**
     * Each lifecycle callback is forwarded to the map view before the base class handles it, so
     * the map pauses, resumes and releases along with the activity.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_release_place);
    }

    @Override
    protected void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initialized() {
        // The lists must exist before setRecycler hands mShopList to the adapter.
        try {
            mShopList = new ArrayList<>();
            mMarkerList = new ArrayList<>();
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The id is stored as an integer meta value, so it is read with getInt and turned into
            // a string; a missing key yields 0, giving "0".
            dianpingAppId = String.valueOf(appInfo.metaData.getInt("dianpingAppId"));
            dianpingAppSecret = appInfo.metaData.getString("dianpingAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.run(e));
            Logger.e("大众dianpingAppId dianpingAppSecret异常：" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void setListener() {
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    @Override
    protected void initMethod() {
        setRecycler();
    }

    @Override
    protected void backEvent() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must already be in the content view when it is looked up here.
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        mapController = mMapView.getController();
        //地图缩放级别
        mapController.setZoom(16);
        mapController.setOnMarkerClickListener(this);
        mapController.setOnInforWindowClickListener(this);
        mapController.setOnMapHitListener(this);
        mapController.setOnMapCameraChangeListener(this);
        // One draggable marker, reused by onMapClick and onCameraChange rather than being
        // recreated.
        touchMarker = mMapView.addMarker(new MarkerOptions().draggable(true));
        doMyLoc();

    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any button action, including the search.
        goneImputMethod();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next:
                //记载下一页
                startNext();

                break;
            case R.id.iv_search:
                //搜索
                searchShop(new LatLng(latitude, longitude), et_search_content.getText().toString().trim());
                break;
        }
    }

    /**
     * Three cases: a cached fix moves the map at once; a helper that is already running only logs
     * and moves nothing; otherwise location starts and the callback moves the map once a fix
     * arrives.
     */
    private void doMyLoc() {
        mLocationHelper = new LocationHelper(mContext);
        if (mLocationHelper.getLastLocation() != null) {
            animateTo(mLocationHelper.getLastLocation());
        } else if (mLocationHelper.isStarted()) {
            Logger.d("正在定位");
        } else {
            Logger.d("开始定位");
            mLocationHelper.start(new Runnable() {
                @Override
                public void run() {
                    animateTo(mLocationHelper.getLastLocation());
                }
            });
        }
    }

    private void animateTo(TencentLocation location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            latitude = lat;
            longitude = lng;
            Logger.d(location.getLongitude() + "   " + location.getLatitude());
            // The camera is animated and also centred on the same point, so the map ends on the
            // fix.
            mapController.animateTo(Utils.of(location));
            mapController.setCenter(Utils.of(location));
            mCenter.setLatitude(lat);
            mCenter.setLongitude(lng);
            //获取大众点评附近商家信息
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("latitude", String.valueOf(lat));
            paramMap.put("longitude", String.valueOf(lng));
            paramMap.put("radius", "2000");
            paramMap.put("offset_type", "2");
            paramMap.put("sort", "1");
            shopInfo(paramMap);
        }
    }

    /**
     * Parses the response with Gson; only a status of exactly "OK" replaces the list, and any
     * other status leaves the current list showing. Every network error is toasted as HTTP 404,
     * whatever its real cause.
     */
    private void shopInfo(Map<String, String> paramMap) {
        String url = UrlHelper.dianPingInfo(dianpingAppId, dianpingAppSecret, paramMap);
        VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
            @Override
            public void getJson(JSONObject response) {
                Logger.json(response.toString());
                Gson gson = new Gson();
                DZShopInfo shopInfo = gson.fromJson(response.toString(), DZShopInfo.class);
                if (shopInfo.getStatus().equals("OK")) {
                    setShopData(shopInfo.getBusinesses());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Logger.e(error);
                ExceptionCenter.getInstance().ToastException(ExceptionCenter.AppException.http(404, new Exception(error)));
            }
        });
    }

    private void setShopData(List<DZBusinesses> list) {
        // An empty result clears the list; the adapter is then notified that the whole data set
        // changed.
        mShopList.clear();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            mShopList.add(list.get(i));
        }
        mShopInfoAdapter.notifyDataSetChanged();

    }

    private void setRecycler() {
        mShopInfoAdapter = new ShopInfoAdapter(mShopList);
        mShopInfoAdapter.setRecyclerListener(this);
        mRecyclerView.setAdapter(mShopInfoAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void searchShop(LatLng latLng, String content) {
        // Any previous row choice is dropped, since the row positions are about to change.
        mShopInfoAdapter.clearChooseId();
        Map<String, String> paramMap = new HashMap<>();
        if (content != null && !content.isEmpty()) {
            paramMap.put("keyword", content);
        }
        paramMap.put("latitude", String.valueOf(latLng.getLatitude()));
        paramMap.put("longitude", String.valueOf(latLng.getLongitude()));
        paramMap.put("radius", "2000");
        paramMap.put("offset_type", "2");
        paramMap.put("sort", "1");
        shopInfo(paramMap);
    }

    /**
     * With no confirmed place it only shows a toast. Otherwise it builds a nested array string;
     * for example, one place named A at 31.2,121.4 with address X and id 7 gives
     * [['A','31.2','121.4','X','7']]. Values go between single quotes as they are.
     */
    private void startNext() {
        int count = mMarkerList.size();
        if (count == 0) {
            ToastUtils.show(this, getString(R.string.not_choose_place));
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
                if (i < count - 1) {
                    placeStr += ",";
                }
            }
            placeStr += "]";
            Intent launchIntent = getIntent();
            String partyTheme = launchIntent.getStringExtra("party_theme");
            String partyDescription = launchIntent.getStringExtra("party_description");
            String partyDate = launchIntent.getStringExtra("party_date");
            // Defaults to 1 when the launching intent does not carry ischoose.
            int choose = launchIntent.getIntExtra("ischoose", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("partyid", partyId);
            bundle.putString("party_theme", partyTheme);
            bundle.putString("party_description", partyDescription);
            bundle.putString("party_date", partyDate);
            bundle.putString("party_place", placeStr);
            bundle.putInt("ischoose", choose);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(mContext, ReleasePhotoActivity.class);
            // Request code 1000 is the one onActivityResult checks when reading back partyid.
            startActivityForResult(intent, 1000);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(requestCode + "  " + resultCode + "  " + data);
        if (requestCode == 1000 && data != null) {
            // Keeps the returned party id so the next startNext forwards it. A release leaves the
            // photo screen without a result, so no data comes back then.
            partyId = data.getExtras().getInt("partyid");
            Logger.d("partyId:" + partyId);
        }
    }

    @Override
    public void onItemClick(int position, int beforId, boolean choose) {
        Logger.d(mMarkerList.size() + "================onItemClick  " + choose + "    " + beforId + "   " + position);
        // With three places confirmed, list taps are ignored until one is removed.
        if (mMarkerList.size() == 3) {
            return;
        } else {
            if (choose) {
                // Redraws the row that was selected before, so its selected look goes away.
                mShopInfoAdapter.notifyItemChanged(beforId);
                DZBusinesses businesses = mShopList.get(position);
                Logger.d("---------------------" + mMarkerList.size());
                int count = mMarkerList.size();
                for (int i = 0; i < count; i++) {
                    // A business that is already confirmed only clears the pending marker; no
                    // second marker is added.
                    if (mShopList.get(position).getBusiness_id() == mMarkerList.get(i).getBusinesses().getBusiness_id()) {
                        clearTemporaryMarker();
                        return;
                    }
                }
                clearTemporaryMarker();
                int imageId = R.mipmap.icon_map_location1;
                // The icon follows the confirmed count: with one confirmed, the new marker gets
                // icon_map_location2.
                if (count == 1) {
                    imageId = R.mipmap.icon_map_location2;
                } else if (count == 2) {
                    imageId = R.mipmap.icon_map_location3;
                }
                //动态添加锚图
                LatLng mLatLng = new LatLng(businesses.getLatitude(), businesses.getLongitude());
                // The title ends in 确定; tapping its info window confirms the place in
                // onInforWindowClick.
                String title = businesses.getName() + "  |  " + "确定";
                Marker mMarker = mMapView.addMarker(new MarkerOptions().title(title)
                        .icon(BitmapDescriptorFactory.fromResource(imageId)).position(mLatLng).draggable(true));
                mapController.setCenter(Utils.of(businesses.getLatitude(), businesses.getLongitude()));
                mMarker.showInfoWindow();
                // This becomes the single pending marker, and any earlier one was removed just
                // above.
                temMarker = new MarkerInfo(businesses, mMarker);
                markerFlag = true;
            } else {
                clearTemporaryMarker();
            }
        }
    }

    /**
     * 点击已选锚图弹出删除
     */
    @Override
    public void onMarkerPressed(Marker marker) {
        // Presses on the pending marker do nothing, so its confirm window stays open. On other
        // markers, a press hides an open window; otherwise a confirmed marker gets a 删除 title and
        // its window is shown, and any pending marker is dropped. The search-point marker is not
        // in the list, so nothing opens for it.
        if (!markerFlag || temMarker == null || !marker.equals(temMarker.getMarker())) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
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


    }

    /**
     * 锚图的 点击事件
     */
    @Override
    public void onInforWindowClick(Marker marker) {
        // Tapping the pending marker's window confirms it. Whenever markerFlag is true, temMarker
        // is non-null, because both are set and cleared together.
        if (markerFlag && marker.equals(temMarker.getMarker())) {
            mMarkerList.add(new MarkerInfo(temMarker.getBusinesses(), temMarker.getMarker()));
            marker.hideInfoWindow();
            markerFlag = false;
            temMarker = null;
        } else {
            // The removal path: the tapped confirmed marker is found, removed from the map and
            // from the list, and the adapter selection is cleared.
            clearTemporaryMarker();
            int count = mMarkerList.size();
            Logger.d("count;" + count);
            for (int i = 0; i < count; i++) {
                Marker markers = mMarkerList.get(i).getMarker();
                if (markers.equals(marker)) {
                    markers.remove();
                    mMapView.refreshMap();
                    mMarkerList.remove(i);
                    mShopInfoAdapter.clearChose();
                    clearTemporaryMarker();
                    break;
                }
            }
            // Each remaining marker is redrawn with an icon based on its new index, so the numbers
            // close up. After removing the second of three, the old first and third now show icons
            // 1 and 2. Redrawn markers have no title until they are pressed.
            int len = mMarkerList.size();
            for (int i = 0; i < len; i++) {
                mMarkerList.get(i).getMarker().remove();
                mMapView.refreshMap();
                int imageId = R.mipmap.icon_map_location1;
                if (i == 1) {
                    imageId = R.mipmap.icon_map_location2;
                } else if (i == 2) {
                    imageId = R.mipmap.icon_map_location3;
                }
                DZBusinesses dz = mMarkerList.get(i).getBusinesses();
                LatLng mLatLng = new LatLng(dz.getLatitude(), dz.getLongitude());
                //动态添加锚图
                Marker mMarker = mMapView.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(imageId)).position(mLatLng).draggable(true));
                MarkerInfo info = new MarkerInfo(dz, mMarker);
                mMarkerList.set(i, info);
                mMapView.refreshMap();
            }
        }
    }

    // 地图点击事件
    @Override
    public void onMapClick(LatLng latLng) {
        // Moves the search-point marker and re-queries with no keyword; the fields are updated
        // afterwards, but searchShop uses the latLng it was given.
        touchMarker.setPosition(latLng);
        mapController.setCenter(Utils.of(latLng.getLatitude(), latLng.getLongitude()));
        searchShop(latLng, null);
        latitude = latLng.getLatitude();
        longitude = latLng.getLongitude();
        // A pending marker means a row is selected, so that selection is cleared together with the
        // marker.
        if (markerFlag) {
            mShopInfoAdapter.clearChose();
        }
        clearTemporaryMarker();
    }

    private void clearTemporaryMarker() {
        // Does nothing unless a marker is pending, so callers can call it without checking first.
        if (markerFlag && temMarker != null) {
            temMarker.getMarker().remove();
            mMapView.refreshMap();
            temMarker = null;
            markerFlag = false;
        }
    }

    //地图正在拖动
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the search-point marker on the camera target while the map is being dragged.
        touchMarker.setPosition(cameraPosition.getTarget());
    }

    //地图拖动结束
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Re-queries at the drag's end point without updating latitude and longitude, so the
        // search button still uses the last fix or tap.
        searchShop(cameraPosition.getTarget(), null);
    }


}
