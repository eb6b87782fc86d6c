package net.galtenex.yanbaba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.AddressListActivity;
import net.galtenex.yanbaba.activity.GetPayDetailActivity;
import net.galtenex.yanbaba.activity.SystemMessagActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.HandleService;

/**
 * 消息界面：订单提醒、系统消息、通讯录
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    private TextView tv_order_badge;
    private TextView tv_system_badge;
    private int orderNumber;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mContext = getActivity();
        tv_order_badge = (TextView) view.findViewById(R.id.tv_order_badge);
        tv_system_badge = (TextView) view.findViewById(R.id.tv_system_badge);
        view.findViewById(R.id.rl_order_message).setOnClickListener(this);
        view.findViewById(R.id.rl_system_message).setOnClickListener(this);
        view.findViewById(R.id.rl_address_list).setOnClickListener(this);
        showBadge(ReadBean.me);
        getReadNumber();
        mContext.registerReceiver(readReceiver, new IntentFilter("READ_NUMBER"));
        mContext.registerReceiver(newMessageReceiver, new IntentFilter("READ_NUMBER_TWO"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(readReceiver);
        mContext.unregisterReceiver(newMessageReceiver);
    }

    private void getReadNumber() {
        RequestParams params = new RequestParams();
        if (CacheManager.userInfo.get(mContext).getUserId() != null) {
            params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
        }
        params.addQueryStringParameter("server_side", "common ");
        HandleService.me.getReadNumber(mContext, params, new BaseService.ReadNumberCallBack() {
            @Override
            public void success(ReadBean result) {
                if (isAdded()) {
                    showBadge(result);
                }
            }

            @Override
            public void faile(String failReason) {
            }
        });
    }

    private void showBadge(ReadBean readBean) {
        orderNumber = count(readBean.getOrder_badge());
        setBadge(tv_order_badge, orderNumber);
        setBadge(tv_system_badge, count(readBean.getSystem_badge()));
    }

    private int count(String badge) {
        return badge == null ? 0 : Integer.parseInt(badge);
    }

    private void setBadge(TextView badge, int number) {
        if (number > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(number + "");
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 订单提醒被读（isRead2 为 true）减一，否则加一
     */
    private BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderNumber = intent.getBooleanExtra("isRead2", true) ? Math.max(orderNumber - 1, 0) : orderNumber + 1;
            setBadge(tv_order_badge, orderNumber);
        }
    };

    /**
     * 收到推送后重新获取未读数
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReadNumber();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_message:
                startActivity(new Intent(mContext, GetPayDetailActivity.class));
                break;
            case R.id.rl_system_message:
                startActivity(new Intent(mContext, SystemMessagActivity.class));
                break;
            case R.id.rl_address_list:
                startActivity(new Intent(mContext, AddressListActivity.class));
                break;
        }
    }
}
