/*
 * Grid of chosen local image paths with an add cell. getCount adds one extra cell while fewer than
 * MAX paths are held. getView shows a photo for positions inside the list and the add label for
 * that extra cell.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;

/**
 * 已选图片网格：每张图一格，不满 6 张时最后一格是“+”
 */
public class ChoosePhotoGridviewAdapter extends BaseAdapter {
    private static final int MAX = 6;
    private Context context;
    private ArrayList<String> paths;

    public ChoosePhotoGridviewAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, the last being the add cell; 6 or more paths give
        // exactly 6 cells with no add cell, so paths beyond the sixth are not shown.
        return paths.size() < MAX ? paths.size() + 1 : MAX;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so it returns null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_photo, parent, false);
        }
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        TextView tv_add_photo = (TextView) convertView.findViewById(R.id.tv_add_photo);
        if (position < paths.size()) {
            iv_photo.setVisibility(View.VISIBLE);
            tv_add_photo.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), iv_photo);
        } else {
            // Both visibilities are set in each branch because a recycled cell may come from the
            // other kind.
            iv_photo.setVisibility(View.GONE);
            tv_add_photo.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
