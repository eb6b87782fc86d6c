/*
 * Shows a Baidu map with a marker at a destination passed in the launching intent, tracks the
 * device position, and plans walking, transit or driving routes from the first location fix to
 * that destination. onCreate runs initView before initMap because initMap builds the destination
 * LatLng from the lat and lon values that initView parses. The location listener stores the latest
 * BDLocation, the current coordinates and, once, the start point ll. The route popup's listener
 * reads these to start a RoutePlanSearch, and the result listener clears the map and draws the
 * first returned route. onPause, onResume and onDestroy forward the map view's lifecycle calls.
 */
package net.galtenex.yanbaba.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.util.overlayutil.DrivingRouteOverlay;
import net.galtenex.yanbaba.util.overlayutil.TransitRouteOverlay;
import net.galtenex.yanbaba.util.overlayutil.WalkingRouteOverlay;

public class MapNaviActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private ImageButton btn_navigation;
    private ImageButton btn_location;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor bitmapDescriptor;
    private OverlayOptions overlayOptions;
    private LatLng destination;
    private DrivingRouteOverlay drivingRouteOverlay;
    private WalkingRouteOverlay walkingRouteOverlay;
    private TransitRouteOverlay transitRouteOverlay;
    private LocationClient mLocClient;
    private PopupWindow pop;
    /**
     * Start at 0.0 and are overwritten from the intent extras in initView before initMap reads
     * them.
     */
    private double lon = 0.0;
    private double lat = 0.0;
    /**
     * Boxed so that null can mean "no fix yet"; centerToMyLocation checks for null before using
     * them.
     */
    private Double latitude;
    private Double longitude;
    private String city;
    /**
     * Cleared on the first location fix, so the one-time recentre and the setting of ll happen
     * only once.
     */
    boolean isFirstLoc = true;
    private TextView tv_address;
    private String address;
    /**
     * Latest BDLocation from the listener, including a null one; route planning reads the city
     * from its address.
     */
    private BDLocation cityLocation;
    private LinearLayout mapContainer;
    /**
     * Start point for route searches, fixed at the first location fix and not moved by later
     * fixes.
     */
    private LatLng ll;
    /**
     * Holds the first route line of the most recent successful search of any mode.
     */
    private RouteLine route = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navi);
        setTitle("验光路线", "", false, 0, null);
        initView();
        initMap();
    }

    private void initMap() {
        // Built from the parsed intent coordinates; if initMap ran first, the marker would sit at
        // 0,0.
        destination = new LatLng(lat, lon);
        // The map view is created in code rather than from the layout and is added to mapContainer
        // below.
        mMapView = new MapView(this);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
//        缩放地图
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.5f);
        mBaiduMap.setMapStatus(msu);
        //定位初始化
        mLocClient = new LocationClient(this);
        //注册监听器
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);// 需要地址信息，公交路线要用城市
        // Asks for repeating location fixes about every 1000 ms, so onReceiveLocation keeps firing
        // while the client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
//        移动到Marker标志的位置
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(destination);
//        定义位图描述
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location);
//        创建OverlayOptions
        overlayOptions = new MarkerOptions().position(destination).icon(bitmapDescriptor).zIndex(9).draggable
                (true);
//        在地图上添加Marker
        mBaiduMap.addOverlay(overlayOptions);
        // Centres the view on the destination first; the first location fix then animates the view
        // to the user's position.
        mBaiduMap.animateMapStatus(update);
        mapContainer.addView(mMapView);
//        移除缩放按钮
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    private void initView() {
        btn_navigation = (ImageButton) findViewById(R.id.btn_navigation);
        btn_location = (ImageButton) findViewById(R.id.btn_location);
        tv_address = (TextView) findViewById(R.id.tv_address);
        mapContainer = (LinearLayout) findViewById(R.id.bmapView);
        btn_navigation.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        // Both extras must be present and parseable decimal strings, or Double.parseDouble throws
        // and the activity fails in onCreate.
        lat = Double.parseDouble(latitude);
        lon = Double.parseDouble(longitude);
        tv_address.setText(address);
    }

    @Override
    protected void onPause() {
        // The map view gets each lifecycle call before the superclass call, matching what the
        // Baidu MapView expects.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigation:
                // The popup is built lazily on the first tap and the same window is reused after
                // that, so initRoutePopup() runs at most once.
                if (pop == null) {
                    initRoutePopup();
                    // Both branches show the same popup centred over the window with no offset.
                    pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else
                    pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_location:
                centerToMyLocation();
                break;
        }
    }

    /**
     * All three mode rows share this listener. The start node ll is only set after the first
     * location fix, and a tap before it does nothing. The transit search also needs the city from
     * the latest BDLocation address.
     */
    private View.OnClickListener routeModeListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 尚未获取到定位时不规划路线
            if (ll == null || cityLocation == null) {
                return;
            }
            // A fresh search object is made for each tap, and its result arrives asynchronously at
            // listener.
            RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(listener);
            PlanNode stNode = PlanNode.withLocation(ll);
            PlanNode enNode = PlanNode.withLocation(destination);
            // The city is only filled in because initMap asks for address data with
            // setIsNeedAddress(true).
            city = cityLocation.getAddress().city;
            switch (v.getId()) {
                case R.id.rl_em:
                    // Each mode closes the popup before it starts its own search.
                    pop.dismiss();
                    mSearch.walkingSearch((new WalkingRoutePlanOption())
                            .from(stNode).to(enNode));
                    break;
                case R.id.rl_pm:
                    pop.dismiss();
                    mSearch.transitSearch(new TransitRoutePlanOption()
                            .from(stNode)
                            .city(city)
                            .to(enNode));
                    break;
                case R.id.rl_am:
                    pop.dismiss();
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                    break;
            }

        }
    };


    /**
     * 路径规划
     */
    private void initRoutePopup() {
        // Builds the mode chooser once. The three rows share routeModeListener, the cancel button
        // only dismisses, and touches above the panel close the window.
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pop_route, null);
        RelativeLayout rl_em = (RelativeLayout) mMenuView
                .findViewById(R.id.rl_em);
        RelativeLayout rl_pm = (RelativeLayout) mMenuView
                .findViewById(R.id.rl_pm);
        RelativeLayout rl_am = (RelativeLayout) mMenuView
                .findViewById(R.id.rl_am);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // The window is created empty, then given its content, full width and wrapped height
        // below.
        pop = new PopupWindow();
        // 设置按钮监听
        rl_am.setOnClickListener(routeModeListener);
        rl_pm.setOnClickListener(routeModeListener);
        rl_em.setOnClickListener(routeModeListener);
        // 设置弹出窗体的View
        pop.setContentView(mMenuView);
        // 设置弹出窗体的宽
        pop.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        pop.setFocusable(true);
        pop.setAnimationStyle(R.drawable.out);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
//		设置弹出窗体的背景
        pop.setBackgroundDrawable(dw);
// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with the top of pop_layout inside the menu view. If that
                // top is 300 px, releasing at y=120 dismisses the popup and releasing at y=450
                // does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        pop.dismiss();
                        // The "in" animation style is set after dismissing, so it applies to the
                        // next time the popup is shown.
                        pop.setAnimationStyle(R.drawable.in);
                    }
                }
                // Every touch reaching the menu's root view is consumed, whether or not it
                // dismissed the window.
                return true;
            }
        });

    }

    private OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // With no route lines, only a toast is shown, and the map keeps its current overlays
            // and marker.
            if (result == null || result.getRouteLines() == null || result.getRouteLines().size() == 0) {
                Toast.makeText(MapNaviActivity.this, "请选择其他方式出行", Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing first removes the destination marker and any route from an earlier mode
            // before the new overlay is added; the overlay also takes over marker clicks.
            mBaiduMap.clear();
            walkingRouteOverlay = new MyWalkingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(walkingRouteOverlay);
            // Only the first of the returned route lines is drawn and stored in route.
            walkingRouteOverlay.setData(result.getRouteLines().get(0));
            walkingRouteOverlay.addToMap();
            walkingRouteOverlay.zoomToSpan();
            route = result.getRouteLines().get(0);
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            // Transit uses the same empty-result rule, with its own message telling the user the
            // bus cannot reach the destination.
            if (result == null || result.getRouteLines() == null || result.getRouteLines().size() == 0) {
                Toast.makeText(MapNaviActivity.this, "公交车无法到达,请选择其他方式出行", Toast.LENGTH_SHORT).show();
                return;
            }
            mBaiduMap.clear();
            transitRouteOverlay = new MyTransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(transitRouteOverlay);
            transitRouteOverlay.setData(result.getRouteLines().get(0));
            transitRouteOverlay.addToMap();
            transitRouteOverlay.zoomToSpan();
            route = result.getRouteLines().get(0);
            result.getRouteLines().get(0).describeContents();
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Driving follows the same steps as the other two modes, storing route before drawing
            // it.
            if (result == null || result.getRouteLines() == null || result.getRouteLines().size() == 0) {
                Toast.makeText(MapNaviActivity.this, "获取驾车线路失败,请选择其他方式出行",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            mBaiduMap.clear();
            drivingRouteOverlay = new MyDrivingRoute(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(drivingRouteOverlay);
            route = result.getRouteLines().get(0);
            drivingRouteOverlay.setData(result.getRouteLines().get(0));
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToSpan();

        }
    };

    /**
     * These three subclasses only pass the map to their base overlay classes and add no behaviour.
     */
    class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
    }

    class MyDrivingRoute extends DrivingRouteOverlay {

        public MyDrivingRoute(BaiduMap baiduMap) {
            super(baiduMap);
        }

    }

    class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before the null check, so a null fix clears cityLocation and blocks route
            // planning until a non-null fix arrives.
            cityLocation = location;
            if (location == null || mMapView == null) {
                return;
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Updated on every fix, so centerToMyLocation follows the latest position while ll
            // stays at the first one.
            latitude = location.getLatitude();// 纬度
            longitude = location.getLongitude();// 经度
            // 首次定位时移动到当前位置
            if (isFirstLoc) {
                isFirstLoc = false;
                // target地图的目标地理位置
                ll = new LatLng(
                        location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(update);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 定位所在地
     */
    private void centerToMyLocation() {
        // 尚未获取到定位时不移动
        if (latitude == null || longitude == null) {
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
    }

}
