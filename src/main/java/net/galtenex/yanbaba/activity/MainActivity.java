package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.base.MyApp;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.fragment.FindOptometristFragment;
import net.galtenex.yanbaba.fragment.MessageFragment;
import net.galtenex.yanbaba.fragment.MineCentreFragment;
import net.galtenex.yanbaba.fragment.MySubscribeFragment;
import net.galtenex.yanbaba.util.CacheManager;

import service.HandleService;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final int SCAN_SPAN = 5000;

    // 验光师
    private Fragment mTab01;
    // 我的消息
    private Fragment mTab02;
    // 我的预约
    private Fragment mTab03;
    // 我的
    private Fragment mTab04;

    // 底部四个tab
    private LinearLayout mTabHomePage;
    private FrameLayout mTabMessage;
    private LinearLayout mTabData;
    private LinearLayout mTabPersonage;

    private ImageButton mImgHomePage;
    private ImageButton mImgMessage;
    private ImageButton mImgData;
    private ImageButton mImgPersonage;

    private TextView tv_tab_home_page;
    private TextView tv_tab_data;
    private TextView tv_tab_message;
    private TextView tv_tab_personage;

    private TextView tv_get_goto;
    private TextView tv_cerf_name;

    private LocationClient mLocationClient;
    private UserBean userBean;
    private double latitude = -1;
    private double longitude = -1;
    private RequestParams params;
    private ReadBean readBean;
    private int readNumber;

    //计时变量
    private long time;


    //用于极光推送
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAG = 1002;
    private String alias;
    private Set<String> tag;
    public static boolean isForeground = false;
    public SharedPreferences shared;
    public SharedPreferences.Editor editor;
    private int consultNumber;
    private int orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initView();
        setSelect(0);
        initEvent();
        getReadNumber();
        IntentFilter filter = new IntentFilter("LOGOUT_APP");
        IntentFilter intentFilter = new IntentFilter("READ_NUMBER_MAIN");
        IntentFilter readIntentFilter = new IntentFilter("READ_NUMBER_MAIN_TWO");
        IntentFilter account_price = new IntentFilter("ACCOUNT_PRICE");
        IntentFilter revert = new IntentFilter("REVERT");
        registerReceiver(revertBroadcastReceive,revert);
        registerReceiver(account_priceReceiver,account_price);
        registerReceiver(finishSelfReceiver, filter);
        registerReceiver(broadcastReceiver, intentFilter);
        registerReceiver(readBroadcastReceiver, readIntentFilter);
    }

    private void initEvent() {
        mTabHomePage.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabData.setOnClickListener(this);
        mTabPersonage.setOnClickListener(this);
        if (CacheManager.userInfo.get(MainActivity.this).getUserId() != null) {
            alias = CacheManager.userInfo.get(MainActivity.this).getUserId();
            tag = new HashSet<>();
            tag.add(alias);
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));  //设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAG, tag));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(finishSelfReceiver);
        unregisterReceiver(readBroadcastReceiver);
        unregisterReceiver(account_priceReceiver);
        unregisterReceiver(revertBroadcastReceive);
        mLocationClient.stop();
        super.onDestroy();
    }

    private void initView() {
        // 浸入式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 设置状态栏全透明
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        JPushInterface.init(getApplicationContext());
        userBean = CacheManager.userInfo.get(MainActivity.this);

        String type = getIntent().getStringExtra("type");
        if (type != null) {
            getUserInfo();
        }
        mTabHomePage = (LinearLayout) findViewById(R.id.id_tab_home_page);
        mTabMessage = (FrameLayout) findViewById(R.id.id_tab_message);
        mTabData = (LinearLayout) findViewById(R.id.id_tab_data);
        mTabPersonage = (LinearLayout) findViewById(R.id.id_tab_personage);
        tv_get_goto = (TextView) findViewById(R.id.tv_get_goto);
        tv_cerf_name = (TextView) findViewById(R.id.tv_cerf_name);
        mImgHomePage = (ImageButton) findViewById(R.id.ib_tab_home_page);
        mImgMessage = (ImageButton) findViewById(R.id.ib_tab_message);
        mImgData = (ImageButton) findViewById(R.id.ib_tab_data);
        mImgPersonage = (ImageButton) findViewById(R.id.ib_tab_personage);

        tv_tab_home_page = (TextView) findViewById(R.id.tv_tab_home_page);
        tv_tab_data = (TextView) findViewById(R.id.tv_tab_data);
        tv_tab_message = (TextView) findViewById(R.id.tv_tab_message);
        tv_tab_personage = (TextView) findViewById(R.id.tv_tab_personage);
        //提交定位信息
        mLocationClient = new LocationClient(MyApp.getAppContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        initLocation(SCAN_SPAN);
        mLocationClient.start();

        getUserInfo();

    }

    /**
     * 获得用户最新信息
     */
    private void getUserInfo() {
        params = new RequestParams();
        params.addQueryStringParameter("user", userBean.getUserId());
        HandleService.me.getUserInfo(MainActivity.this, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                UserBean.me.setAccount_number(UserBean.me.getPhoneNumber());
                CacheManager.userInfo.set(MainActivity.this, UserBean.me);
                shared = getSharedPreferences("message", MODE_PRIVATE);
                editor = shared.edit();
                editor.putString(userBean.getPhoneNumber() + "avatar", userBean.getPhoto() );
                editor.commit();
                Log.v("hahaha", userBean.getPhoneNumber() + userBean.getPhoto());
            }

            @Override
            public void erro() {
            }
        });
    }

    private void getReadNumber() {
        params = new RequestParams();
        if (CacheManager.userInfo.get(MainActivity.this).getUserId() != null) {
            params.addQueryStringParameter("user_id", CacheManager.userInfo.get(MainActivity.this).getUserId());
        }
        params.addQueryStringParameter("server_side", "common ");
        HandleService.me.getReadNumber(MainActivity.this, params, new BaseService.ReadNumberCallBack() {
            @Override
            public void success(ReadBean result) {
                readBean = result;
                if(!readBean.getOrder_badge().equals("0")) {
                    tv_get_goto.setVisibility(View.VISIBLE);
                    orderNumber = Integer.parseInt(readBean.getOrder_badge());
                    tv_get_goto.setText(orderNumber+"");
                }
                if(!readBean.getPay_badge().equals("0")) {
                    tv_cerf_name.setVisibility(View.VISIBLE);
                    tv_cerf_name.setText(readBean.getPay_badge());
                }
                if(!readBean.getConsult_badge().equals("0")) {
                    consultNumber = Integer.parseInt(readBean.getConsult_badge());
                }
                readNumber = Integer.parseInt(result.getOrder_badge());
            }

            @Override
            public void faile(String failReason) {

            }
        });
    }


    /**
     * 设置底部tab
     *
     * @param position
     */
    private void setSelect(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);

        switch (position) {
            case 0:
                if (mTab01 == null) {
                    mTab01 = new FindOptometristFragment();
                    transaction.add(R.id.id_content, mTab01);
                } else {
                    transaction.show(mTab01);
                }
                mImgHomePage.setImageResource(R.mipmap.btn_search_s);
                tv_tab_home_page.setTextColor(getResources().getColor(R.color.textGreen));

                break;
            case 1:
                if (mTab02 == null) {
                    mTab02 = new MessageFragment();
                    transaction.add(R.id.id_content, mTab02);
                } else {
                    transaction.show(mTab02);
                }
                mImgMessage.setImageResource(R.mipmap.btn_chat_s);
                tv_tab_message.setTextColor(getResources().getColor(R.color.textGreen));
                break;
            case 2:
                if (mTab03 == null) {
                    mTab03 = new MySubscribeFragment();
                    transaction.add(R.id.id_content, mTab03);
                } else {
                    transaction.show(mTab03);
                }
                mImgData.setImageResource(R.mipmap.mysubscribe_s);
                tv_tab_data.setTextColor(getResources().getColor(R.color.textGreen));
                break;
            case 3:
                if (mTab04 == null) {
                    mTab04 = new MineCentreFragment();
                    transaction.add(R.id.id_content, mTab04);
                } else {
                    transaction.show(mTab04);
                }
                mImgPersonage.setImageResource(R.mipmap.btn_mine_s);
                tv_tab_personage.setTextColor(getResources().getColor(R.color.textGreen));
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }
        if (mTab04 != null) {
            transaction.hide(mTab04);
        }
    }

    @Override
    public void onClick(View v) {
        resetImgs();
        switch (v.getId()) {
            case R.id.id_tab_home_page:
                setSelect(0);
                break;
            case R.id.id_tab_message:
                setSelect(1);
                break;
            case R.id.id_tab_data:
                setSelect(2);
                break;
            case R.id.id_tab_personage:
                setSelect(3);
                break;
            default:
                break;
        }
    }

    /**
     * 切换图片至暗色
     */
    private void resetImgs() {
        mImgHomePage.setImageResource(R.mipmap.btn_search_n);
        mImgMessage.setImageResource(R.mipmap.btn_chat_n);
        mImgData.setImageResource(R.mipmap.mysubscribe_n);
        mImgPersonage.setImageResource(R.mipmap.btn_mine_n);

        tv_tab_home_page.setTextColor(getResources().getColor(R.color.textGray));
        tv_tab_message.setTextColor(getResources().getColor(R.color.textGray));
        tv_tab_data.setTextColor(getResources().getColor(R.color.textGray));
        tv_tab_personage.setTextColor(getResources().getColor(R.color.textGray));

    }

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - time) < 3000) {
            System.exit(0);
        } else {
            time = System.currentTimeMillis();
            Toast.makeText(this, "再按一次将退出眼巴巴", Toast.LENGTH_SHORT).show();
        }
    }

    BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRead = intent.getBooleanExtra("isRead", true);
            String temp = isRead ? --readNumber + "" : ++readNumber + "";
            if (readNumber != 0 && readNumber > 0) {
                tv_get_goto.setVisibility(View.VISIBLE);
                tv_get_goto.setText(temp);
            } else {
                tv_get_goto.setVisibility(View.GONE);
            }
        }
    };

    BroadcastReceiver readBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReadNumber();
        }
    };
    private BroadcastReceiver account_priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    };

    private BroadcastReceiver revertBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(orderNumber!=0){
            }
        }
    };

    /**
     * 设置定位结果扫描频率
     *
     * @param span
     */
    private void initLocation(int span) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(span);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置是否使用gps
        option.setLocationNotify(true);// 设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，默认收集
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();

            LocationBean locationBean = LocationBean.locationBean;
            locationBean.setLat(latitude);
            locationBean.setLon(longitude);

        }
    }

    /**
     * 用于极光推送
     */

    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
            /*
            delay 60s to set alias again.
             */
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAG, tags), 1000 * 60);
                    break;
            }
        }
    };

    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SET_ALIAS:

                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAG:

                    JPushInterface.setTags(getApplicationContext(),
                            tag, mAliasCallback);
                    break;

                default:
            }
        }
    };


}
