package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.CreatBean;

/**
 * 附近验光师：按距离列出
 */
public class NearbyOptoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CreatBean> list;
    private DisplayImageOptions options;

    public NearbyOptoAdapter(Context context, ArrayList<CreatBean> list) {
        this.context = context;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_opto_row, null);
        }
        CreatBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_avatar), options);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(bean.getShop_name());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.getWorking_position());
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        tv_distance.setVisibility(View.VISIBLE);
        tv_distance.setText(bean.getDistance() + "km");
        return convertView;
    }
}
