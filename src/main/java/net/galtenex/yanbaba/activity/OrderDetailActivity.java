/*
 * Shows one order's details and a map for getting from the user's position to the shop that took
 * the order. onCreate reads everything from the launching Intent in initView. It may then tell the
 * server a linked message was read, and finally builds the map in initMap from the coordinates and
 * container that initView prepared. A Baidu LocationClient reports positions into
 * MyLocationListenner, which fills the fields read by centerToMyLocation and by the route popup.
 * Picking a travel mode starts a RoutePlanSearch, and its result callback clears the map and draws
 * the first returned route.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.overlayutil.DrivingRouteOverlay;
import net.galtenex.yanbaba.util.overlayutil.TransitRouteOverlay;
import net.galtenex.yanbaba.util.overlayutil.WalkingRouteOverlay;
import net.galtenex.yanbaba.widget.CircleImageView;

import service.MessageService;

public class OrderDetailActivity extends BaseActivity implements OnClickListener{
	private ImageButton btn_navigation;
	private ImageButton btn_location;
	private BaiduMap mBaiduMap;
	private LinearLayout mapContainer;
	private BitmapDescriptor markerIcon;
	private OverlayOptions markerOptions;
	private MapView mMapView;
	private WalkingRouteOverlay walkingRouteOverlay;
	private TransitRouteOverlay transitRouteOverlay;
	private DrivingRouteOverlay drivingRouteOverlay;
	/**
	 * Coordinates of the latest fix, refreshed on every location callback; null until the first
	 * fix, which centerToMyLocation checks before moving the camera.
	 */
	private Double latitude;
	private Double longitude;
	private LocationClient mLocClient;
	/**
	 * Start point for every route search; set once, on the first fix, so later movement does not
	 * change where routes begin.
	 */
	private LatLng myLocation;
	private PopupWindow pop;
	private String city;
	/**
	 * Most recent BDLocation passed to the listener, even a null one; routeModeListener reads the
	 * city from its address for transit searches.
	 */
	private BDLocation cityLocation;
	/**
	 * Shop coordinates parsed from the Intent in initView; these zero defaults are replaced before
	 * initMap turns them into shopLocation.
	 */
	private double lon=0;
	private double lat=0;
	private CircleImageView iv_icon;
	private TextView tv_address,tv_msg_name,tv_new_post,tv_shop_name,iv_consult_goto;
	private UserBean userBean;
	private String order_id;
	private String service_name;
	private String service_describe;
	private String service_price;
	private GetPayBean bean;
	private String shopName;
	private String optometrist_id;//验光师id
	private String name;
	private String remark;
	private int state;
	private String read_state;
	private String read_id;
	/**
	 * First route line of the latest successful search, replaced by each new result.
	 */
	private RouteLine route = null;
	/**
	 * Cleared by the first location callback, so only that fix sets myLocation and re-centers the
	 * camera.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Assigned in onCreate to the most recently created screen.
	 */
	public static OrderDetailActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		instance = this;
		setTitle("详情", "", false, 0, null);
		// initView must run before initMap: it parses lat and lon and finds mapContainer, and
		// initMap uses both; in the other order the shop would sit at 0,0 and the map would be
		// added to an unset container.
		initView();
		// The read call is made only for a message marked unread (read_state "0") that carries a
		// non-empty read_id.
		if ("0".equals(read_state)&& read_id!=null && !"".equals(read_id)) {
			getReadMessage();
		}
		initMap();
	}

	private void getReadMessage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("read_id", read_id);
		// On success three broadcasts go out, two with a true flag under different keys and one
		// with no extras; a failure is ignored and nothing retries it.
		MessageService.me.getReadMessage(this, params,
				new BaseService.ServiceCallBack() {

					@Override
					public void success() {
						Intent intent = new Intent("READ_NUMBER_MAIN");
						intent.putExtra("isRead", true);
						sendBroadcast(intent);
						Intent intent2 = new Intent("READ_NUMBER");
						intent2.putExtra("isRead2", true);
						sendBroadcast(intent2);
						Intent intent3 = new Intent("READ_NUMBER_ORDER");
						sendBroadcast(intent3);

					}

					@Override
					public void erro() {

					}
				});
	}

	private void initMap() {
		// Built from the lat and lon parsed in initView; it is both the marker position and the
		// end point of every route search.
		shopLocation = new LatLng(lat,lon);
		// The MapView is created in code and added to mapContainer as the last step, so the layout
		// supplies only an empty LinearLayout.
		mMapView=new MapView(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.5f);
		mBaiduMap.setMapStatus(msu);
		mLocClient = new LocationClient(this);
		// Each report from the client reaches MyLocationListenner; with a 1000 ms scan span the
		// client keeps reporting about once a second until onDestroy stops it.
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);// 需要地址信息，公交路线要用城市
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start(); 
		// The camera first animates to the shop; the first location fix later moves it to the
		// user.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(shopLocation);
		markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location);
		// The marker is added only here; any route result calls mBaiduMap.clear(), which removes
		// this marker along with earlier routes.
		markerOptions = new MarkerOptions().position(shopLocation).icon(markerIcon).zIndex(9).draggable(true);
		mBaiduMap.addOverlay(markerOptions);
		mBaiduMap.animateMapStatus(u);
		mapContainer.addView(mMapView);
	}

	private void initView() {
		userBean = UserBean.me;
		btn_navigation = (ImageButton) findViewById(R.id.btn_navigation);
		btn_location = (ImageButton) findViewById(R.id.btn_location);
		mapContainer = (LinearLayout) findViewById(R.id.bmapView);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_msg_name = (TextView) findViewById(R.id.tv_msg_name);
		tv_new_post = (TextView) findViewById(R.id.tv_new_post);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_consult_goto = (TextView) findViewById(R.id.iv_consult_goto);
		iv_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
		iv_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderDetailActivity.this, OptistDeatilTwoActivity.class);
				intent.putExtra("optometrist_id", optometrist_id);
				startActivity(intent);
			}
		});
		btn_navigation.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
				//设置图片Uri为空或是错误的时候显示的图片  
				.showImageForEmptyUri(R.mipmap.default_icon)   
				//设置图片加载或解码过程中发生错误显示的图片  
				.showImageOnFail(R.mipmap.default_icon)    
				//设置下载的图片是否缓存在内存中  
				.cacheInMemory(true)    
				//设置下载的图片是否缓存在SD卡中  
				.cacheOnDisc(true) 
				.build();
		// All data comes from the launching Intent; text views are set only for non-empty extras,
		// so missing ones keep what the layout shows.
		Intent intent = getIntent();
		String address = intent.getStringExtra("address");
		String photo = intent.getStringExtra("photo");
		name = intent.getStringExtra("name");
		String professional = intent.getStringExtra("professional");
		shopName = intent.getStringExtra("shopName");
		String lons = intent.getStringExtra("lon");
		String lats = intent.getStringExtra("lat");
		String order_state = intent.getStringExtra("order_state");
		service_describe = intent.getStringExtra("describe");
		service_name = intent.getStringExtra("service_name");
		service_price = intent.getStringExtra("service_price");
		order_id = intent.getStringExtra("order_id");
		read_id = intent.getStringExtra("readID");
		bean = (GetPayBean) intent.getSerializableExtra("bean");
		read_state = intent.getStringExtra("read_state");
		optometrist_id = intent.getStringExtra("optometrist_id");
		remark = intent.getStringExtra("remark");
		if (address!=null&&!"".equals(address)) {
			tv_address.setText("     "+name+"验光师于"+address+"眼镜店抢单成功，请查收");
		}
		if (photo!=null&&!"".equals(photo)) {
			imageLoader.displayImage(photo, iv_icon, options);
		}
		if (name!=null&&!"".equals(name)) {
			tv_msg_name.setText(name);
		}
		if (professional!=null&&!"".equals(professional)) {
			tv_new_post.setText(professional+"验光师");
		}
		if (shopName!=null&&!"".equals(shopName)) {
			tv_shop_name.setText(shopName);
		}
		// lon, lat and order_state are parsed without checks: a missing or non-numeric extra
		// throws here, and onCreate never reaches initMap.
		lon = Double.parseDouble(lons);
		lat = Double.parseDouble(lats);
		state = Integer.parseInt(order_state);
		// Only state 1 enables the button, labelled 预约; states 0, 2, 3 and 4 disable it and give
		// it a gray background with a status label, and any other value leaves the layout's
		// defaults.
		switch (state) {
		case 0:
			iv_consult_goto.setEnabled(false);
			iv_consult_goto.setText(" 已取消 ");
			iv_consult_goto.setTextColor(getResources().getColor(R.color.white));
			iv_consult_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));
			break;
		case 1:
			iv_consult_goto.setEnabled(true);
			iv_consult_goto.setText("预约");
			iv_consult_goto.setTextColor(getResources().getColor(R.color.white));
			iv_consult_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_rectangle_m));
			break;
		case 2:
			iv_consult_goto.setEnabled(false);
			iv_consult_goto.setText(" 已预约 ");
			iv_consult_goto.setTextColor(getResources().getColor(R.color.white));
			iv_consult_goto.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));
			break;
		case 3:
			iv_consult_goto.setEnabled(false);
			iv_consult_goto.setText(" 已预约未服务"); 
			iv_consult_goto.setTextColor(getResources().getColor(R.color.white));
			iv_consult_goto.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));
			break;
		case 4:
			iv_consult_goto.setEnabled(false);
			iv_consult_goto.setText(" 已服务");  
			iv_consult_goto.setTextColor(getResources().getColor(R.color.white));  
			iv_consult_goto.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));  

			break;
		}
		// The listener is attached in every state, but a disabled view delivers no clicks, so it
		// fires only while the button is enabled.
		iv_consult_goto.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes order and optometrist data on to NeedVerifyActivity; remark is added only
			// when non-empty, so the receiver gets no remark extra instead of an empty string.
			Intent intent=new Intent(OrderDetailActivity.this, NeedVerifyActivity.class);
			intent.putExtra("shopName", shopName);
			intent.putExtra("optometrist_id", optometrist_id);
			intent.putExtra("name", name);
			intent.putExtra("service_price", service_price);
			intent.putExtra("service_name", service_name);
			intent.putExtra("service_describe", service_describe);
			intent.putExtra("order_id", order_id);
			intent.putExtra("bean", bean);
			if (remark!=null&&!remark.equals("")) {
				intent.putExtra("remark", remark);
			}
			startActivity(intent);
		}
	};
	@Override
	protected void onPause() {
		// MapView has to follow the activity lifecycle, so pause and resume are forwarded to it.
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
		// Stopping the client ends location reports; mMapView is then nulled, and
		// MyLocationListenner returns early on a null mMapView, so a late report does not touch
		// the destroyed map.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView=null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The location button re-centers on the newest fix; the navigation button shows the
		// travel-mode popup.
		switch (v.getId()) {
		case R.id.btn_location:
			centerToMyLocation();
			break;
		case R.id.btn_navigation:
			// The popup is built on the first navigation tap and reused after that.
			// initRoutePopup() assigns pop, so it is non-null by the next line.
			if(pop==null){
				initRoutePopup();
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		}
	}

	private void initRoutePopup(){
		// Inflates pop_route, whose three rows pick driving (rl_am), transit (rl_pm) or walking
		// (rl_em) through routeModeListener.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.pop_route, null);  
		RelativeLayout rl_em=(RelativeLayout) mMenuView.findViewById(R.id.rl_em);
		RelativeLayout rl_pm=(RelativeLayout) mMenuView.findViewById(R.id.rl_pm);
		RelativeLayout rl_am=(RelativeLayout) mMenuView.findViewById(R.id.rl_am);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// pop is assigned before the popup can be shown, so the cancel listener always finds it
		// set when tapped.
		pop=new PopupWindow();
		rl_am.setOnClickListener(routeModeListener);
		rl_pm.setOnClickListener(routeModeListener);
		rl_em.setOnClickListener(routeModeListener);
		
		pop.setContentView(mMenuView); 
		//设置弹出窗体的宽
		pop.setWidth(LayoutParams.MATCH_PARENT); 
		//设置弹出窗体的高
		pop.setHeight(LayoutParams.WRAP_CONTENT);        
		pop.setFocusable(true);//设置弹出窗体可点击
		pop.setAnimationStyle(R.drawable.out); //设置弹出动画
		//实例化一个ColorDrawable颜色为半透明,设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
				int y=(int) event.getY();  
				if(event.getAction()==MotionEvent.ACTION_UP){  
					if(y<height){ 
						pop.dismiss();
						pop.setAnimationStyle(R.drawable.in);
					} 
				}  
				return true;
			}  
		}); 
		
		
	}
	/**
	 * Needs at least one location fix: myLocation and cityLocation are only assigned in
	 * MyLocationListenner, and a tap before that does nothing. A new RoutePlanSearch is created on
	 * every tap.
	 */
	private OnClickListener routeModeListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 尚未获取到定位时不规划路线
			if (myLocation == null || cityLocation == null) {
				return;
			}
			// Results arrive later, asynchronously, in listener, which does the drawing.
			RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(listener);
			// The start is myLocation, the first fix, not latitude and longitude, so a user who
			// has moved still gets a route from where the screen first located them.
			PlanNode stNode = PlanNode.withLocation(myLocation);
			PlanNode enNode = PlanNode.withLocation(shopLocation);
			// The city comes from the newest fix's address, which is why initMap asks the client
			// for address data; only the transit search uses it.
			city = cityLocation.getAddress().city;
			switch (v.getId()) {
			case R.id.rl_am:
				pop.dismiss();
				mSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
				break;
			case R.id.rl_pm:
				pop.dismiss();
				mSearch.transitSearch((new TransitRoutePlanOption())
						.from(stNode).city(city).to(enNode)); 
				break;
			case R.id.rl_em:
				pop.dismiss();
				mSearch.walkingSearch((new WalkingRoutePlanOption())
						.from(stNode).to(enNode));
				break;
			}
		}
	};
	/**
	 *得到路线规划结果
	 */
	private OnGetRoutePlanResultListener listener=new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// Each handler treats a null result or an empty route list as no route and only shows
			// a toast, leaving the current map drawing in place.
			if (result == null || result.getRouteLines() == null
					|| result.getRouteLines().size() == 0) {
				Toast.makeText(OrderDetailActivity.this, "请选择其他方式出行",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// clear() removes every overlay, shop marker included, so only the new route
				// shows; the new overlay also replaces the map's previous marker click listener.
				mBaiduMap.clear();
				walkingRouteOverlay = new MyWalkingRouteOverlay(mBaiduMap);
				mBaiduMap
				.setOnMarkerClickListener(walkingRouteOverlay);
				// Only the first route line is drawn and kept in route; zoomToSpan then fits the
				// camera to it.
				walkingRouteOverlay.setData(result.getRouteLines().get(0));
				walkingRouteOverlay.addToMap();
				walkingRouteOverlay.zoomToSpan();
				route = result.getRouteLines().get(0);
			}
		}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.getRouteLines() == null
					|| result.getRouteLines().size() == 0) {
				Toast.makeText(OrderDetailActivity.this, "公交车无法到达,请选择其他方式出行", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mBaiduMap.clear();
				transitRouteOverlay = new MyTransitRouteOverlay(mBaiduMap);
				mBaiduMap
				.setOnMarkerClickListener(transitRouteOverlay);
				transitRouteOverlay.setData(result.getRouteLines().get(0));
				transitRouteOverlay.addToMap();
				transitRouteOverlay.zoomToSpan();
				route = result.getRouteLines().get(0);
				TransitRouteLine line = result.getRouteLines().get(0);
				line.describeContents();
			}
		}
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.getRouteLines() == null
					|| result.getRouteLines().size() == 0) {
				Toast.makeText(OrderDetailActivity.this, "获取驾车线路失败,请选择其他方式出行", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mBaiduMap.clear();
				drivingRouteOverlay = new MyDrivingRoute(mBaiduMap);
				mBaiduMap
				.setOnMarkerClickListener(drivingRouteOverlay);
				route = result.getRouteLines().get(0);
				drivingRouteOverlay.setData(result.getRouteLines().get(0));
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
		}
	};
	private LatLng shopLocation;
	// 以下代码是定位我的位置
	private void centerToMyLocation() {
		// 尚未获得定位结果
		if (latitude == null || longitude == null) {
			return;
		}
		LatLng latLng = new LatLng(latitude, longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * Adds nothing beyond handing the map to the walking overlay base class.
	 */
	class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
	}

	/**
	 * Adds nothing beyond handing the map to the driving overlay base class.
	 */
	class MyDrivingRoute extends DrivingRouteOverlay {

		public MyDrivingRoute(BaiduMap baiduMap) {
			super(baiduMap);
		}
	}

	/**
	 * Adds nothing beyond handing the map to the transit overlay base class.
	 */
	class MyTransitRouteOverlay extends TransitRouteOverlay {
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// cityLocation is assigned before the null check, so a null report clears it, and
			// route taps return early until a non-null fix arrives.
			cityLocation = location;
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius, while the direction is fixed at 100 degrees
			// rather than read from the location.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Runs once: the first fix sets the route start point and moves the camera off the
			// shop to the user.
			if (isFirstLoc) {
				isFirstLoc = false;
				myLocation =new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLocation);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * POI callbacks are received but ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}}
