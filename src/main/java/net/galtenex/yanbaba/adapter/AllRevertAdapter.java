/*
 * Binds each AllRevertBean to an item_all_revert row showing the replier's avatar, name, time and
 * reply text, plus the question it answers, prefixed with 我的提问：. Each row's reply button starts
 * RevertActivity with the reply id and the replier's user id, so the answer goes to that person.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.RevertActivity;
import net.galtenex.yanbaba.bean.AllRevertBean;

/**
 * 对我的提问的全部回复；“回复”打开 RevertActivity 回复此人
 */
public class AllRevertAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held, not copied, so changes to it appear after notifyDataSetChanged;
     * it must not be null, since getCount reads its size.
     */
    private ArrayList<AllRevertBean> mList;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    public AllRevertAdapter(Context context, ArrayList<AllRevertBean> mList) {
        this.context = context;
        this.mList = mList;
    }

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
        if (convertView == null) {
            // Rows are reused when possible, and their child views are looked up again on each
            // bind because no holder is kept.
            convertView = View.inflate(context, R.layout.item_all_revert, null);
        }
        final AllRevertBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(bean.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getUpdate_at());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getComment());
        ((TextView) convertView.findViewById(R.id.tv_problem)).setText("我的提问：" + bean.getProblem());
        // Empty or failing avatar URLs fall back to the default icon.
        ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_icon), options);
        // The click listener is bound again each time, so a recycled row replies to the bean it
        // currently shows.
        convertView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RevertActivity.class);
                // advisory_id carries the reply's id from getRevertId, and user_id carries its
                // author from getUser_reviews.
                intent.putExtra("advisory_id", bean.getRevertId());
                intent.putExtra("user_id", bean.getUser_reviews());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
