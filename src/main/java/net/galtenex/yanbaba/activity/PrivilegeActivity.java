/*
 * Lists the coupons available for an optometrist and lets the user pick one to pay with. initView
 * reads the optometrist id from the intent and binds an empty list to the adapter, and getCoupon
 * then fills that same list from PersonCenterService. Tapping a row records its index, and the
 * title bar's confirm button opens SafetyPayActivity with the selected coupon's price and id, or
 * shows a toast when the list is empty.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.PrivilegeAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

//使用优惠券
public class PrivilegeActivity extends BaseActivity {

    private ListView lv_need;// mListview
    private PrivilegeAdapter adapter; // mListview的适配器
    /**
     * The activity creates this list and shares it with the adapter, and getCoupon clears and
     * refills it in place so the adapter shows the new items.
     */
    private ArrayList<OptoCerfBean> mList;// mListview的数据源

    private RequestParams params;
    //验光师id
    private String optometrist_id;
    /**
     * This is the index into mList of the chosen coupon. It starts at 0, so confirming without
     * tapping any row sends the first coupon.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privile);
        setTitle("使用验光劵", "确定", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交优惠券
                if (mList.size() == 0) {
                    Toast.makeText(PrivilegeActivity.this, "没有可用的优惠券", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PrivilegeActivity.this, SafetyPayActivity.class);
                    intent.putExtra("coupon_price", mList.get(selectedPosition).getCoupon_price());
                    intent.putExtra("coupon_id", mList.get(selectedPosition).getId());
                    startActivity(intent);
                }
            }
        });
        // initView must run before getCoupon, because it creates mList and the adapter and reads
        // the optometrist_id that the request sends.
        initView();
        getCoupon();
    }

    private void getCoupon() {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(this).getUserId());
        // The optometrist id is sent under the key optist_id, and it is null if the launching
        // intent had no such extra.
        params.addQueryStringParameter("optist_id", optometrist_id);
        PersonCenterService.me.getCoupon(PrivilegeActivity.this, params, new BaseService.CouponCallBack() {
            @Override
            public void success(ArrayList<OptoCerfBean> result) {
                // The list is replaced rather than appended to, so after a repeated call only the
                // latest result remains.
                mList.clear();
                mList.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faile(String failReason) {
                // On failure the list keeps its previous contents, and the reason is shown as
                // received.
                Toast.makeText(PrivilegeActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        Intent intent = getIntent();
        //获取验光师id
        optometrist_id = intent.getStringExtra("optometrist_id");
        lv_need = (ListView) findViewById(R.id.lv_need);
        adapter = new PrivilegeAdapter(lv_need, mList, this);
        lv_need.setAdapter(adapter);
        // Single-choice mode lets only one row be checked at a time.
        lv_need.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_need.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last tapped index is kept, so tapping the third row sets it to 2, and the
                // adapter is then refreshed.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
