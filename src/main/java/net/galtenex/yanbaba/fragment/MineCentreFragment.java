/*
 * Builds the personal-center screen: rows and icons start other activities, the user's photo is
 * loaded, and a count from the server is shown as a badge. Tapping the photo opens a full-screen
 * popup with a larger copy, and tapping inside it closes it. Two receivers are registered in
 * onCreateView and unregistered in onDestroy. "READ_PERSON" refetches the count, and "PHOTO_SET"
 * redisplays the photo from UserBean.me. initView must run before getReadNumber and the
 * registrations, because it sets mContext, which both use.
 */
package net.galtenex.yanbaba.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.AfterSalesServiceAty;
import net.galtenex.yanbaba.activity.BalanceMoneyActivity;
import net.galtenex.yanbaba.activity.CheckRoundActivity;
import net.galtenex.yanbaba.activity.MyInfoActivity;
import net.galtenex.yanbaba.activity.MySubscribeActivity;
import net.galtenex.yanbaba.activity.MyWalletActivity;
import net.galtenex.yanbaba.activity.OptoCerfActivity;
import net.galtenex.yanbaba.activity.OptoDataActivity;
import net.galtenex.yanbaba.activity.SettingActivity;
import net.galtenex.yanbaba.base.BaseFragment;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.widget.CircleImageView;

import service.HandleService;

/**
 * 我的界面展示
 */
@SuppressLint("NewApi")
public class MineCentreFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlSubscribe;//预约
    private RelativeLayout rlBlance;//钱包
    private RelativeLayout rlAddress;//售后地址
    private RelativeLayout rlSetting;//设置
    private RelativeLayout rlMyInformation;//个人信息
    private ImageView ivNeedIcon;//预约需求图标
    private ImageView ivSubscribeIcon;//预约图标
    private ImageView ivEvaluateIcon;//评论图标
    private ImageView ivWalletIcon;//钱包图标
    private ImageView ivAddressIcon;//收货地址图标
    private ImageView ivSetIcon;//设置图标
    private ImageView ivInformation;//个人信息图标
    private CircleImageView ivUserIcon;//user图标
    /**
     * Opens CheckRoundActivity when tapped.
     */
    private RelativeLayout rlCheckRound;
    /**
     * Opens OptoDataActivity when tapped.
     */
    private RelativeLayout rlOptoData;

    /**
     * Hidden until a fetched pay_badge other than "0" arrives; it then shows that number.
     */
    private TextView tv_cerf_name;
    /**
     * Starts as ReadBean.me and is replaced by the object passed to each successful count
     * callback.
     */
    private ReadBean readBean;
    private RelativeLayout rlOptoCerf;

    /**
     * Used by both the header photo and the popup photo, so both fall back to default_icon for an
     * empty URI or a failed load.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context mContext;
    /**
     * Reads the photo from UserBean.me, unlike initView and showLargeImage, which read it from
     * CacheManager.
     */
    BroadcastReceiver setPhotoReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserBean userBean= UserBean.me;
            imageLoader.displayImage(userBean.getPhoto(), ivUserIcon, options);
        }
    };
    private View view;
    /**
     * The cached user at the time the view was built; it is read only in initView to load the
     * photo.
     */
    private UserBean userBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the layout params from the
        // parent apply.
        view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        initView();
        // Relies on mContext, which initView has just set.
        getReadNumber();
        IntentFilter filters = new IntentFilter("PHOTO_SET");
        IntentFilter intentFilter = new IntentFilter("READ_PERSON");
        // Both registrations use the activity context and are undone in onDestroy.
        mContext.registerReceiver(broadcastReceiver,intentFilter);
        mContext.registerReceiver(setPhotoReceiver,filters);
        return view;

    }

    private void initView() {
        mContext = getActivity();
        userBean = CacheManager.userInfo.get(mContext);
        readBean = ReadBean.me;
        imageLoader = ImageLoader.getInstance();
        // getInstance returns the same Universal Image Loader singleton, so this is the same
        // loader as imageLoader.
        imageLoaderPop = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ivNeedIcon = (ImageView) view.findViewById(R.id.iv_need_icon);
        ivSubscribeIcon = (ImageView) view.findViewById(R.id.iv_subscribe_icon);
        rlSubscribe = (RelativeLayout) view.findViewById(R.id.rl_subscribe);
        rlBlance = (RelativeLayout) view.findViewById(R.id.rl_balance);

        rlOptoData = (RelativeLayout) view.findViewById(R.id.rl_optodata);

        rlCheckRound = (RelativeLayout) view.findViewById(R.id.rl_checkRound);
        rlOptoCerf = (RelativeLayout) view.findViewById(R.id.rl_optoCerf);
        ivEvaluateIcon = (ImageView) view.findViewById(R.id.iv_evaluate_icon);
        ivWalletIcon = (ImageView) view.findViewById(R.id.iv_wallet_icon);
        ivAddressIcon = (ImageView) view.findViewById(R.id.iv_address_icon);
        rlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
        ivSetIcon = (ImageView) view.findViewById(R.id.iv_set_icon);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        ivUserIcon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
        ivInformation = (ImageView) view.findViewById(R.id.iv_information);
        rlMyInformation = (RelativeLayout) view.findViewById(R.id.rl_my_information);

        tv_cerf_name = (TextView) view.findViewById(R.id.tv_cerf_name);
        //加载用户图标
        if (userBean.getPhoto() != null || !"".equals(userBean.getPhoto())){
            // An empty or failed URI shows default_icon through options.
            imageLoader.displayImage(userBean.getPhoto(),ivUserIcon,options);
        }
        ivUserIcon.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlSubscribe.setOnClickListener(this);
        rlMyInformation.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlBlance.setOnClickListener(this);
        rlCheckRound.setOnClickListener(this);
        rlOptoCerf.setOnClickListener(this);
        rlOptoData.setOnClickListener(this);
        // The wallet icon opens MyWalletActivity, while the balance row opens
        // BalanceMoneyActivity.
        ivWalletIcon.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_user_icon:
                // Builds a new popup on every tap, so pop is non-null before showAtLocation even
                // after an earlier dismiss set it to null.
                showLargeImage();
                pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_address:
                Intent intent = new Intent(mContext, AfterSalesServiceAty.class);
                startActivity(intent);
                break;
            case R.id.rl_subscribe:
                Intent intentSubscribe = new Intent(mContext, MySubscribeActivity.class);
                startActivity(intentSubscribe);
                break;
            case R.id.rl_my_information:
                Intent intentInfo = new Intent(mContext, MyInfoActivity.class);
                // Marks this launch as coming from the personal center.
                intentInfo.putExtra("PersonCenter","1");
                startActivity(intentInfo);
                break;
            case R.id.rl_balance:
                Intent intentBlance = new Intent(mContext, BalanceMoneyActivity.class);
                startActivity(intentBlance);
                break;

            case R.id.rl_optoCerf:
                Intent intentChooseOpto = new Intent(mContext, OptoCerfActivity.class);
                startActivity(intentChooseOpto);
                break;

            case R.id.rl_checkRound:
                Intent intentRound = new Intent(mContext, CheckRoundActivity.class);
                startActivity(intentRound);
                break;

            case R.id.iv_wallet_icon:
                startActivity(new Intent(mContext, MyWalletActivity.class));
                break;

            case R.id.rl_optodata:
                Intent intentOpto = new Intent(mContext, OptoDataActivity.class);
                startActivity(intentOpto);
                break;

            case R.id.rl_setting:
                Intent intentSetting = new Intent(mContext, SettingActivity.class);
                startActivity(intentSetting);
                break;
        }
    }
    /**
     * 获取数量
     */
    private void getReadNumber() {
        // Sends the cached user id and a fixed server_side value to the count service.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
        params.addQueryStringParameter("server_side", "common ");
        HandleService.me.getReadNumber(mContext,
                params, new BaseService.ReadNumberCallBack() {

                    @Override
                    public void success(ReadBean reBean) {

                        readBean = reBean;
                        // A count of "0" leaves the badge as it was; any other value makes it
                        // visible with that text.
                        if (!readBean.getPay_badge().equals("0")){
                            tv_cerf_name.setVisibility(View.VISIBLE);
                            tv_cerf_name.setText(readBean.getPay_badge());

                        }

                    }

                    @Override
                    public void faile(String errMsg) {

                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreateView.
        mContext.unregisterReceiver(broadcastReceiver);
        mContext.unregisterReceiver(setPhotoReceiver);
    }

    /**
     * Any "READ_PERSON" broadcast refetches the badge count.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReadNumber();
        }
    };
    //点击头像展示pop
    PopupWindow pop;
    ImageView iv_hard_large;
    private ImageLoader imageLoaderPop;
    /**
     * Inflates head_photo into a full-screen, focusable popup and loads the cached user's photo
     * into it. The caller shows the popup, and a tap on the image or on the surrounding view
     * closes it.
     */
    private void showLargeImage() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_photo,
                null);
        // Full width and height with focus, so the popup covers the screen and takes input until
        // dismissed.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        iv_hard_large = (ImageView) view.findViewById(R.id.iv_hard_large);
        imageLoaderPop.displayImage(CacheManager.userInfo.get(mContext).getPhoto(),iv_hard_large,options);
        iv_hard_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a second tap harmless once the first has dismissed and
                // cleared pop.
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
    }
}
