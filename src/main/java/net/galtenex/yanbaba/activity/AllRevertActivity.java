/*
 * Lists every reply for the signed-in user, whose id comes from CacheManager, in a pull-to-refresh
 * list loaded page by page through SettingService. While the view is built, a "consult" intent
 * extra that is present and not "0" also triggers a lookRevert call; when that call succeeds,
 * REVERT_READ and REVERT broadcasts are sent. A pull-down resets page to 1, and a pull-up advances
 * it and requests only while it stays within maxPage. Successful responses replace or extend
 * mList, the list the adapter shows. A failed request moves page back one step so that the same
 * page can be asked for again.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.AllRevertAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.AllRevertBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.SettingService;

public class AllRevertActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pull_to_refresh_text;
    // 最大页数
    private int maxPage;
    // 当前请求页码是第一页
    private int page = 1;
    /**
     * 1 until the first successful response, which clears the list and sets maxPage even when that
     * response is not for page 1.
     */
    private int first = 1;

    private ArrayList<AllRevertBean> mList;

    private AllRevertAdapter adapter;

    private String consult;

    /**
     * True only for the request sent from onCreate; both pull handlers set it to false before
     * requesting.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allrevert);
        initView();
        // initView runs first because the callback uses mList, adapter and pull_to_refresh_text,
        // which it assigns.
        getAllRevert();
    }

    private void getAllRevert() {
        RequestParams params=new RequestParams();
        // getAllRevert and lookRevert both take the user id from the same cached user info.
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        params.addQueryStringParameter("page",""+page);
        SettingService.me.getAllRevert(context, isShow,params, new BaseService.ServiceBeanCallBack<ArrayList<AllRevertBean>, String>() {

            @Override
            public void success(ArrayList<AllRevertBean> replies, String pageNum) {
                // The first successful response and every page-1 response clear the list and
                // store maxPage. Later pages are appended to what is already shown.
                if(first == 1 || page == 1){
                    first--;
                    mList.clear();
                    // pageNum must be a decimal page count, because parseInt throws on null or
                    // non-numeric text.
                    maxPage = Integer.parseInt(pageNum);//总页码数
                }
                mList.addAll(replies);
                adapter.notifyDataSetChanged();
                pull_to_refresh_text.onRefreshComplete();
            }

            @Override
            public void erro(String erro) {
                Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
                pull_to_refresh_text.onRefreshComplete();
                // This undoes the pull-up's increment. Example: a failed request for page 3 sets
                // page back to 2, so the next pull-up asks for page 3 again; page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }



    private void initView() {
        setTitle("全部回复", "", false, 0, null);
        consult=getIntent().getStringExtra("consult");
        mList = new ArrayList<>();

        pull_to_refresh_text = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_text);
        pull_to_refresh_text.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");
        pull_to_refresh_text.setOnRefreshListener(this);
        adapter = new AllRevertAdapter(context, mList);
        pull_to_refresh_text.setAdapter(adapter);
        // The null check comes first, so equals is never called on null; any value other than "0"
        // marks the replies as looked at.
        if(consult!=null&&!consult.equals("0")){
            lookRevert();
        }
    }

    // 查看回复
    private void lookRevert() {
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        SettingService.me.lookRevert(context, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                // These broadcasts are sent only when the call succeeds; the empty erro means a
                // failure sends nothing.
                sendBroadcast(new Intent("REVERT_READ"));
                sendBroadcast(new Intent("REVERT"));
            }

            @Override
            public void erro() {
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        // The list is replaced when page 1 arrives, so it stays as it was if the request fails.
        page = 1;
        getAllRevert();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        ++page;
        // maxPage is 0 until a response arrives, so a pull-up before that shows the toast instead
        // of requesting.
        if (page <= maxPage) {
            getAllRevert();
        } else {
            Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // 延时1秒执行
            pull_to_refresh_text.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_to_refresh_text.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
