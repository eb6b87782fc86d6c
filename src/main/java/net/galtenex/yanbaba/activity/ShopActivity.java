/*
 * Shows one shop's detail page: a header with name, address and up to eight photos, a three-tab
 * fragment area, a map link and a share popup. onCreate binds the views, restores or creates the
 * first tab, then queries the shop detail using the intent's optometrist_id and the current
 * location. The success callback fills the header and stores the result in storeBean, which the
 * map and photo clicks later hand to other activities. Tab labels are handled by the activity's
 * own onClick, header views by clickListener, and popup options by onClickListener, whose library
 * shares report back through umShareListener.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.ShopInfoBean;
import net.galtenex.yanbaba.fragment.StoreIntroFragment;
import net.galtenex.yanbaba.fragment.SubscribeOptoFragment;
import net.galtenex.yanbaba.fragment.SubscribeRuleFragment;
import net.galtenex.yanbaba.util.WeixinShareUtlis;

import service.HomeService;

/**
 * The activity is registered as the click listener only for the three tab labels; every other
 * clickable view gets one of the listener fields below.
 */
public class ShopActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout iv_return;
    private ImageView iv_right;

    /**
     * Tab fragments stay null until first selected or until onCreate finds them by tag. setSelect
     * adds each one at most once per activity instance and afterwards only hides or shows it.
     */
    private Fragment mTab01;
    private Fragment mTab02;
    private Fragment mTab03;

    /**
     * Starts as an empty bean from initView and is replaced by the server result on success. The
     * map and photo handlers read this field, so before the response arrives they see the empty
     * bean.
     */
    private ShopInfoBean storeBean;

    private TextView tv_tab_data1;
    private TextView tv_tab_data2;
    private TextView tv_tab_data3;

    private TextView tv_shop_name;
    private TextView tv_address;
    private TextView tv_map;

    private ImageView iv_shop_photo1;
    private ImageView iv_shop_photo2;
    private ImageView iv_shop_photo3;
    private ImageView iv_shop_photo4;
    private ImageView iv_shop_photo5;
    private ImageView iv_shop_photo6;
    private ImageView iv_shop_photo7;
    private ImageView iv_shop_photo8;

    private LinearLayout ll_data_lv ;

    /**
     * Target link passed to every share option, both the library shares and the two
     * WeixinShareUtlis calls.
     */
    private String url = "http://www.eyeshop.example/weixin/login/share";

    /**
     * Created lazily by share() on the first tap of iv_right and then reused, so the popup's views
     * and listeners are built only once.
     */
    private PopupWindow popShare;

    private String optometrist_id;

    /**
     * Shared Universal Image Loader singleton; it must be configured elsewhere before displayImage
     * is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Handles the return button, the share icon, the map link and the eight photo slots. All of
     * its cases only read state set by initView or the detail request.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_return:
                    finish();
                    break;
                case R.id.iv_right:
                    // share() assigns popShare, so after it returns the field is non-null and can
                    // be shown at once; both branches end by centring the popup over the tapped
                    // view.
                    if (popShare == null){
                        share();
                        popShare.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }else{
                        popShare.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.tv_map:
                    // storeBean holds no location until the shop detail request has succeeded;
                    // until then the map does not open (MapNaviActivity needs both coordinates).
                    if (storeBean.getShop_lon() == null || storeBean.getShop_lat() == null) {
                        break;
                    }
                    Intent intent = new Intent(ShopActivity.this, MapNaviActivity.class);
                    intent.putExtra("longitude", storeBean.getShop_lon());
                    intent.putExtra("latitude", storeBean.getShop_lat());
                    intent.putExtra("address" ,storeBean.getWorking_position());
                    startActivity(intent);

                    break;
                // Each photo slot opens the viewer at its zero-based position, from photo1 at 0 to
                // photo8 at 7, and passes the whole bean rather than a single URL. Because the
                // bean travels as an Intent extra, ShopInfoBean must be Serializable or
                // Parcelable.
                case R.id.iv_shop_photo1 :
                    Intent photoIntent = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent.putExtra("currentItem", 0);
                    photoIntent.putExtra("bean", storeBean);
                    startActivity(photoIntent);
                    break;
                case R.id.iv_shop_photo2 :
                    Intent photoIntent2 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent2.putExtra("currentItem", 1);
                    photoIntent2.putExtra("bean", storeBean);
                    startActivity(photoIntent2);
                    break;
                case R.id.iv_shop_photo3 :
                    Intent photoIntent3 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent3.putExtra("currentItem", 2);
                    photoIntent3.putExtra("bean", storeBean);
                    startActivity(photoIntent3);
                    break;
                case R.id.iv_shop_photo4 :
                    Intent photoIntent4 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent4.putExtra("currentItem", 3);
                    photoIntent4.putExtra("bean", storeBean);
                    startActivity(photoIntent4);
                    break;
                case R.id.iv_shop_photo5 :
                    Intent photoIntent5 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent5.putExtra("currentItem", 4);
                    photoIntent5.putExtra("bean", storeBean);
                    startActivity(photoIntent5);
                    break;
                case R.id.iv_shop_photo6 :
                    Intent photoIntent6 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent6.putExtra("currentItem", 5);
                    photoIntent6.putExtra("bean", storeBean);
                    startActivity(photoIntent6);
                    break;
                case R.id.iv_shop_photo7 :
                    Intent photoIntent7 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent7.putExtra("currentItem", 6);
                    photoIntent7.putExtra("bean", storeBean);
                    startActivity(photoIntent7);
                    break;
                case R.id.iv_shop_photo8 :
                    Intent photoIntent8 = new Intent(ShopActivity.this, LookPhotoActivity.class);
                    photoIntent8.putExtra("currentItem", 7);
                    photoIntent8.putExtra("bean", storeBean);
                    startActivity(photoIntent8);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // The order matters. initView reads optometrist_id and binds the views, which setSelect
        // (tab colours) and getOptistShopInfo (query and results) both use. Tabs the fragment
        // manager restored after a recreation are taken up again by their tags.
        initView();
        FragmentManager fm = getSupportFragmentManager();
        mTab01 = fm.findFragmentByTag("mTab01");
        mTab02 = fm.findFragmentByTag("mTab02");
        mTab03 = fm.findFragmentByTag("mTab03");
        setSelect(0);
        getOptistShopInfo();
    }

    /**
     * Sends the detail query once from onCreate. Results arrive through the callback, which writes
     * straight into the views bound by initView, so this must run after initView.
     */
    private void getOptistShopInfo(){
        RequestParams params = new RequestParams();
        // optometrist_id comes from the launching intent and is sent as-is; a missing extra
        // therefore sends a null uid.
        params.addQueryStringParameter("uid",optometrist_id);
        // Longitude goes in location[0] and latitude in location[1], both read from the static
        // LocationBean.locationBean and turned into strings by concatenating with "". If that
        // static bean has not been set yet, this line throws.
        params.addQueryStringParameter("location[0]",LocationBean.locationBean.getLon() + "");
        params.addQueryStringParameter("location[1]",LocationBean.locationBean.getLat() + "");

        // The callback's parameter shadows the storeBean field, so inside success the unqualified
        // name means the fresh server result and the field is written explicitly at the end.
        HomeService.me.getShopDetail(ShopActivity.this, params, new BaseService.StoreShopCallBack<ShopInfoBean>() {
            @Override
            public void success(final ShopInfoBean storeBean) {
                // Stores the explanation text in static state on ShopInfoBean, where other code
                // can read it without holding this bean.
                ShopInfoBean.setShop_explains(storeBean.getShop_explain());
                // Name and address keep their layout text when the server returns null for them.
                if (storeBean.getShop_name() != null){
                    tv_shop_name.setText(storeBean.getShop_name());
                }
                if (storeBean.getWorking_position() != null){
                    tv_address.setText("工作地点：" + storeBean.getWorking_position());
                }

                // The first four photo URLs are handed to the loader without any check, so those
                // four slots are always attempted.
                imageLoader.displayImage(storeBean.getShop_price_1(), iv_shop_photo1);
                imageLoader.displayImage(storeBean.getShop_price_2(), iv_shop_photo2);
                imageLoader.displayImage(storeBean.getShop_price_3(), iv_shop_photo3);
                imageLoader.displayImage(storeBean.getShop_price_4(), iv_shop_photo4);
                // Slots 5 to 8 are made visible and loaded only when their URL is neither null nor
                // empty. For example, if only photo 5 has a URL, slot 5 is shown and slots 6 to 8
                // keep their layout visibility.
                if (storeBean.getShop_price_5() != null && !"".equals(storeBean.getShop_price_5())){
                    iv_shop_photo5.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(storeBean.getShop_price_5(), iv_shop_photo5);
                }
                if (storeBean.getShop_price_6() != null && !"".equals(storeBean.getShop_price_6())){
                    iv_shop_photo6.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(storeBean.getShop_price_6(), iv_shop_photo6);
                }
                if (storeBean.getShop_price_7() != null && !"".equals(storeBean.getShop_price_7())){
                    iv_shop_photo7.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(storeBean.getShop_price_7(), iv_shop_photo7);
                }
                if (storeBean.getShop_price_8() != null && !"".equals(storeBean.getShop_price_8())){
                    iv_shop_photo8.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(storeBean.getShop_price_8(), iv_shop_photo8);
                }
                // The extra photo row is hidden only when all four of URLs 5 to 8 are null; empty
                // strings do not count as missing in this check.
                if (storeBean.getShop_price_5() == null && storeBean.getShop_price_6() == null &&storeBean.getShop_price_7() == null && storeBean.getShop_price_8() == null){
                    ll_data_lv.setVisibility(View.GONE);
                }
                // The field is assigned only after the views are filled, and only then is the
                // first tab told to refresh. Tabs 2 and 3 are not notified here.
                ShopActivity.this.storeBean = storeBean;
                if (mTab01 != null) ((SubscribeOptoFragment) mTab01).notifyDataSetChanged();
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(ShopActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Resets shared state, reads the intent and binds every view and listener. onCreate relies on
     * it running before setSelect and the detail request.
     */
    private void initView(){
        // The placeholder bean lets map and photo clicks run before the request finishes; they
        // then see an empty bean.
        storeBean = new ShopInfoBean();
        // Empties the static list kept on ShopInfoBean, so entries from an earlier shop page are
        // cleared before this one loads.
        ShopInfoBean.getShopInfoBeans().clear();

        optometrist_id = getIntent().getStringExtra("optometrist_id");

        // Translucent status and navigation bars are requested only on API 19 (KITKAT) and later,
        // the first level that has these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        tv_tab_data1 = (TextView) findViewById(R.id.tv_tab_data1);
        tv_tab_data2 = (TextView) findViewById(R.id.tv_tab_data2);
        tv_tab_data3 = (TextView) findViewById(R.id.tv_tab_data3);

        iv_return = (LinearLayout) findViewById(R.id.iv_return);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_map = (TextView) findViewById(R.id.tv_map);
        iv_shop_photo1 = (ImageView) findViewById(R.id.iv_shop_photo1);
        iv_shop_photo2 = (ImageView) findViewById(R.id.iv_shop_photo2);
        iv_shop_photo3 = (ImageView) findViewById(R.id.iv_shop_photo3);
        iv_shop_photo4 = (ImageView) findViewById(R.id.iv_shop_photo4);
        iv_shop_photo5 = (ImageView) findViewById(R.id.iv_shop_photo5);
        iv_shop_photo6 = (ImageView) findViewById(R.id.iv_shop_photo6);
        iv_shop_photo7 = (ImageView) findViewById(R.id.iv_shop_photo7);
        iv_shop_photo8 = (ImageView) findViewById(R.id.iv_shop_photo8);

        ll_data_lv = (LinearLayout) findViewById(R.id.ll_data_lv);


        // Tab labels use the activity's onClick, which resets all tab colours before switching,
        // while header views use the separate clickListener.
        tv_tab_data1.setOnClickListener(this);
        tv_tab_data2.setOnClickListener(this);
        tv_tab_data3.setOnClickListener(this);
        iv_return.setOnClickListener(clickListener);
        iv_right.setOnClickListener(clickListener);
        tv_map.setOnClickListener(clickListener);

        iv_shop_photo1.setOnClickListener(clickListener);
        iv_shop_photo2.setOnClickListener(clickListener);
        iv_shop_photo3.setOnClickListener(clickListener);
        iv_shop_photo4.setOnClickListener(clickListener);
        iv_shop_photo5.setOnClickListener(clickListener);
        iv_shop_photo6.setOnClickListener(clickListener);
        iv_shop_photo7.setOnClickListener(clickListener);
        iv_shop_photo8.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View view) {
        // All three tabs are greyed first so that setSelect can highlight just the chosen one;
        // skipping this would leave earlier tabs highlighted too.
        resetTabs();

        switch (view.getId()){
            case R.id.tv_tab_data1 :
                setSelect(0);
                break;
            case R.id.tv_tab_data2 :
                setSelect(1);
                break;
            case R.id.tv_tab_data3 :
                setSelect(2);
                break;
        }

    }

    /**
     * Shows exactly one tab: every existing fragment is hidden in the same transaction, then the
     * chosen one is added on first use or shown again. The chosen label is set to white with green
     * text; the other labels keep whatever resetTabs or the layout gave them.
     */
    private void setSelect(int index){
        //1,获取一个FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        //2，开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        //3，先隐藏所有的fragment
        hideFragment(transaction);
        //4，判断index，然后显示每一个fragment
        switch (index) {
            case 0:
                if (mTab01 == null) {
                    //如果为null，则创建并添加到界面上
                    mTab01 = new SubscribeOptoFragment();
                    // The tag must match the name onCreate passes to findFragmentByTag, or a
                    // restored fragment would be missed and a duplicate added on top of it.
                    transaction.add(R.id.id_content, mTab01, "mTab01");
                } else {

                    //如果不为null，则显示出来
                    transaction.show(mTab01);
                }
                tv_tab_data1.setBackgroundColor(getResources().getColor(R.color.white));
                tv_tab_data1.setTextColor(getResources().getColor(R.color.textGreen));
                break;
            case 1:
                if (mTab02 == null) {
                    mTab02 = new StoreIntroFragment();
                    transaction.add(R.id.id_content, mTab02, "mTab02");
                } else {
                    transaction.show(mTab02);
                }
                tv_tab_data2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_tab_data2.setTextColor(getResources().getColor(R.color.textGreen));
                break;
            case 2:
                if (mTab03 == null) {
                    mTab03 = new SubscribeRuleFragment();
                    transaction.add(R.id.id_content, mTab03, "mTab03");
                } else {
                    transaction.show(mTab03);
                }
                tv_tab_data3.setBackgroundColor(getResources().getColor(R.color.white));
                tv_tab_data3.setTextColor(getResources().getColor(R.color.textGreen));
                break;


        }
        //5，一定要提交事务
        transaction.commit();
    }

    //先隐藏所有的Fragment
    private void hideFragment(FragmentTransaction transaction) {
        // Only fragments that already exist are hidden. Before any tab has been opened all three
        // are null, so the transaction only carries the add from setSelect.
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }

    }

    /**
     * Sets all three labels to the unselected grey background and black text; setSelect then
     * recolours one of them.
     */
    private void resetTabs() {
        tv_tab_data1.setBackgroundColor(getResources().getColor(R.color.backgroundGray));
        tv_tab_data2.setBackgroundColor(getResources().getColor(R.color.backgroundGray));
        tv_tab_data3.setBackgroundColor(getResources().getColor(R.color.backgroundGray));

        tv_tab_data1.setTextColor(getResources().getColor(R.color.sBlack));
        tv_tab_data2.setTextColor(getResources().getColor(R.color.sBlack));
        tv_tab_data3.setTextColor(getResources().getColor(R.color.sBlack));

    }

    /**
     * 创建分享弹窗
     */
    private void share() {
        // Inflated with no parent, so the popup's own size arguments below decide its layout
        // rather than any root layout parameters.
        View mMenuView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // The six option views are LinearLayouts despite their tv_ prefixes. All six share
        // onClickListener, which branches on their ids.
        LinearLayout tv_weixin_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin_friend);
        LinearLayout tv_sina = (LinearLayout) mMenuView.findViewById(R.id.tv_sina);
        LinearLayout tv_tab_message = (LinearLayout) mMenuView.findViewById(R.id.tv_tab_message);
        LinearLayout tv_qq = (LinearLayout) mMenuView.findViewById(R.id.tv_qq);
        LinearLayout tv_qq_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_qq_friend);
        LinearLayout tv_weixin = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin);
        tv_weixin_friend.setOnClickListener(onClickListener);
        tv_sina.setOnClickListener(onClickListener);
        tv_tab_message.setOnClickListener(onClickListener);
        tv_qq.setOnClickListener(onClickListener);
        tv_qq_friend.setOnClickListener(onClickListener);
        tv_weixin.setOnClickListener(onClickListener);

        // The popup fills the whole window and is focusable, so it receives touches and the back
        // key while shown.
        popShare = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popShare.setTouchable(true);
        popShare.setOutsideTouchable(true);
        popShare.setFocusable(true);
        // Tapping the full-screen background dismisses the popup. Option views that have their own
        // click listener handle their taps themselves, so those taps do not reach this handler.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popShare.dismiss();
            }
        });

    }

    /**
     * Maps each popup option to a share target. SMS, QQ, QZONE and SINA go through the share
     * library with umShareListener; the two Weixin options use WeixinShareUtlis instead and get no
     * callback here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_tab_message:
                    // The long promotional text is sent as the title and the short app name as the
                    // text, with url as the link.
                    new ShareAction(ShopActivity.this).setPlatform(SHARE_MEDIA.SMS)
                            .setCallback(umShareListener)
                            .withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withText("眼巴巴")
                            .withTargetUrl(url)
                            .share();
                    break;

                case R.id.tv_qq:
                    new ShareAction(ShopActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            .withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withText("眼巴巴")
                            .withTargetUrl(url)
                            .share();
                    break;

                case R.id.tv_weixin:
                    // The two Weixin options differ only in the boolean first argument: false for
                    // tv_weixin and true for tv_weixin_friend. The short name comes before the
                    // long text in this call, the reverse of the ShareAction order.
                    new WeixinShareUtlis(ShopActivity.this).share(false, url,
                            "眼巴巴", "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
                    break;

                case R.id.tv_weixin_friend:
                    new WeixinShareUtlis(ShopActivity.this).share(true, url,
                            "眼巴巴", "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
                    break;

                case R.id.tv_sina:
                    new ShareAction(ShopActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withText("眼巴巴")
                            .withTargetUrl(url)
                            .share();
                    break;

                case R.id.tv_qq_friend:
                    new ShareAction(ShopActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withText("眼巴巴")
                            .withTargetUrl(url)
                            .share();
                    break;
            }
        }
    };

    /**
     * Reports the outcome of the library shares with a toast that starts with the platform's name;
     * it is not used for the two Weixin paths.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ShopActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShopActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShopActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share library after the normal handling, so that
        // it can complete shares that return through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
