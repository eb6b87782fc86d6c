/*
 * Shows the shop description held statically in ShopInfoBean, or a placeholder text when it is
 * null or empty. The value is read when the view is created and again each time the fragment is
 * unhidden, so a description loaded after creation appears the next time the fragment is shown.
 */
package net.galtenex.yanbaba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.ShopInfoBean;

/**
 * 店铺介绍（ShopInfoBean.getShop_explains()）
 */
public class StoreIntroFragment extends Fragment {
    private TextView tv_store_intro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_intro, container, false);
        tv_store_intro = (TextView) view.findViewById(R.id.tv_store_intro);
        showIntro();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showIntro();
        }
    }

    private void showIntro() {
        String explain = ShopInfoBean.getShop_explains();
        tv_store_intro.setText(explain == null || "".equals(explain) ? "暂无介绍" : explain);
    }
}
