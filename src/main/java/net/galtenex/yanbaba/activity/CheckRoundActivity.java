/*
 * Shows one month of transaction records in pages, inside a pull-to-refresh scroll view. A pop-up
 * year/month wheel picks the month, and getCheckRecord turns the label in tv_time into a range
 * from the first day of that month to the first day of the next month, then calls
 * PersonCenterService.getCheckRecord. Several fields are shared across these steps: page,
 * firstResponse, maxPage, and mList, which backs the adapter. Pulling down reloads page 1; pulling
 * up asks for the next page until maxPage. Tapping a row opens DealDetailsActivity with that
 * record's fields.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.CheckRoundAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.CheckRecordBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.widget.NoScrollListView;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

public class CheckRoundActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
    private PopupWindow pop;// 账单时间选择框
    private TextView tv_time;
    private RequestParams params;
	private RelativeLayout rl_card;
    private NoScrollListView lv_opto;
    private String year;
    private String month;
    private ArrayList<String> yearArrayList;
    private ArrayList<String> monthArrayList;
    private CheckRoundAdapter adapter;
    private ArrayList<CheckRecordBean> mList;
    private PullToRefreshScrollView pull_to_refresh_image;
    /**
     * Passed to the service unchanged; it is true only until the first pull in either direction.
     */
    private boolean isShow=true;
	/**
	 * 1-based page of the chosen month that is requested next.
	 */
	private int page=1;
    private View v_line;
    /**
     * Page count taken from the first successful response for the month; onPullUpToRefresh will
     * not request past it.
     */
    private int maxPage;
    private String endTime;
    /**
     * startTime and endTime are the yyyy-MM-dd bounds sent as bill and net_bill.
     */
    private String startTime;
    private String tempEndTime;
    /**
     * Set to 1 whenever page goes back to 1, and dropped to 0 once that response has been handled.
     */
    private int firstResponse=1;
    /**
     * 点击监听
     */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 账单时间
                case R.id.rl_card:
                    // The popup is built on first use and then reused, so the wheels keep their
                    // lists and listeners.
                    if (pop == null) {
                        setTime();
                        pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                             pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                // 确认
                case R.id.tv_finish:
                    // tv_finish exists only inside the popup view, so pop is already built when
                    // this runs.
                    pop.dismiss();
                    mList.clear();
                    // year and month are set only by the wheel listeners; if the user confirms
                    // without scrolling, the first entries are used, which are the current year
                    // and "1月".
                    if(year==null||"".equals(year)){
                        year=yearArrayList.get(0);
                    }

                    if(month==null||"".equals(month)){
                        month=monthArrayList.get(0);
                    }
                    // The label becomes "yyyy年N月" with a month that may have one digit, which
                    // getCheckRecord then parses back.
                    tv_time.setText(year+month);
                    // A new month restarts paging, so the next response resets the list and
                    // maxPage.
                    page=1;
                    firstResponse=1;
                     getCheckRecord();
                    break;
                // 取消
                case R.id.tv_cancel:
                    pop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 点击条目查看交易详情
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // position indexes mList directly, since the adapter shows that same list.
            Intent intent=new Intent(CheckRoundActivity.this,DealDetailsActivity.class);
            intent.putExtra("avatar", mList.get(position).getAvatar());
            intent.putExtra("pay_money", mList.get(position).getPay_money());
            intent.putExtra("pay_type", mList.get(position).getPay_type());
            intent.putExtra("service_name", mList.get(position).getService_name());
            intent.putExtra("payType", mList.get(position).getPay_log_type());
            startActivity(intent);

		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_round);
        this.setTitle("交易记录", "", false, 0, null);
        initView();
        getCheckRecord();
    }

    // 查询记录
    private void getCheckRecord() {
        // Adds day 01 and a fixed time so the label can be parsed as a full date. When parsing,
        // SimpleDateFormat accepts a one-digit month for MM, so "5月" and "05月" both work.
        String tempBill=tv_time.getText().toString().trim()+"01 12:12:12";
        if(tempBill!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd HH:mm:ss");
            SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strTime=null;
            try {
                // Reformatting turns a parsed "Y年5月01" into "Y-05-01", so later substring
                // positions are fixed.
                strTime = tempSdf.format(sdf.parse(tempBill));
                tempEndTime = tempSdf.format(sdf.parse(tempBill));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The first 10 characters are the date, which is always the first day of the month.
            startTime=strTime.substring(0,10);
              // Splitting "Y-MM-01" on "-" gives year, two-digit month and "01".
              String[] endTimes=tempEndTime.substring(0,10).split("-");
               String endTimeOne=endTimes[1];
               int monthNumber=  Integer.parseInt(endTimeOne);
              // For months 1 to 11 the end is the first day of the next month, padded to two
              // digits: 05 gives Y-06-01 and 09 gives Y-10-01.
              if(monthNumber<=11) {
                  int nextMonth = monthNumber + 1;
                  endTime=endTimes[0]+"-"+(nextMonth>9 ? nextMonth: ("0" + nextMonth))+"-"+endTimes[2];
              }else if(monthNumber==12){
                  endTime=(Integer.parseInt(endTimes[0])+1)+"-"+1+"-"+endTimes[2];
              }
        }
        params = new RequestParams();
        // bill and net_bill bound the requested range: the first of the chosen month and the first
        // of the following month; page picks the page of that range.
        params.addQueryStringParameter("user_id", UserBean.me.getUserId());
        params.addQueryStringParameter("bill", startTime + "");
        params.addQueryStringParameter("net_bill", endTime + "");
        params.addQueryStringParameter("page", page + "");
        // Page 1 always starts from an empty list; later pages keep what is already shown.
        if(page==1) mList.clear();
        PersonCenterService.me.getCheckRecord(CheckRoundActivity.this,
			isShow, params, new BaseService.CheckRecordCallBack() {

                @Override
                public void success(ArrayList<CheckRecordBean> result) {
                    // firstResponse is 1 again whenever page goes back to 1, so the first successful
                    // response for a month clears the list and reads maxPage from
                    // CheckRecordBean.getPage_num(). Later pages only append.
                    if(firstResponse==1) {
                        mList.clear();
                        firstResponse--;
                        maxPage=Integer.parseInt(CheckRecordBean.getPage_num());
                    }
                    mList.addAll(result);
                    if(mList!=null){
                        // Shown after every successful load.
                        v_line.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    pull_to_refresh_image.onRefreshComplete();
                }

                @Override
                public void faile(String failReason) {
                    // A failure on any page empties the whole list, not just the page that failed.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    pull_to_refresh_image.onRefreshComplete();
                    Toast.makeText(CheckRoundActivity.this, failReason, Toast.LENGTH_SHORT)
                            .show();

                }
            });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mList = new ArrayList<CheckRecordBean>();
        yearArrayList = new ArrayList<String>();
        monthArrayList = new ArrayList<String>();
        tv_time = (TextView) findViewById(R.id.tv_time);// 选择时间
        v_line=findViewById(R.id.v_line);
        pull_to_refresh_image=(PullToRefreshScrollView)findViewById(R.id.pull_to_refresh_image);
        lv_opto=(NoScrollListView)findViewById(R.id.lv_opto);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);// 账单时间的弹出pop
        rl_card.setOnClickListener(onClickListener);
        adapter=new CheckRoundAdapter(this,mList);
        lv_opto.setAdapter(adapter);
        lv_opto.setOnItemClickListener(onItemClickListener);
        pull_to_refresh_image.setMode(PullToRefreshBase.Mode.BOTH);
        /** 设置下拉刷新和上拉加载的提示文字 */
        pull_to_refresh_image.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉可以刷新");
        pull_to_refresh_image.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("数据刷新中");
        pull_to_refresh_image.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("松开立即刷新");

        pull_to_refresh_image.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉可以加载更多数据");
        pull_to_refresh_image.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载更多数据中...");
        pull_to_refresh_image.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开立即加载");
        pull_to_refresh_image.setOnRefreshListener(this);

        tv_time.setFocusable(true);
        tv_time.setFocusableInTouchMode(true);
        tv_time.requestFocus();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM");
		String format = sdf.format(new Date());
         tv_time.setText(format+"月");
          // format is "yyyy年MM", so its first five characters are the year with 年. The year list
          // only ever holds the current year.
          yearArrayList.add(format.substring(0, 5));
        String  monthOne=format.substring(5,6);// 判断是否第一位
         String  monthTwo=format.substring(5);// 当前月
        String  monthThree=format.substring(5,7);// 当前月
         // monthTwo and monthThree are the same two characters, and parseInt drops a leading zero,
         // so "05" gives 5 either way.
         int  tempMonthOne=Integer.parseInt(monthTwo);
        int  tempMonthTwo=Integer.parseInt(monthThree);
         // Both branches add the entries 1月 up to the current month; for month 05 that is 1月 to
         // 5月.
         if(!monthOne.equals("0")){
          for (int i = 1; i <=tempMonthOne; i++) {
              monthArrayList.add(i+"月");
          }
         }else{
             for (int i = 1; i <=tempMonthTwo; i++) {
                 monthArrayList.add(i+"月");
             }
         }
    }

    /**
     * 设置年月选择的pop
     */
    private void setTime() {
		// 一个自定义的布局，作为显示的内容
		final View mMenuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_date_time, null);
        pop = new PopupWindow();
		WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);// 选择年
		WheelView vs_time= (WheelView) mMenuView.findViewById(R.id.vs_time);// 选择月
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);// 取消
		TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);// 确认
		tv_cancel.setOnClickListener(onClickListener);
		tv_finish.setOnClickListener(onClickListener);

		// 设置弹出窗体的View
		pop.setContentView(mMenuView);
		// 设置弹出窗体的宽
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
        pop.setFocusable(true);
		// 设置弹出窗体动画效果
        pop.setAnimationStyle(R.drawable.out);
		// 设置显示的数据
		vs_year.setOffset(1);
		vs_year.setItems(yearArrayList);
		// The wheels start at the given indexes, but year and month stay unset until a selection
		// event fires.
		vs_year.setSeletion(3);
		vs_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				year = item;
			}
		});
		vs_time.setOffset(1);
		vs_time.setItems(monthArrayList);
		vs_time.setSeletion(1);
		vs_time.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				month = item;
			}
		});

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks where the visible picker starts; a touch released
				// above it, on the rest of the popup view, closes the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
                        pop.dismiss();
					}
				}
				// Returning true consumes every touch on the popup's root view, not just the ones
				// that close it.
				return true;
			}
		});
	}
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        /** 刷新数据 */
        isShow = false;
        page = 1;
        // Resetting firstResponse makes the page-1 response set maxPage again, in case the record
        // count has changed.
        firstResponse = 1;
        mList.clear();
        getCheckRecord();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        isShow = false;
        // page is raised before the check. Once it passes maxPage, every further pull raises it
        // again until a pull-down or a new month resets it to 1.
        page++;
        if(page<=maxPage){
            getCheckRecord();
        }else {
            Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // The refresh indicator is closed after a second, so the "all loaded" toast shows
            // while the footer is still visible.
            pull_to_refresh_image.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pull_to_refresh_image.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
