/*
 * Fills a grid with thumbnails that ImageLoader loads from a list of image addresses, one
 * item_grid_image cell per address. getItem returns the address string itself.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;

/**
 * 图片网格：按地址显示缩略图
 */
public class GridviewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imageUrls;
    /**
     * Empty or failed addresses show the default icon; loaded images are cached in memory and on
     * disk.
     */
    private DisplayImageOptions options;

    public GridviewAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the cell take layout parameters from the
            // grid without being added to it; the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        }
        ImageLoader.getInstance().displayImage(imageUrls.get(position), (ImageView) convertView.findViewById(R.id.iv_grid_image), options);
        return convertView;
    }
}
