/*
 * Full-screen image viewer: a ViewPager pages through the URL list from the "image_urls" extra,
 * with one ImageView per page loaded by Universal Image Loader. A text indicator shows the
 * position as "n/total". The pager starts at "image_index", and the indicator is refreshed on each
 * page change and once more after the initial jump.
 */
package net.galtenex.yanbaba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;

/**
 * 查看大图：左右滑动浏览 image_urls，从 image_index 开始
 */
public class ImagePagerActivity extends Activity {
    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing list becomes empty, so the adapter reports zero pages and the indicator stays
        // blank instead of failing on null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // Empty or failing URLs show the default icon, and loaded images are cached in memory and
        // on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the index to the page range, so an index beyond the list lands on the
        // last page.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        // This call is made directly because no selection event fires when the starting page is
        // already the current one, e.g. index 0 on a fresh pager.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so page 0 of 5 reads "1/5".
        indicator.setText(urls.size() == 0 ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages are created on demand and added to the container, and destroyItem removes
            // them; isViewFromObject can compare by identity because the page key is the view
            // itself.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
