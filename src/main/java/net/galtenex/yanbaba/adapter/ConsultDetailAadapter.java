/*
 * Binds the comments of a question to item_consult_detail rows. Each row shows the commenter, or
 * "X 回复 Y" when the comment answers someone. When the current user, read from the cache at
 * construction, is the question's author, rows written by other users get a reply button. Pressing
 * it stores that commenter's id in UserBean.me, then focuses the shared input and shows the
 * keyboard; sending happens elsewhere, reading that stored id.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.SoftManagerUtils;

/**
 * 问题详情的评论列表；提问者可对别人的评论点“回复”，下一条评论即一对一回复此人
 */
public class ConsultDetailAadapter extends BaseAdapter {
    private Context context;
    private ArrayList<ConsultDetailBean> mList;
    /**
     * The input box belongs to the host screen, and this adapter only focuses it.
     */
    private EditText input;
    /**
     * This is the user id of the question's author, compared with me to decide whether reply
     * buttons appear.
     */
    private String authorId;
    private String me;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    public ConsultDetailAadapter(Context context, ArrayList<ConsultDetailBean> mList, EditText input, String authorId) {
        this.context = context;
        this.mList = mList;
        this.input = input;
        this.authorId = authorId;
        // The current user is read once, so a change of logged-in user after construction is not
        // picked up.
        this.me = CacheManager.userInfo.get(context).getUserId();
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
            convertView = View.inflate(context, R.layout.item_consult_detail, null);
        }
        final ConsultDetailBean bean = mList.get(position);
        TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
        TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getComment());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getUpdate_at());
        ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_icon), options);
        // Null and empty inquiry nicknames both mean a plain comment; nickname A with inquiry
        // nickname B shows "A 回复 B".
        if (bean.getInquiry_nickname() != null && !"".equals(bean.getInquiry_nickname())) {
            tv_user_name.setText(bean.getNickname() + " 回复 " + bean.getInquiry_nickname());
        } else {
            tv_user_name.setText(bean.getNickname());
        }
        // All three conditions must hold: the current user is known, wrote the question, and did
        // not write this comment; a null authorId never matches.
        if (me != null && me.equals(authorId) && !me.equals(bean.getUser_reviews())) {
            tv_reply.setVisibility(View.VISIBLE);
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply target is kept in the shared UserBean.me rather than in the
                    // adapter, so it stays there after this click until something overwrites it.
                    UserBean.me.setInquiry_id(bean.getUser_reviews());
                    input.requestFocus();
                    SoftManagerUtils.showSoftMethod(context, input);
                }
            });
        } else {
            // The button is hidden explicitly because a recycled row may have had it shown.
            tv_reply.setVisibility(View.GONE);
        }
        return convertView;
    }
}
