/*
 * Shows one order's review page built from intent extras. It either shows an existing review
 * read-only or lets the user rate three aspects and write text. initView fills the views and
 * chooses the mode from evaluate_state. onClick checks the text before commitAppraise sends the
 * order id, text and three ratings through PersonCenterService, then broadcasts two intents and
 * closes on success.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.widget.CircleImageView;

import service.PersonCenterService;

/**
 * 评论页面
 */
public class MyEvaluteActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvStoreName;
    private TextView tvName;
    private TextView tvGrad;
    private TextView tvItem;
    private LinearLayout llPay;
    private TextView tvMoney;
    private EditText etContent;
    private TextView tvCommit;
    private LinearLayout ivReturn;
    private CircleImageView ivIcon;
    private TextView tvServiceItem;
    /**
     * Rebuilt on each submit, so an earlier attempt's parameters never carry over.
     */
    private RequestParams params;
    private String orderId;
    private String content;
    private String discuss_sbumit_date;
    private TextView tv_time;
    /**
     * The three bars map to level0/level_0, level1/level_1 and level2/level_2, both when showing a
     * saved review and when submitting.
     */
    RatingBar comment_item_time;
    RatingBar comment_item_quality;
    RatingBar comment_item_manner;
    TextView tvDiscuss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evalute);
        initView();
    }

    private void initView() {
        comment_item_time = (RatingBar) findViewById(R.id.comment_item_time);
        comment_item_quality = (RatingBar) findViewById(R.id.comment_item_quality);
        comment_item_manner = (RatingBar) findViewById(R.id.comment_item_manner);
        ivReturn = (LinearLayout) findViewById(R.id.iv_return);
        ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvGrad = (TextView) findViewById(R.id.tv_grad);
        tvItem = (TextView) findViewById(R.id.tv_item);
        tvServiceItem = (TextView) findViewById(R.id.tv_service_item);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tvDiscuss = (TextView) findViewById(R.id.content);
//        显示图片的配置
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The default icon stands in for an empty photo URI or a failed load, and images are
        // cached in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true)
                .build();
        Intent intent = getIntent();
        String photo = intent.getStringExtra("photo");
        String name = intent.getStringExtra("name");
        String shopName = intent.getStringExtra("shopName");
        String service_name = intent.getStringExtra("service_name");
        // The extra keys, including "pricte" and "discuss_sbumit_date", must match the launching
        // code exactly or the values come back null.
        String pricte = intent.getStringExtra("pricte");
        orderId = intent.getStringExtra("orderId");
        String evaluate_state = intent.getStringExtra("evaluate_state");
        String discuss = intent.getStringExtra("discuss");
        discuss_sbumit_date = intent.getStringExtra("discuss_sbumit_date");
        String level0 = intent.getStringExtra("level0");
        String level1 = intent.getStringExtra("level1");
        String level2 = intent.getStringExtra("level2");
        tvMoney.setText(pricte);
        tvName.setText(name);
        tvStoreName.setText(shopName);
        imageLoader.displayImage(photo, ivIcon, options);
        // Splits on single spaces and joins with "+", so "A B C" becomes "A+B+C", and "A  B" gives
        // an empty item and becomes "A++B". service_name must be non-null.
        String[] service_names = service_name.split(" ");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < service_names.length; i++) {
            stringBuffer.append(service_names[i]);
            stringBuffer.append("+");
        }
        // Drops the trailing "+" left by the loop. An empty service_name splits to one empty item,
        // so the buffer holds just "+" and the label becomes "".
        tvServiceItem.setText(stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "");
//        标记是否已经评论
        if (evaluate_state.equals("1")) {
            tvCommit.setVisibility(View.GONE);
            comment_item_time.setIsIndicator(true);
            comment_item_quality.setIsIndicator(true);
            comment_item_manner.setIsIndicator(true);
            // Each saved rating is applied only when its string is non-empty, and it must parse
            // with Float.parseFloat.
            if (null != level0 && !"".equals(level0)) {
                comment_item_time.setRating(Float.parseFloat(level0));
            }
            if (null != level1 && !"".equals(level1)) {
                comment_item_quality.setRating(Float.parseFloat(level1));
            }
            if (null != level2 && !"".equals(level2)) {
                comment_item_manner.setRating(Float.parseFloat(level2));
            }
            tvDiscuss.setVisibility(View.VISIBLE);
            tvDiscuss.setText(discuss);
            // The input box stays visible but cannot be focused, so a reviewed order cannot be
            // edited.
            etContent.setFocusable(false);
            // Only the first 10 characters of the submit date go into the time label. The string
            // must be at least 10 characters long or substring throws.
            tv_time.setText(discuss_sbumit_date.substring(0, 10));
        } else {
            // In the editable mode the bars accept user input and the saved-review text is hidden.
            comment_item_time.setIsIndicator(false);
            comment_item_quality.setIsIndicator(false);
            comment_item_manner.setIsIndicator(false);
            tvDiscuss.setVisibility(View.GONE);
        }
        tvCommit.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // Trimmed first, so text made only of whitespace counts as empty and gets the
                // toast instead of a request.
                content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    commitAppraise();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }

    private void commitAppraise() {
        params = new RequestParams();
        params.addQueryStringParameter("order_id", orderId);
        params.addQueryStringParameter("discuss", content);
        // The float rating is sent as text, for example 4 stars as "4.0" and three and a half as
        // "3.5".
        params.addQueryStringParameter("level_0", comment_item_time.getRating() + "");
        params.addQueryStringParameter("level_1", comment_item_quality.getRating() + "");
        params.addQueryStringParameter("level_2", comment_item_manner.getRating() + "");
        PersonCenterService.me.issueAppraise(this, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                // On success, two broadcasts with actions "ORDER_PAY" and "APPRAISE_SUCCESS" go
                // out before the toast and finish.
                sendBroadcast(new Intent("ORDER_PAY"));
                sendBroadcast(new Intent("APPRAISE_SUCCESS"));
                Toast.makeText(MyEvaluteActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void erro() {
            }
        });
    }
}
