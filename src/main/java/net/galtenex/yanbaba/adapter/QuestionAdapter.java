/*
 * Binds a list of QuestionBean items to list rows, each showing the asker's name, avatar, time,
 * comment count, text and up to six attached pictures. getView reuses row views through a
 * ViewHolder stored as the view tag. It then picks one of seven picture layouts by finding the
 * highest non-empty content icon slot. Images load asynchronously through the shared Universal
 * Image Loader singleton with one set of display options. Tapping any grid thumbnail calls
 * imageBrower, which opens ImagePagerActivity on the bean's image URL list at that thumbnail's
 * index.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.ImagePagerActivity;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.fragment.ConsultCentreFragment;

public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QuestionBean> mList;
    /**
     * Shared app-wide singleton; displayImage depends on it having been initialised, which
     * MyApp.onCreate does in the main process.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Null or empty URIs and failed loads fall back to default_icon, and loaded bitmaps are cached
     * in memory and on disk so scrolling back does not fetch them again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    ConsultCentreFragment mFragment;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    public QuestionAdapter(Context context, ArrayList<QuestionBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getView never reads it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across inserts or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its child lookups are
        // cached in the ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_question, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
            holder.ivUser = (ImageView) convertView.findViewById(R.id.iv_icon);

            //多张图片
            holder.zero = (ImageView) convertView.findViewById(R.id.iv_zero);
            holder.one = (ImageView) convertView.findViewById(R.id.iv_one);
            holder.two = (ImageView) convertView.findViewById(R.id.iv_two);
            holder.three = (ImageView) convertView.findViewById(R.id.iv_three);
            holder.four = (ImageView) convertView.findViewById(R.id.iv_four);
            holder.five = (ImageView) convertView.findViewById(R.id.iv_five);
            holder.onepic = (LinearLayout) convertView.findViewById(R.id.ll_picone);
            holder.twopic = (LinearLayout) convertView.findViewById(R.id.ll_pictwo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, because a recycled view still shows the previous bean's
        // values.
        final QuestionBean bean = mList.get(position);
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getTime());
        holder.tvCommentNum.setText(bean.getComment_numebr());
        holder.tvName.setText(bean.getUserName());
        // The click listeners below capture this list, so each thumbnail opens the pictures of the
        // bean bound now.
        final ArrayList<String> imageUrls = bean.getImageUrls();
        imageLoader.displayImage(bean.getuIcon(), holder.ivUser, options);

        // The ladder tests the highest slot first and takes the first non-null, non-empty one, so
        // the number of grid pictures is that slot plus one; with all six set, both rows of three
        // are filled.
        if (!(bean.getContentIcon5() == null || bean.getContentIcon5().equals(""))) {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.VISIBLE);
            holder.twopic.setVisibility(View.VISIBLE);
            holder.zero.setVisibility(View.VISIBLE);
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            holder.three.setVisibility(View.VISIBLE);
            holder.four.setVisibility(View.VISIBLE);
            holder.five.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.zero, options);
            imageLoader.displayImage(bean.getContentIcon1(), holder.one, options);
            imageLoader.displayImage(bean.getContentIcon2(), holder.two, options);
            imageLoader.displayImage(bean.getContentIcon3(), holder.three, options);
            imageLoader.displayImage(bean.getContentIcon4(), holder.four, options);
            imageLoader.displayImage(bean.getContentIcon5(), holder.five, options);
        } else if (!(bean.getContentIcon4() == null || bean.getContentIcon4().equals(""))) {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.VISIBLE);
            holder.twopic.setVisibility(View.VISIBLE);
            holder.zero.setVisibility(View.VISIBLE);
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            holder.three.setVisibility(View.VISIBLE);
            holder.four.setVisibility(View.VISIBLE);
            holder.five.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.zero, options);
            imageLoader.displayImage(bean.getContentIcon1(), holder.one, options);
            imageLoader.displayImage(bean.getContentIcon2(), holder.two, options);
            imageLoader.displayImage(bean.getContentIcon3(), holder.three, options);
            imageLoader.displayImage(bean.getContentIcon4(), holder.four, options);
        } else if (!(bean.getContentIcon3() == null || bean.getContentIcon3().equals(""))) {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.VISIBLE);
            holder.twopic.setVisibility(View.VISIBLE);
            holder.zero.setVisibility(View.VISIBLE);
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            holder.three.setVisibility(View.VISIBLE);
            holder.four.setVisibility(View.INVISIBLE);
            holder.five.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.zero, options);
            imageLoader.displayImage(bean.getContentIcon1(), holder.one, options);
            imageLoader.displayImage(bean.getContentIcon2(), holder.two, options);
            imageLoader.displayImage(bean.getContentIcon3(), holder.three, options);
        } else if (!(bean.getContentIcon2() == null || bean.getContentIcon2().equals(""))) {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.VISIBLE);
            holder.twopic.setVisibility(View.GONE);
            holder.zero.setVisibility(View.VISIBLE);
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.zero, options);
            imageLoader.displayImage(bean.getContentIcon1(), holder.one, options);
            imageLoader.displayImage(bean.getContentIcon2(), holder.two, options);
        } else if (!(bean.getContentIcon1() == null || bean.getContentIcon1().equals(""))) {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.VISIBLE);
            holder.twopic.setVisibility(View.GONE);
            holder.zero.setVisibility(View.VISIBLE);
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.zero, options);
            imageLoader.displayImage(bean.getContentIcon1(), holder.one, options);
        } else if (!(bean.getContentIcon0() == null || bean.getContentIcon0().equals(""))) {
            holder.ivContent.setVisibility(View.VISIBLE);
            holder.onepic.setVisibility(View.GONE);
            holder.twopic.setVisibility(View.GONE);
            imageLoader.displayImage(bean.getContentIcon0(), holder.ivContent, options);
        } else {
            holder.ivContent.setVisibility(View.GONE);
            holder.onepic.setVisibility(View.GONE);
            holder.twopic.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so a recycled view does not keep the previous
        // bean's URL list; each slot passes its fixed index, 0 to 5.
        holder.zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(0, imageUrls);
            }
        });
        holder.one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(1, imageUrls);

            }
        });
        holder.two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(2, imageUrls);

            }
        });
        holder.three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(3, imageUrls);

            }
        });
        holder.four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(4, imageUrls);

            }
        });
        holder.five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(5, imageUrls);

            }
        });
        return convertView;
    }

    /**
     * Opens the full-screen pager, where position is the index in imageUrls to start on;
     * ImagePagerActivity has to read the extras under these same two keys.
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
        // 打开图片查看器
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // An ArrayList<String> matches the Serializable overload of putExtra.
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * zero to five are the six grid thumbnails, and onepic and twopic are the two grid rows that
     * getView toggles.
     */
    class ViewHolder {
        TextView tvName, tvTime, tvContent, tvCommentNum;
        ImageView ivContent, ivUser, zero, one, two, three, four, five;
        LinearLayout onepic, twopic;
    }
}
