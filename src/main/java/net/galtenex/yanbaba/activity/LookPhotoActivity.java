/*
 * Pages through a shop's price images taken from the ShopInfoBean in the "bean" extra. The eight
 * price URLs are gathered, blank ones are dropped, and the ViewPager shows the rest, starting from
 * the image that was tapped. A label shows "n/total", or a no-image text when nothing is left, and
 * tapping any image closes the screen.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.bean.ShopInfoBean;

/**
 * 店铺价格图片，从点击的那张开始左右翻看，点击图片返回
 */
public class LookPhotoActivity extends BaseActivity {
    private ViewPager vp_photo;
    private TextView tv_page;
    private ArrayList<String> photos = new ArrayList<>();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_icon)
            .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_photo);
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        tv_page = (TextView) findViewById(R.id.tv_page);
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        // The bean extra must be present; "currentItem" is an index among all eight price slots,
        // not among the filled ones.
        ShopInfoBean bean = (ShopInfoBean) getIntent().getSerializableExtra("bean");
        String[] urls = {bean.getShop_price_1(), bean.getShop_price_2(), bean.getShop_price_3(), bean.getShop_price_4(),
                bean.getShop_price_5(), bean.getShop_price_6(), bean.getShop_price_7(), bean.getShop_price_8()};
        // 只翻看有地址的图片，点击的那张换算成它在其中的位置
        int start = 0;
        // start becomes the number of filled slots before currentItem, because it is read before
        // slot i is added; with slots 0 and 2 filled and currentItem 2, the pager opens at 1, and
        // if the tapped slot is empty it lands on the next filled one.
        for (int i = 0; i < urls.length; i++) {
            if (i == currentItem) {
                start = photos.size();
            }
            // TextUtils.isEmpty skips both null and empty URLs.
            if (!TextUtils.isEmpty(urls[i])) {
                photos.add(urls[i]);
            }
        }
        vp_photo.setAdapter(new PhotoAdapter());
        vp_photo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // No page event precedes the first page, so the label is set here as well.
        vp_photo.setCurrentItem(start);
        showPage(start);
    }

    private void showPage(int position) {
        // A list with no URLs shows 暂无图片 instead of a counter.
        tv_page.setText(photos.isEmpty() ? "暂无图片" : (position + 1) + "/" + photos.size());
    }

    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LookPhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any page closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(photos.get(position), imageView, options);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
