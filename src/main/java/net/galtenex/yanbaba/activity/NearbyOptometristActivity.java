/*
 * Lists optometrists near the user's stored location, fetched through HomeService, and lets the
 * user pull down to reload or tap an entry to open its detail screen. initView must run before the
 * first request, because the request reads locationBean and its callback refills the optometrists
 * list that the adapter shows. Each load, whether first, pull-down or from a distance pick, goes
 * through getFindNearbyOptist with the same location and distance parameters. The isShow flag is
 * passed to the service: it is true for the first load, and every later reload sets it to false.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.FindNearbyAdapter;
import net.galtenex.yanbaba.adapter.NearbyOptoAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.CreatBean;
import net.galtenex.yanbaba.bean.FindOptistBean;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.HomeService;

public class NearbyOptometristActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * The three filter labels are bound to views whose ids do not match the field names:
     * tv_distance to tv_d_cva_l, tv_standard to tv_d_cyl_l and tv_grade to tv_d_ax_l.
     */
    private TextView tv_distance;
    private TextView tv_standard;
    private TextView tv_grade;
    private NoScrollListView nslv_evaluate;
    /**
     * Sent as the "distance" query parameter on every request; it starts at "0" and no method in
     * this class reassigns it.
     */
    private String distanceTemp = "0";
    private NearbyOptoAdapter adapter;
    private ArrayList<String> distanceList;
    /**
     * The adapter is built on this exact list instance, so the callback must clear and refill it
     * in place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<CreatBean> optometrists;
    private FindOptistBean findOptistBean;
    private LocationBean locationBean;
    private RequestParams params;
    private PullToRefreshScrollView pull_to_refresh_sub_text;
    private boolean isShow = true;
    /**
     * Holds the label of the chosen range, a string such as "5KM-10KM" taken from distanceList,
     * not the value sent to the server.
     */
    private String selectedDistance;
    /**
     * Created in showDistance; both of that method's listeners dismiss it through this field.
     */
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_optometrist);
        setTitle("附近验光师", "", false, 0, null);
        // initView must run first, because it sets locationBean, optometrists and adapter, which
        // the request and its callback all use.
        initView();
        selectedDistance="5KM-10KM";
        getFindNearbyOptist();
    }

    /**
     * Builds a new RequestParams on each call, so no parameter is carried over from an earlier
     * request; locationBean must be non-null, or getLon throws NullPointerException.
     */
    private void getFindNearbyOptist() {
        params = new RequestParams();
        // Longitude goes in location[0] and latitude in location[1]; each number becomes a string
        // by concatenation with "".
        params.addQueryStringParameter("location[0]", locationBean.getLon()+"");
        params.addQueryStringParameter("location[1]", locationBean.getLat()+"");
        params.addQueryStringParameter("distance", distanceTemp);
        HomeService.me.getFindNearbyOptist(this, isShow, params, new BaseService.FindOptistCallBack<FindOptistBean>() {

            @Override
            public void faile(String failReason) {
                // Ends the pull-down animation on failure too, so the header does not stay
                // spinning, then shows the server's reason.
                pull_to_refresh_sub_text.onRefreshComplete();
                Toast.makeText(NearbyOptometristActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(FindOptistBean findOptistBean) {
                NearbyOptometristActivity.this.findOptistBean = findOptistBean;
                // When getSucceed is 0, the old entries stay on screen, but the adapter is still
                // notified and the refresh still ends.
                if(findOptistBean.getSucceed()!=0){
                    // Clearing before addAll replaces the entries instead of appending, so
                    // repeated refreshes do not duplicate rows.
                    optometrists.clear();
                    optometrists.addAll(findOptistBean.getCreat());
                }
                adapter.notifyDataSetChanged();
                pull_to_refresh_sub_text.onRefreshComplete();
            }
        });
    }

    private void initView() {
        // Reads the shared static LocationBean.locationBean; this screen does not fetch a location
        // itself.
        locationBean= LocationBean.locationBean;
        optometrists = new ArrayList<>();
        distanceList = new ArrayList<>();
        tv_distance = (TextView) findViewById(R.id.tv_d_cva_l);
        tv_grade = (TextView) findViewById(R.id.tv_d_ax_l);
        tv_standard = (TextView) findViewById(R.id.tv_d_cyl_l);
        nslv_evaluate = (NoScrollListView) findViewById(R.id.nslv_evaluate);
        pull_to_refresh_sub_text = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_sub_text);
        // Only pull-down is enabled, so onPullUpToRefresh is not triggered.
        pull_to_refresh_sub_text.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // getLoadingLayoutProxy(true, false) targets only the header layout; the three labels are
        // for the pull, refreshing and release states.
        pull_to_refresh_sub_text.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        pull_to_refresh_sub_text.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        pull_to_refresh_sub_text.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        pull_to_refresh_sub_text.setOnRefreshListener(this);
        tv_distance.setOnClickListener(this);
        tv_standard.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        // Five range labels in ascending order; a row's position in the popup list is its index
        // here.
        distanceList.add("1KM内");
        distanceList.add("1KM-5KM");
        distanceList.add("5KM-10KM");
        distanceList.add("10KM-20KM");
        distanceList.add("20KM以外");
        
        adapter = new NearbyOptoAdapter(this, optometrists);
        nslv_evaluate.setAdapter(this.adapter);
        nslv_evaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyOptometristActivity.this, OptistDeatilTwoActivity.class);
                // position indexes optometrists, the adapter's own list. The id is sent as a
                // string.
                intent.putExtra("optometrist_id", optometrists.get(position).getId() + "");
                startActivity(intent);
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_d_cva_l:
            break;

        case R.id.tv_d_ax_l:
            break;

        case R.id.tv_d_cyl_l:
            break;

        }
    }

    /**
     * Builds a popup listing distanceList; picking a row dismisses the popup, shows the label in
     * green, starts the refresh animation, stores selectedDistance and reloads with isShow false.
     */
    @SuppressLint("NewApi")
    @TargetApi(3)
    private void showDistance() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_find_nearby_optome, null);
        ListView lv_item = (ListView) view.findViewById(R.id.lv_address_letter);
        FindNearbyAdapter adapter = new FindNearbyAdapter(this, distanceList);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                tv_distance.setText(distanceList.get(position));
                tv_distance.setTextColor(getResources().getColor(R.color.textGreen));
                // Shows the refresh header; the request callback's onRefreshComplete hides it
                // again.
                pull_to_refresh_sub_text.setRefreshing();
                selectedDistance=distanceList.get(position);
                isShow = false;
                getFindNearbyOptist();
            }
        });

        // Width is 200 pixels and height wraps the list; the final true makes the popup focusable,
        // and outside touches dismiss it.
        pop = new PopupWindow(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Tapping the popup's root view outside a list row also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    

    /**
     * The list in initView registers its own anonymous listener, which sends the optometrist_id
     * extra; this method starts the detail screen without any extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OptistDeatilTwoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        isShow = false;
        getFindNearbyOptist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }


}
