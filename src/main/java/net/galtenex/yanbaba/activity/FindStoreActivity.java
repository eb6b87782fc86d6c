/*
 * Lists stores for a city and lets the user narrow them by typing. On creation it starts a
 * one-shot Baidu location request, and the listener takes the detected city, drops its last
 * character, shows it and asks HomeService for that area's stores. Each fetch result replaces the
 * contents of the shared stores list, and filterData then rebuilds the shown list from it using
 * the current search text, so new results and each keystroke both pass through the same filter. A
 * new intent carrying a city name, handled in onNewIntent, starts a fresh fetch, while tapping the
 * location bar opens CitySelecterActivity and tapping a store opens ShopActivity with its id.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.FindStoreAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.base.MyApp;
import net.galtenex.yanbaba.bean.StoreBean;
import net.galtenex.yanbaba.city.CitySelecterActivity;
import net.galtenex.yanbaba.util.EditTextClears;
import net.galtenex.yanbaba.widget.CharacterParser;

import service.HomeService;

public class FindStoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ivReturn;
    private TextView tvLocation;
    private ListView lvStore;
    private LinearLayout llLocation;
    public LocationClient mLocationClient;
    public BDLocationListener myListener = new MyLocationListener();
    private EditTextClears et_search;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full result of the last fetch; it is created once in initView and afterwards only cleared
     * and refilled, never reassigned, because filterData may hand this same object to the adapter.
     */
    private ArrayList<StoreBean> stores;
    private FindStoreAdapter storeAdapter;
    private String newAddrees;
    /**
     * Raw city from the last location fix, still including its last character; it stays null until
     * a fix with a city arrives, which onClick checks.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_store);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local shadows the city field, so the field keeps the located value.
        String city = intent.getStringExtra("cityName");
        String citylength=intent.getStringExtra("citylength");
        // Picks the area: a non-empty citylength of exactly one character falls back to cityName,
        // a longer one (e.g. three characters) is used itself, and an absent or empty one uses
        // cityName.
        if(citylength !=null && !"".equals(citylength)){
            if(citylength.length() ==1){
                tvLocation.setText(city);
                getFindStoreShop(city);
            }else{
                tvLocation.setText(citylength);
                getFindStoreShop(citylength);
            }
        }else{
            getFindStoreShop(city);
            tvLocation.setText(city);
        }
    }

    /**
     * Sends the area as the "area" query parameter; both callbacks reset stores first and then
     * reapply the text in the search box, so the list always matches the box.
     */
    private void getFindStoreShop(String city) {

        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("area", city);
        HomeService.me.getFindStoreShop(context, true, params, new BaseService.StoreShopCallBack<ArrayList<StoreBean>>() {
            @Override
            public void success(ArrayList<StoreBean> result) {

                // Clearing before addAll keeps results from an earlier fetch (e.g. the located
                // city) from mixing with a later one.
                stores.clear();
                stores.addAll(result);
                filterData(et_search.getText().toString());

            }

            @Override
            public void faile(String failReason) {
                // Emptying the list on failure keeps the previous area's stores from staying on
                // screen under the new location label.
                stores.clear();
                filterData(et_search.getText().toString());
                Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * stores must exist before the adapter is built and before any fetch callback can run, so it
     * is created first.
     */
    private void initView() {
        stores = new ArrayList<>();
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        lvStore = (ListView) findViewById(R.id.lv_store);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        et_search = (EditTextClears) findViewById(R.id.et_search);
        characterParser = CharacterParser.getInstance();
        // 定位初始化
        mLocationClient = new LocationClient(MyApp.getAppContext());
        mLocationClient.registerLocationListener(myListener);
        // With a span of 0 only one fix is requested, and the listener stops the client after its
        // first callback in any case.
        initLocation(0);
        mLocationClient.start();
        storeAdapter = new FindStoreAdapter(context, stores);
        lvStore.setAdapter(storeAdapter);
        llLocation.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        lvStore.setOnItemClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter passes stores itself, with no copy; otherwise a new list keeps each
        // store whose name contains the text or whose characterParser.getSelling result starts
        // with it. Both tests are case-sensitive, e.g. "ab" does not match "AB".
        ArrayList<StoreBean> mSortList = new ArrayList<StoreBean>();
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = stores;
        } else {
            mSortList.clear();
            for (StoreBean sortModel : stores) {
                String name = sortModel.getStoreName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    mSortList.add(sortModel);
                }
            }
        }
        storeAdapter.setData(mSortList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_location:
                Intent intent = new Intent(context, CitySelecterActivity.class);
                // 定位结果尚未返回时city为空
                if (city != null) {
                    // Drops the last character, the same trim the listener applies, so a
                    // three-character city is passed as two; when no fix has arrived, no extra is
                    // sent.
                    intent.putExtra("city", city.substring(0, city.length() - 1));
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_store:
                Intent intent = new Intent(this, ShopActivity.class);
                // The store is read through the adapter with getItemAtPosition rather than by
                // indexing stores, and its id goes out as "optometrist_id".
                intent.putExtra("optometrist_id", ((StoreBean) parent.getItemAtPosition(position)).getId());
                startActivity(intent);
                break;
        }
    }

    private void initLocation(int spanTime) {
        // The address flag set below is what fills the getAddress() result read by
        // MyLocationListener; spanTime goes straight to setScanSpan.
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式：高精度

        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型：百度经纬度坐标

        option.setScanSpan(spanTime);
        //设置发起定位请求的间隔，单位ms，0代表单次定位

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setOpenGps(true);
        //使用gps

        option.setLocationNotify(true);
        //当gps有效时输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //需要位置语义化结果

        option.setIsNeedLocationPoiList(true);
        //需要POI结果

        option.setIgnoreKillProcess(false);
        //stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);
        //过滤gps仿真结果

        mLocationClient.setLocOption(option);

    }


    /**
     * 实现定位回调监听
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The listener reads getAddress() without a null check.
            newAddrees = bdLocation.getAddress().address;
            city = bdLocation.getAddress().city;
            // A fix without a city leaves the label and the list unchanged; the user can still
            // choose a city by hand.
            if (city != null) {
                tvLocation.setText(city.substring(0, city.length() - 1));
                getFindStoreShop(city.substring(0, city.length() - 1));
            }
            // Stopping even when no city was found ends location requests after the first
            // callback.
            mLocationClient.stop();
        }

    }
}
