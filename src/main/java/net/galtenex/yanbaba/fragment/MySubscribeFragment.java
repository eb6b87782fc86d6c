/*
 * Shows one of two list fragments at a time inside this fragment's container fl_subscribe_list,
 * and colors the two tab labels to mark which one is showing. Taps on the labels, the first setup
 * in onActivityCreated and a "SUBSCRIBE" broadcast all go through setSelect. setSelect hides both
 * lists and then adds or shows the chosen one. The lists belong to the FragmentManager this
 * fragment is attached to and carry fixed tags, so a recreated screen finds the restored lists by
 * tag before it creates new ones.
 */
package net.galtenex.yanbaba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseFragment;

/**
 * 我的预约：待服务（NoSubsribeFragment）和已服务（HadSubsribeFragment）两个列表，顶部两个按钮切换。
 * 这一版支持库的Fragment没有子FragmentManager，两个列表加在宿主Activity的FragmentManager里，
 * 放进本Fragment自己的容器fl_subscribe_list。
 */
public class MySubscribeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The two lists are added and later looked up under these tags, so a restored list is reused
     * rather than added a second time.
     */
    private static final String TAG_NO = "NoSubsribeFragment";
    private static final String TAG_HAD = "HadSubsribeFragment";
    private View view;
    private TextView tvNoSubscribe;
    private TextView tvHadSubscribe;
    /**
     * Each list stays null until it is first selected or found by tag; setSelect treats null as
     * not yet added.
     */
    private Fragment noSubscribeList;
    private Fragment hadSubscribeList;

    /** 支付成功（SUBSCRIBE）：订单在已服务列表里，切到该列表；同时发出的ORDER_PAY让它重新加载 */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSelect(1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_subscribe, null);
        tvNoSubscribe = (TextView) view.findViewById(R.id.tv_no_subscribe);
        tvHadSubscribe = (TextView) view.findViewById(R.id.tv_had_subscribe);
        tvNoSubscribe.setOnClickListener(this);
        tvHadSubscribe.setOnClickListener(this);
        // The receiver is registered on the hosting activity and removed from it in onDestroy;
        // until then a "SUBSCRIBE" broadcast switches to the second list.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("SUBSCRIBE"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 视图已放进宿主的布局，列表的容器此时才能被找到；重建时沿用已恢复的列表
        noSubscribeList = getFragmentManager().findFragmentByTag(TAG_NO);
        hadSubscribeList = getFragmentManager().findFragmentByTag(TAG_HAD);
        // The first list is the default; when both lists were restored, the first is shown and the
        // second hidden.
        setSelect(0);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_subscribe:
                setSelect(0);
                break;
            case R.id.tv_had_subscribe:
                setSelect(1);
                break;
        }
    }

    /** 第一次选中时创建并添加，之后只显示或隐藏 */
    private void setSelect(int index) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every existing list is hidden first, so only the chosen one ends up visible, whichever
        // list was showing before.
        if (noSubscribeList != null) {
            transaction.hide(noSubscribeList);
        }
        if (hadSubscribeList != null) {
            transaction.hide(hadSubscribeList);
        }
        if (index == 0) {
            // A list is created and added with its tag on its first selection. For example,
            // setSelect(0) and then setSelect(1) add both lists, and a later setSelect(0) only
            // hides the second and shows the first.
            if (noSubscribeList == null) {
                noSubscribeList = new NoSubsribeFragment();
                transaction.add(R.id.fl_subscribe_list, noSubscribeList, TAG_NO);
            } else {
                transaction.show(noSubscribeList);
            }
        } else {
            if (hadSubscribeList == null) {
                hadSubscribeList = new HadSubsribeFragment();
                transaction.add(R.id.fl_subscribe_list, hadSubscribeList, TAG_HAD);
            } else {
                transaction.show(hadSubscribeList);
            }
        }
        transaction.commit();
        // The tab colors change at once, while the manager applies the committed transaction
        // later.
        setTab(tvNoSubscribe, index == 0);
        setTab(tvHadSubscribe, index == 1);
    }

    private void setTab(TextView tab, boolean selected) {
        tab.setBackgroundColor(getResources().getColor(selected ? R.color.white : R.color.backgroundGray));
        tab.setTextColor(getResources().getColor(selected ? R.color.textGreen : R.color.sBlack));
    }
}
