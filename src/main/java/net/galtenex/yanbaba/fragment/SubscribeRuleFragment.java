/*
 * Shows a fixed layout with the booking rules and nothing else; the view is inflated without being
 * attached to the container, as a fragment's view must be.
 */
package net.galtenex.yanbaba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.galtenex.yanbaba.R;

/**
 * 预约规则
 */
public class SubscribeRuleFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_rule, container, false);
    }
}
