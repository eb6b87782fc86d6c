/*
 * Binds a list of DiscussBean reviews to item_evaluate rows, loading each avatar through the
 * shared ImageLoader and filling the nickname, date and review text. A ViewHolder stored in each
 * row's tag saves the view lookups when a row is recycled. The showFull flag is fixed at
 * construction and is read on every bind.
 */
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
import net.galtenex.yanbaba.bean.DiscussBean;

/**
 * 评价列表：头像、昵称、日期、评价内容
 */
public class EvaluteAdapter extends BaseAdapter {
    private ArrayList<DiscussBean> list;
    private Context context;
    /**
     * true shows each review in full, false cuts it to two lines.
     */
    private boolean showFull;
    /**
     * Image options shared by every row: the default icon stands in for an empty or failed avatar
     * address, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public EvaluteAdapter(ArrayList<DiscussBean> list, Context context, boolean showFull) {
        this.list = list;
        this.context = context;
        this.showFull = showFull;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_evaluate, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscussBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.iv_avatar, options);
        holder.tv_nickname.setText(bean.getNickname());
        holder.tv_date.setText(bean.getSubmit_date());
        holder.tv_discuss.setText(bean.getDiscuss());
        // The two-line limit is only ever set and never cleared. That works because showFull
        // cannot change during the adapter's life, so every recycled row from this adapter already
        // carries the same limit.
        if (!showFull) {
            holder.tv_discuss.setMaxLines(2);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_nickname, tv_date, tv_discuss;
    }
}
