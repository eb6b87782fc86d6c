/*
 * Shows one transaction's details, passed in through Intent extras, and offers to share a fixed
 * invitation message. onCreate puts a share icon in the title bar and then initView fills the
 * views from the extras. The first tap on that icon calls share() to build the popup, which later
 * taps reuse. Each popup entry goes to one click listener that picks the share route by view id.
 * Results of the share SDK come back through umShareListener and onActivityResult.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.util.WeixinShareUtlis;
import net.galtenex.yanbaba.widget.CircleImageView;

/**
 * 交易详情
 */

public class DealDetailsActivity extends BaseActivity {

    /**
     * The view names do not match their layout ids: tv_money is bound to tv_name, tv_serviceName
     * to tv_phone, tv_pay to tv_email, and tv_money2 to tv_money.
     */
    private TextView tv_money,tv_serviceName,tv_pay,tv_money2;

    private CircleImageView iv_user_icon;
    private String url = "http://www.app-site.example/weixin/login/share";
    /**
     * Null until the first share tap, then built once by share() and shown again on later taps.
     */
    private PopupWindow popShare;

    private String[] service_names;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        setTitle("交易详情", "", false, R.mipmap.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share() must run before showAtLocation, because it is what assigns popShare.
                if (popShare == null) {
                    share();
                    popShare.showAtLocation(v,Gravity.CENTER,0,0);
                } else {
                    popShare.showAtLocation(v,Gravity.CENTER,0,0);
                }
            }
        });
        initView();
    }

    private void initView() {
        tv_money = (TextView) findViewById(R.id.tv_name);
        tv_serviceName = (TextView) findViewById(R.id.tv_phone);
        tv_pay = (TextView) findViewById(R.id.tv_email);
        tv_money2 = (TextView) findViewById(R.id.tv_money);
        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        Intent intent = getIntent();
        String avatar = intent.getStringExtra("avatar");
        String pay_money = intent.getStringExtra("pay_money");
        String pay_type = intent.getStringExtra("pay_type");
        String service_name = intent.getStringExtra("service_name");

        payType = intent.getStringExtra("payType");
        // The payType extra must hold an integer string; if it is missing or not numeric, parseInt
        // throws and the screen does not open.
        int tempPayType = Integer.parseInt(payType);
        // Only type 1 gets a plus sign, and types 0, 2 and 3 get a minus: pay_money "20" with
        // payType "1" shows "+20", and with "3" shows "-20". Any other type leaves tv_money2 with
        // its layout text.
        switch (tempPayType) {
            case 0:
                tv_money2.setText("-"+pay_money);
                break;
            case 1:
                tv_money2.setText("+"+pay_money);
                break;
            case 2:
                tv_money2.setText("-"+pay_money);
                break;
            case 3:
                tv_money2.setText("-"+pay_money);
                break;
        }


        ImageLoader imageLoader = ImageLoader.getInstance();
        //显示图片的配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // An empty avatar URI, or a failed load, shows default_icon; loaded images are cached in
        // memory and on disc.
        imageLoader.displayImage(avatar, iv_user_icon, options);

       // tv_money shows the bare amount, while tv_money2 above carries the sign.
       tv_money.setText(pay_money);
       tv_pay.setText(pay_type);
       tv_serviceName.setText(service_name);

    }

    /**
     * Inflates the share menu, routes all six entries to onClickListener, and wraps the menu in a
     * full-screen, focusable popup.
     */
    private void share() {
        View mMenuView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        LinearLayout
                tv_weixin_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin_friend),
                tv_sina = (LinearLayout) mMenuView.findViewById(R.id.tv_sina),
                tv_tab_message = (LinearLayout) mMenuView.findViewById(R.id.tv_tab_message),
                tv_qq = (LinearLayout) mMenuView.findViewById(R.id.tv_qq),
                tv_qq_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_qq_friend),
                tv_weixin = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin);

        tv_weixin_friend.setOnClickListener(onClickListener);
        tv_sina.setOnClickListener(onClickListener);
        tv_tab_message.setOnClickListener(onClickListener);
        tv_qq.setOnClickListener(onClickListener);
        tv_qq_friend.setOnClickListener(onClickListener);
        tv_weixin.setOnClickListener(onClickListener);

        // 创建PopupWindow对象
        popShare = new PopupWindow(mMenuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                true);
        popShare.setTouchable(true);
        popShare.setOutsideTouchable(true);
        popShare.setFocusable(true);
        // 点空白处销毁
        mMenuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                popShare.dismiss();
            }
        });
    }

    /**
     * Dispatches on the id of the tapped entry. Four entries go through ShareAction with
     * umShareListener, and the two Weixin entries go through WeixinShareUtlis, whose results never
     * reach umShareListener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_sina:

                    new ShareAction(DealDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withTitle("眼巴巴")
                            .withText("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withTargetUrl(url)
                            .share();

                    break;
                case R.id.tv_qq:
                    new ShareAction(DealDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            .withTitle("眼巴巴")
                            .withText("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withTargetUrl(url)
                            .share();
                    break;
                case R.id.tv_weixin:
                    // Passing false here and true for tv_weixin_friend is the only difference
                    // between the two Weixin entries.
                    new WeixinShareUtlis(context).share(false, url, "眼巴巴",
                            "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
                    break;
                case R.id.tv_weixin_friend:
                    new WeixinShareUtlis(context).share(true, url, "眼巴巴",
                            "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
                    break;
                case R.id.tv_tab_message:
                    new ShareAction(DealDetailsActivity.this).setPlatform(SHARE_MEDIA.SMS)
                            .setCallback(umShareListener)
                            .withTitle("眼巴巴")
                            .withText("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withTargetUrl(url)
                            .share();
                    break;
                case R.id.tv_qq_friend:
                    // The tv_qq_friend entry shares to QZONE, not to a QQ chat.
                    new ShareAction(DealDetailsActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withTitle("眼巴巴")
                            .withText("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
                            .withTargetUrl(url)
                            .share();
                    break;


            }
        }
    };

    /**
     * Reports each ShareAction outcome as a short toast that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DealDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DealDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DealDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on to UMShareAPI so the share SDK can complete flows that return
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
