/*
 * Shows a paged list of questions from SettingService.me.setUserList, with pull-down to reload
 * from page 1 and pull-up to append the next page until maxPage. The page, maxPage, first and
 * isShow fields are shared by the load, search and pull handlers, and they decide whether a
 * response replaces or extends mList. A search replaces the list with matching results. A
 * "CONSULT_CENTER" broadcast reloads page 1, and a "REVERT_READ" broadcast hides the unread badge.
 * Both receivers are registered in initView during onCreate and unregistered in onDestroy. Tapping
 * a row opens ConsultDetailActivity with that question's fields.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.QuestionAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService.QuestListCallBack;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.util.EditTextClears;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.SettingService;

/**
 * Serves as its own row-click listener and as the pull-to-refresh listener for both directions.
 */
public class ConsultCentreActivity extends BaseActivity implements
		OnItemClickListener,OnRefreshListener2<ScrollView> {
	private LinearLayout iv_return;
	private NoScrollListView lvAsk;
	private Handler handler = new Handler();
	private EditTextClears etSearch;
	private TextView tv_commit,tv_num;

	private TextView tiwen;
	
	private FrameLayout fl_inner;
	private PullToRefreshScrollView pull_to_refresh_text;
	private QuestionAdapter adapter;
	private ArrayList<QuestionBean> mList;
	/**
	 * One-based number of the page last requested. Pull-up raises it before the request, and a
	 * failed request lowers it again.
	 */
	private int page =1;
	/**
	 * Starts at 1 and is decremented on the first successful load and on every page-1 success
	 * after it, so first==1 holds for one response only.
	 */
	private int first = 1;
	/**
	 * Stays 0 until the first successful load, so a pull-up before then moves page to 2, finds 2 >
	 * 0 and sends no request.
	 */
	private int maxPage;
	/**
	 * True for the initial load and for searches, false for pull and broadcast reloads. The value
	 * is passed straight to setUserList.
	 */
	private boolean isShow = true;
	/**
	 * Sent to make this screen reload from page 1; the reply replaces the list.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {// 重新加载数据
			isShow = false;
			page = 1;
			getQuestionList();
		}
	};
	/**
	 * Hides the badge that initView shows from the "consult" extra.
	 */
	private BroadcastReceiver readBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {// 回复已读，隐藏红点
			tv_num.setVisibility(View.GONE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_centre2);
		initView();
		// initView has to run first, because the load callbacks use mList, adapter and
		// pull_to_refresh_text, which initView creates.
		getQuestionList();
	}

	private void getQuestionList() {
		RequestParams params = new RequestParams();
		// An empty find asks for the paged list rather than a search. The page is sent as a
		// decimal string.
		params.addQueryStringParameter("find", "");
		params.addQueryStringParameter("page", page+"");
		SettingService.me.setUserList(context,isShow ,params, new QuestListCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void success(ArrayList<QuestionBean> result) {
				// The first successful response and every page-1 response clear the list and read
				// maxPage. parseInt throws if the page count is not a plain integer.
				if(first==1||page==1){
					first--;
					mList.clear();
					maxPage = Integer.parseInt(QuestionBean.getPage_num());
				}
				// Results are appended to the pages already shown.
				mList.addAll(result);
				adapter.notifyDataSetChanged();
				pull_to_refresh_text.onRefreshComplete();
			}

			@Override
			public void faile(String failReason) {
				Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
				pull_to_refresh_text.onRefreshComplete();
				// Rolls the page back so the next pull-up asks for the same page again. For
				// example, if page 3 fails, page returns to 2 and the next pull-up requests 3.
				if(page>1){
					page--;
				}
			}
		});
	}

	/**
	 * A search sends no page and replaces the whole list; page is set to maxPage, so a later
	 * pull-up adds no page of the list fetched with an empty find.
	 */
	private void searchQuestions() {
		isShow = true;
		String find = etSearch.getText().toString().trim();
		// Whitespace-only input trims to empty, so it shows the toast and sends no request, even
		// though the text watcher showed the search button.
		if (find != null && !"".equals(find)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("find", find);
			SettingService.me.setUserList(context,isShow, params, new QuestListCallBack() {
				@Override
				public void success(ArrayList<QuestionBean> result) {
					mList.clear();
					page = maxPage;
					mList.addAll(result);
					adapter.notifyDataSetChanged();
					pull_to_refresh_text.onRefreshComplete();
				}

				@Override
				public void faile(String failReason) {
					Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
					pull_to_refresh_text.onRefreshComplete();
				}
			});
		} else {
			Toast.makeText(context, "请填写查找问题", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registerReceiver calls in initView.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(readBroadcastReceiver);
	}
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			searchQuestions();
		}
	};

	private void initView() {
		IntentFilter intentFilter = new IntentFilter("CONSULT_CENTER");
		registerReceiver(broadcastReceiver, intentFilter);
		IntentFilter intent = new IntentFilter("REVERT_READ");
		registerReceiver(readBroadcastReceiver, intent);
		final String consult = getIntent().getStringExtra("consult");
		fl_inner = (FrameLayout) findViewById(R.id.fl_inner);
		iv_return = (LinearLayout) findViewById(R.id.iv_return);
		lvAsk = (NoScrollListView) findViewById(R.id.nslv_evaluate);
		etSearch = (EditTextClears) findViewById(R.id.et_search);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_num = (TextView) findViewById(R.id.tv_num);

		tiwen = (TextView) findViewById(R.id.tiwen);

		pull_to_refresh_text = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_text);
		// 设置拉动刷新模式
		pull_to_refresh_text.setMode(Mode.BOTH);
		pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉可以刷新");// 下拉刷新时的提示语
		pull_to_refresh_text.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("数据刷新中");
		pull_to_refresh_text.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开立即刷新");
		pull_to_refresh_text.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉可以加载更多数据");
		pull_to_refresh_text.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载更多数据中...");
		pull_to_refresh_text.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载");
		pull_to_refresh_text.setOnRefreshListener(this);

		
		
		iv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tiwen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultCentreActivity.this,
						AskActivity.class);
				startActivity(intent);
			}
		});
		fl_inner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ConsultCentreActivity.this,
						AllRevertActivity.class);
				// Hands the same "consult" extra that this screen received on to the reply list.
				intent.putExtra("consult", consult);
				startActivity(intent);
			}
		});
		// The adapter gets this same list instance, so clear and addAll followed by
		// notifyDataSetChanged update the rows, and row positions index mList directly.
		mList = new ArrayList<QuestionBean>();
		adapter = new QuestionAdapter(this, mList);
		lvAsk.setAdapter(adapter);
		lvAsk.setOnItemClickListener(this);

		etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = s.toString();
				// The search button is visible only while the box holds at least one character.
				if (temp.length() > 0) {
					tv_commit.setVisibility(View.VISIBLE);
				} else {
					tv_commit.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		tv_commit.setOnClickListener(onClickListener);
		// The badge appears only for a non-null count other than "0", and it shows the extra's
		// text unchanged.
		if (consult!=null&&!consult.equals("0")) {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(consult);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  Intent intent = new Intent(this,ConsultDetailActivity.class);
		  // position indexes mList, which holds the rows the adapter shows. After a search that
		  // means the search results.
		  intent.putExtra("with_maps0", mList.get(position).getContentIcon0());
		  intent.putExtra("with_maps1", mList.get(position).getContentIcon1());
		  intent.putExtra("with_maps2", mList.get(position).getContentIcon2());
		  intent.putExtra("with_maps3", mList.get(position).getContentIcon3());
		  intent.putExtra("with_maps4", mList.get(position).getContentIcon4());
		  intent.putExtra("with_maps5", mList.get(position).getContentIcon5());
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
		// Resetting to page 1 makes the success callback clear the list before adding the fresh
		// page.
		page = 1;
		getQuestionList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isShow = false;
		// For example, with maxPage 3 and page 3, page becomes 4, which is over the limit. A toast
		// is shown, no request is sent, and page stays at 4.
		page++;
		if(page>maxPage){
			Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
			// The refresh indicator is closed 1000 ms later instead of at once.
			pull_to_refresh_text.postDelayed(new Runnable() {
				@Override
				public void run() {
					pull_to_refresh_text.onRefreshComplete();
				}
			}, 1000);

		}else{
			getQuestionList();
		}
	}

}
