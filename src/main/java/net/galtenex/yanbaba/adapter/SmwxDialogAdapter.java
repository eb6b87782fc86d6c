/*
 * Shows each service item's icon, picking one of its two icon URLs by whether its position is
 * marked selected. The marks are a list of positions kept inside the adapter. Callers change them
 * with addSelected and removeSelected, and must refresh the view for getView to load the other
 * icon. Positions rather than items are stored, so changing the item list does not move the marks.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.ServiceItemBean;

public class SmwxDialogAdapter extends BaseAdapter {
    Context context;
    ArrayList<ServiceItemBean> serviceItems;
    private List<Integer> selectedPositions;

    public SmwxDialogAdapter(Context context, ArrayList<ServiceItemBean> serviceItems) {
        this.context = context;
        this.serviceItems = serviceItems;
        this.selectedPositions = new ArrayList<>();

    }

    @Override
    public int getCount() {

        return serviceItems == null ? 0 : serviceItems.size();
    }

    @Override
    public Object getItem(int i) {

        return serviceItems == null ? null : serviceItems.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Duplicates are allowed, so a position added twice stays selected until it is removed twice.
     */
    public void addSelected(int item) {
        selectedPositions.add(item);
    }

    /**
     * Taking an Integer makes remove resolve to remove(Object), which deletes the value rather
     * than the element at that index; only the first matching entry goes.
     */
    public void removeSelected(Integer item) {
        if (selectedPositions.contains(item)) {
            selectedPositions.remove(item);
        }
    }

    public boolean isItemSelected(int item) {
        return selectedPositions.contains(item);
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewHloder viewHloder;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHloder = new ViewHloder();
            view = View.inflate(context, R.layout.service_item, null);
            viewHloder.iv_service_icon = (ImageView) view.findViewById(R.id.iv_service_icon);
            view.setTag(viewHloder);
        } else {
            viewHloder = (ViewHloder) view.getTag();
        }
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_service)
                .showImageOnFail(R.mipmap.icon_service)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // A marked position loads getUnSelectionIcon and any other loads getSelectionIcon; both
        // fall back to icon_service on an empty URI or failed load.
        if (selectedPositions.contains(i)){
            imageLoader.displayImage(serviceItems.get(i).getUnSelectionIcon(), viewHloder.iv_service_icon, options);
        }else {
            imageLoader.displayImage(serviceItems.get(i).getSelectionIcon(), viewHloder.iv_service_icon, options);
        }
        return view;
    }

    class ViewHloder {
        ImageView iv_service_icon;
    }
}
