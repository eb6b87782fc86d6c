/*
 * Lists glasses shops (StoreBean) in item_find_store rows with icon, name, address and distance.
 * The caller can swap in a new list through setData, which also asks the list view to redraw. Rows
 * are recycled with a ViewHolder kept in each view's tag.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.StoreBean;

/**
 * 眼镜店列表适配器
 */
public class FindStoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StoreBean> mList;
    /**
     * Built once per adapter when the field is initialised. The default icon covers empty or
     * failed icon addresses, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true).build();

    public FindStoreAdapter(Context context, ArrayList<StoreBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * 换成过滤后的列表
     */
    public void setData(ArrayList<StoreBean> mList) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up after the next notify.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so the constructor and setData must be given a non-null
        // list.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_find_store, null);
            holder.iv_store_icon = (ImageView) convertView.findViewById(R.id.iv_store_icon);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreBean bean = mList.get(position);
        ImageLoader.getInstance().displayImage(bean.getIconUrl(), holder.iv_store_icon, options);
        holder.tv_store_name.setText(bean.getStoreName());
        holder.tv_store_address.setText(bean.getStoreAdrees());
        // A null or empty distance leaves the field blank; otherwise "km" is appended, e.g. "1.5"
        // becomes "1.5km".
        holder.tv_distance.setText(TextUtils.isEmpty(bean.getDistance()) ? "" : bean.getDistance() + "km");
        return convertView;
    }

    class ViewHolder {
        ImageView iv_store_icon;
        TextView tv_store_name;
        TextView tv_store_address;
        TextView tv_distance;
    }
}
