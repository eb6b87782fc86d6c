package net.galtenex.yanbaba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.FindOptometristActivity;
import net.galtenex.yanbaba.activity.FindStoreActivity;
import net.galtenex.yanbaba.activity.MyNeed2Activity;
import net.galtenex.yanbaba.activity.NearbyOptometristActivity;
import net.galtenex.yanbaba.activity.OptistDeatilTwoActivity;
import net.galtenex.yanbaba.base.BaseFragment;
import net.galtenex.yanbaba.zxing.activity.CaptureActivity;

/**
 * 首页: search and scan for optometrists, nearby optometrists, optical shops, publishing a need, and
 * the Q&A corner below them.
 */
public class FindOptometristFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_optometrist, container, false);
        int[] ids = {R.id.tv_scan, R.id.tv_search, R.id.tv_nearby, R.id.tv_store, R.id.tv_need};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /**
     * The Q&A corner fills the rest of the tab; it goes with the tab's view when MainActivity hides it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_consult, new ConsultCentreFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                break;
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), FindOptometristActivity.class));
                break;
            case R.id.tv_nearby:
                startActivity(new Intent(getActivity(), NearbyOptometristActivity.class));
                break;
            case R.id.tv_store:
                startActivity(new Intent(getActivity(), FindStoreActivity.class));
                break;
            case R.id.tv_need:
                startActivity(new Intent(getActivity(), MyNeed2Activity.class));
                break;
        }
    }

    /**
     * A scanned code is the optometrist's id, as in FindOptometristActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), OptistDeatilTwoActivity.class);
            intent.putExtra("optometrist_id", data.getExtras().getString("result"));
            startActivity(intent);
        }
    }
}
