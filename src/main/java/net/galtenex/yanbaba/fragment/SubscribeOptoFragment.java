/*
 * Lists the shop's optometrists from ShopInfoBean's static list and opens the detail screen for
 * the one tapped. notifyDataSetChanged copies that list into mList. It may run before the view
 * exists, since it only notifies the adapter when one is present, and onCreateView calls it again
 * once the adapter is set. Each row shows an avatar, name, nickname and booking status.
 */
package net.galtenex.yanbaba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.OptistDeatilTwoActivity;
import net.galtenex.yanbaba.bean.ShopInfoBean;

/**
 * 店铺的验光师，点击进入验光师详情预约
 */
public class SubscribeOptoFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * A private copy that both the adapter and item clicks read, so a clicked position matches the
     * row shown.
     */
    private ArrayList<ShopInfoBean> mList = new ArrayList<>();
    private OptoAdapter adapter;
    /**
     * Rows with no avatar address or a failed image load show the default icon; images are cached
     * in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_opto, container, false);
        ListView lv_opto = (ListView) view.findViewById(R.id.lv_opto);
        // The empty view takes the list's place while mList has no entries.
        lv_opto.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new OptoAdapter();
        lv_opto.setAdapter(adapter);
        lv_opto.setOnItemClickListener(this);
        notifyDataSetChanged();
        return view;
    }

    /**
     * 店铺详情加载后刷新（ShopInfoBean.getShopInfoBeans()）
     */
    public void notifyDataSetChanged() {
        // Clearing before adding replaces the previous entries, so repeated refreshes do not
        // append duplicates.
        mList.clear();
        mList.addAll(ShopInfoBean.getShopInfoBeans());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OptistDeatilTwoActivity.class);
        intent.putExtra("optometrist_id", mList.get(position).getOptistId());
        startActivity(intent);
    }

    class OptoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is set again below, so no values from an
            // earlier row remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_opto, parent, false);
            }
            // Only a reservation status of exactly "1" shows the available label; any other value,
            // null included, shows the fully booked label.
            ShopInfoBean bean = mList.get(position);
            ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_avatar), options);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
            ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(bean.getNickname());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText("1".equals(bean.getReservation_status()) ? "可预约" : "已约满");
            return convertView;
        }
    }
}
