/*
 * Shows the consult centre: a pull-to-refresh question list fetched page by page through
 * SettingService, a search box that swaps in a search result, and a badge with the unread count
 * fetched through HandleService. onCreateView requests the badge, builds the views, then requests
 * page 1. Pull-down and the CONSULT_CENTER broadcast reload from page 1, and pull-up asks for the
 * next page while page stays within maxPage. page, maxPage and firstLoad together decide whether a
 * reply replaces or extends mList, which the adapter displays. REVERT_READ hides the badge.
 */
package net.galtenex.yanbaba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.AllRevertActivity;
import net.galtenex.yanbaba.activity.AskActivity;
import net.galtenex.yanbaba.activity.ConsultDetailActivity;
import net.galtenex.yanbaba.adapter.QuestionAdapter;
import net.galtenex.yanbaba.base.BaseFragment;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.EditTextClears;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.HandleService;
import service.SettingService;

/**
 * 咨询中心
 */
public class ConsultCentreFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private View view;
    private PullToRefreshScrollView pull_to_refresh_text;
    private NoScrollListView lvAsk;
    private QuestionAdapter adapter;
    private ArrayList<QuestionBean> mList;
    private EditTextClears etSearch;
    private TextView tv_commit, tv_title, tv_num;
    private Handler handler = new Handler();
    /**
     * Total page count, read on the first successful load and on each later page-1 load. It is 0
     * until then, so a pull-up before that shows the all-loaded toast.
     */
    private int maxPage;
    /**
     * 1-based page sent with each list request. Pull-up increments it before comparing with
     * maxPage, and a failed load takes it back. Pull-down and the CONSULT_CENTER broadcast set it
     * back to 1; a search sets it to maxPage.
     */
    private int page = 1;
    /**
     * First-load flag. It is 1 until the first successful list response and below 1 after that for
     * the life of this instance. That first response and every page-1 response clear mList and
     * set maxPage, so a reload replaces the list only once its reply arrives.
     */
    private int firstLoad = 1;
    /**
     * Parameters for the badge request, rebuilt on each getReadNumber call; the list and search
     * requests build their own local params instead.
     */
    private RequestParams params;
    /**
     * Passed to SettingService with every list or search request. It is true for the first load
     * and for searches; pull-down, pull-up and the CONSULT_CENTER broadcast set it to false before
     * requesting.
     */
    private boolean isShow = true;
    private LinearLayout iv_return;
    /**
     * Starts as the shared ReadBean.me instance and is replaced by the bean from each successful
     * badge request.
     */
    private ReadBean readBean;
    private FrameLayout fl_inner;
    /**
     * Unread consult count as text from the last successful badge request. It is null until one
     * succeeds and is forwarded to AllRevertActivity when the inner area is tapped.
     */
    private String consult;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On CONSULT_CENTER, reloads from page 1; the reply replaces the list.
            isShow = false;
            //刷新数据
            page = 1;
            getQuestionList();
        }
    };
    /**
     * Hides the badge on REVERT_READ but leaves consult as it was, so a later tap still forwards
     * the old count.
     */
    private BroadcastReceiver readBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_num.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is only inflated here and the framework adds the
        // returned view to container.
        view = inflater.inflate(R.layout.activity_consult_centre, container, false);
        readBean = ReadBean.me;
        // initView must run before getQuestionList, because the list reply writes into mList, the
        // adapter and the refresh view that initView creates. getReadNumber's success callback
        // writes tv_num, which initView also assigns.
        getReadNumber();
        initView();
        getQuestionList();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initView() {
        // Each registration here is matched by an unregister in onDestroyView. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, so keep the two calls
        // in step.
        IntentFilter intentFilter = new IntentFilter("CONSULT_CENTER");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter("REVERT_READ");
        getActivity().registerReceiver(readBroadcastReceiver, intentFilter2);
        fl_inner = (FrameLayout) view.findViewById(R.id.fl_inner);
        tv_title = (TextView) view.findViewById(R.id.rightTitle);
        lvAsk = (NoScrollListView) view.findViewById(R.id.nslv_evaluate);
        etSearch = (EditTextClears) view.findViewById(R.id.et_search);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        pull_to_refresh_text = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_text);
        //设置刷新模式
        pull_to_refresh_text.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(true, false) targets the top header and (false, true) the bottom
        // footer, so the first three labels belong to refresh and the last three to load-more.
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");
        pull_to_refresh_text.setOnRefreshListener(ConsultCentreFragment.this);
        tv_title.setOnClickListener(new View.OnClickListener() {   //我的问诊
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AskActivity.class);
                startActivity(intent);
            }
        });
        fl_inner.setOnClickListener(new View.OnClickListener() {    //进入问诊列表
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllRevertActivity.class);
                intent.putExtra("consult", consult);
                startActivity(intent);
            }
        });

        // This one list object backs the adapter. Later code only clears and refills it, then
        // calls notifyDataSetChanged, and never assigns a new list, so the adapter keeps seeing
        // the current data.
        mList = new ArrayList<>();
        adapter = new QuestionAdapter(getActivity(), mList);
        lvAsk.setAdapter(adapter);

        lvAsk.setOnItemClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String temp = charSequence.toString();
                // The button shows for any text, even spaces only. searchQuestions trims the text and
                // rejects that case with a toast.
                if (temp.length() > 0) {
                    tv_commit.setVisibility(View.VISIBLE);
                } else {
                    tv_commit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_commit.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchQuestions();
        }
    };

    /**
     * 搜索问题
     */
    private void searchQuestions() {
        isShow = true;
        String find = etSearch.getText().toString().trim();
        if (find != null && !"".equals(find)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("find", find);
            // Search sends no page and replaces the whole list. page is set to maxPage, so a
            // later pull-up adds no page of the list fetched with an empty find.
            SettingService.me.setUserList(getActivity(), isShow, params, new BaseService.QuestListCallBack() {
                @Override
                public void success(ArrayList<QuestionBean> bean) {
                    // Clearing inside the reply keeps the old list on screen if the search fails.
                    mList.clear();
                    page = maxPage;
                    mList.addAll(bean);
                    adapter.notifyDataSetChanged();
                    pull_to_refresh_text.onRefreshComplete();
                }

                @Override
                public void faile(String failReason) {
                    Toast.makeText(getActivity(), failReason, Toast.LENGTH_SHORT).show();
                    pull_to_refresh_text.onRefreshComplete();
                }
            });
        } else {
            Toast.makeText(getActivity(), "请填写查找问题", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取问题列表
     */
    private void getQuestionList() {
        // Sends an empty find together with the current page; searchQuestions sends the trimmed
        // text and no page.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("find", "");
        params.addQueryStringParameter("page", "" + page);
        SettingService.me.setUserList(getActivity(), isShow, params, new BaseService.QuestListCallBack() {
            @Override
            public void success(ArrayList<QuestionBean> bean) {
                // Example with three pages: on the first reply firstLoad is 1, so mList is
                // cleared, maxPage becomes 3 and firstLoad becomes 0. A pull-up sends page 2, and
                // that reply is appended. A pull-down sends page 1, which clears the list again
                // and re-reads maxPage. firstLoad drops to -1, and from then on page == 1 alone
                // selects this branch.
                if (firstLoad == 1 || page == 1) {
                    firstLoad--;
                    mList.clear();
                    // The page count comes from a static getter on QuestionBean rather than from
                    // the reply list. Integer.parseInt throws NumberFormatException if that value
                    // is null or not a whole number.
                    maxPage = Integer.parseInt(QuestionBean.getPage_num());
                }
                mList.addAll(bean);
                adapter.notifyDataSetChanged();
                pull_to_refresh_text.onRefreshComplete();
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(getActivity(), failReason, Toast.LENGTH_SHORT).show();
                pull_to_refresh_text.onRefreshComplete();
                // Only pages above 1 are stepped back, so page never drops below 1. Example: a
                // pull-up to page 3 fails, page returns to 2, and the next pull-up asks for page 3
                // again.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    private void getReadNumber() {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(getActivity()).getUserId());
        params.addQueryStringParameter("server_side", "common ");
        HandleService.me.getReadNumber(getActivity(), params, new BaseService.ReadNumberCallBack() {
            @Override
            public void success(ReadBean bean) {
                /**
                 * 刷新红点信息(进入问诊列表)
                 */
                readBean = bean; //刷新对象
                consult =  readBean.getConsult_badge();
                // The badge is shown only for a non-null count other than "0". Otherwise its
                // visibility is left as it was, so a badge already showing stays visible.
                if(consult != null && !consult.equals("0")){
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(consult);
                }
            }

            @Override
            public void faile(String failReason) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(readBroadcastReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ConsultDetailActivity.class);
        // Each of the six image slots is passed under with_maps0 to with_maps5 only when it is
        // non-null and non-empty. An empty slot leaves its extra absent rather than set to an
        // empty string.
        if (mList.get(position).getContentIcon0() != null && !mList.get(position).getContentIcon0().equals("")) {
            intent.putExtra("with_maps0", mList.get(position).getContentIcon0());
        }
        if (mList.get(position).getContentIcon1() != null && !mList.get(position).getContentIcon1().equals("")) {
            intent.putExtra("with_maps1", mList.get(position).getContentIcon1());
        }
        if (mList.get(position).getContentIcon2() != null && !mList.get(position).getContentIcon2().equals("")) {
            intent.putExtra("with_maps2", mList.get(position).getContentIcon2());
        }
        if (mList.get(position).getContentIcon3() != null && !mList.get(position).getContentIcon3().equals("")) {
            intent.putExtra("with_maps3", mList.get(position).getContentIcon3());
        }
        if (mList.get(position).getContentIcon4() != null && !mList.get(position).getContentIcon4().equals("")) {
            intent.putExtra("with_maps4", mList.get(position).getContentIcon4());
        }
        if (mList.get(position).getContentIcon5() != null && !mList.get(position).getContentIcon5().equals("")) {
            intent.putExtra("with_maps5", mList.get(position).getContentIcon5());
        }
        // Extra keys are plain strings, spelled as here, so renaming one means matching the rename
        // wherever these extras are read.
        intent.putExtra("nlist", mList.get(position).getImageUrls());
        intent.putExtra("user_id", mList.get(position).getUserId());
        intent.putExtra("nicknam", mList.get(position).getUserName());
        intent.putExtra("update_at", mList.get(position).getTime());
        intent.putExtra("avatar", mList.get(position).getuIcon());
        intent.putExtra("id", mList.get(position).getUid());
        intent.putExtra("problem", mList.get(position).getContent());
        intent.putExtra("comment_numebr", mList.get(position).getComment_numebr());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        isShow = false;
        // The list is replaced when page 1 arrives, so it stays as it was if the request fails.
        page = 1;
        getQuestionList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        isShow = false;
        // page is incremented before the check. Example: with maxPage 3 and page 3, page becomes 4
        // and fails the check. The else branch leaves it at 4, so each further pull-up fails again
        // until a pull-down or the broadcast sets it back to 1.
        page++;
        if (page <= maxPage) {
            getQuestionList();
        } else {
            Toast.makeText(getActivity(), "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // The footer is closed one second later rather than at once, after the toast has
            // appeared.
            pull_to_refresh_text.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_to_refresh_text.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
