/*
 * Shows one optometrist's public profile and lets the user book a time slot, browse services,
 * follow or unfollow, and share the page. onCreate builds the views, reads the optometrist id from
 * the launching intent, and requests the profile once. The success callback stores the response in
 * fields: the profile bean, reservation, service and comment lists, and price image URLs. Later
 * click handlers read those fields, so most actions only work after the response has arrived. The
 * time-slot, service-list and share popups are each built the first time they are needed, and
 * their views are then shared through fields.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.EvaluteAdapter;
import net.galtenex.yanbaba.adapter.GridviewAdapter;
import net.galtenex.yanbaba.adapter.ServiceItemAdapterTwo;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService.FindOptistCallBack;
import net.galtenex.yanbaba.base.BaseService.ServiceCallBack;
import net.galtenex.yanbaba.bean.DiscussBean;
import net.galtenex.yanbaba.bean.LeveBean;
import net.galtenex.yanbaba.bean.OptsiitBean;
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ReserveBean;
import net.galtenex.yanbaba.bean.ServeBean;
import net.galtenex.yanbaba.calendar.MonthDateView;
import net.galtenex.yanbaba.calendar.MonthDateView.DateClick;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.WeixinShareUtlis;
import net.galtenex.yanbaba.widget.CircleImageView;
import net.galtenex.yanbaba.widget.NoScrollGridView;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.HomeService;
import service.SettingService;

/**
 * One activity is also the click listener for the static header, calendar arrows, today button and
 * follow label; the popups use their own listeners declared as fields.
 */
@SuppressLint("NewApi") public class OptistDeatilTwoActivity extends BaseActivity implements OnClickListener{
	private TextView tv_name, tv_shopName, tv_opto_intro_detail, tv_service_item,cb_look_total;
	private TextView tv_add_care;
	private NoScrollListView nslv_evaluate;
	private EvaluteAdapter adapter;
	private CircleImageView iv_icon;
	private NoScrollGridView scrollGridView;
	private TextView tv_title;
	private ImageView iv_right,iv_left;
	private DisplayImageOptions options;
	private String year,month,date,tempDate,optometrist_id;
	/**
	 * These three hold the last slot label text read when a slot is tapped, such as "3人". They are
	 * compared against "0人", never parsed as numbers.
	 */
	private String emCount = "0";
	private String amCount = "0";
	private String pmCount = "0";
	private TextView tv_date,tv_week,tv_today;
	private PopupWindow pop;
	private PopupWindow popShare;
	private MonthDateView monthDateView;
	private PopupWindow popTwo;
	private int one = 1;
	private ArrayList<ServeBean> serviceList;
	private ArrayList<ReserveBean> reserveList;
	private ArrayList<DiscussBean> discussList;
	private OptsitDataBean optsitDataBean;
	private TextView tv_ordered_am,tv_ordered_pm,tv_ordered_em;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<Integer> daysHasThingList;
	private Set<String> monthHasThingList;
	private OptsiitBean bean;
	/**
	 * Passed unchanged to EvaluteAdapter when the comment list is shown.
	 */
	private boolean isLook = true;

	private  TextView zysp_fenshu,fwtd_fenshu,mycd_fenshu,zysp_percent,fwtd_percent,mycd_percent;
	private LeveBean leve ;
	private GridviewAdapter priceImageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optist_detail);
		// The header shows the title 了解我 with a share icon. The share popup is inflated on the
		// first tap only; later taps reuse the same popShare.
		setTitle("了解我", "",false, R.mipmap.icon_share, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popShare == null) {
					share();
					popShare.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else{
					popShare.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});
		initView();
		// Views must exist before the request, because the callback writes straight into them.
		getOptistDeatils();
	}

	private String url = "http://www.app-host.example/weixin/login/share";
	/**
	 * The optometrist id is appended directly to this path, which is why it ends in a slash.
	 */
	private String optistInfoUrl = "http://www.app-host.example/weixin/user/optistinfo/";

	private void getOptistDeatils() {
	    RequestParams params = new RequestParams();
		// user_id is the optometrist being viewed and uid is the signed-in user, so the response
		// can carry this user's follow state.
		params.addQueryStringParameter("user_id", optometrist_id);
		params.addQueryStringParameter("uid", CacheManager.userInfo.get(context).getUserId());
		HomeService.me.getOptist(this, params, new FindOptistCallBack<OptsitDataBean>(){

			@Override
			public void success(OptsitDataBean optsitDataBean) {
				// A succeed value of 0 means failure here. Nothing is filled in and no toast is
				// shown; only the faile callback toasts.
				if (optsitDataBean.getSucceed() != 0) {
					OptistDeatilTwoActivity.this.optsitDataBean = optsitDataBean;
					bean = OptistDeatilTwoActivity.this.optsitDataBean.getUser();
					// The reservation list is replaced only when the response has one, so the
					// empty list made in initView survives a missing field.
					if(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getReserve()!=null &&!"".equals(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getReserve())){
						reserveList = OptistDeatilTwoActivity.this.optsitDataBean.getUser().getReserve();
					}
					if(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getServe()!=null &&!"".equals(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getServe())){
						serviceList = OptistDeatilTwoActivity.this.optsitDataBean.getUser().getServe();
					}
					// Because a list never equals "", this test always passes. discussList takes
					// whatever the response holds, including null, which the two checks below
					// handle.
					if(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getDiscuss()!=null ||!"".equals(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getDiscuss())){
						discussList = OptistDeatilTwoActivity.this.optsitDataBean.getUser().getDiscuss();

					}
					if(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getLeve()!=null &&!"".equals(OptistDeatilTwoActivity.this.optsitDataBean.getUser().getLeve())){
						leve =OptistDeatilTwoActivity.this.optsitDataBean.getUser().getLeve();
						//格式化类
						DecimalFormat df=new DecimalFormat("######0.00");


						zysp_fenshu.setText(df.format(Double.parseDouble(leve.getUser_level_0()))+"");
						fwtd_fenshu.setText(df.format(Double.parseDouble(leve.getUser_level_1()))+"");
						mycd_fenshu.setText(df.format(Double.parseDouble(leve.getUser_level_2()))+"");
						// The three percent values get the same formatting plus a percent sign, so
						// 95 is shown as "95.00%".
						zysp_percent.setText(df.format(Double.parseDouble(leve.getLevel_0()))+"%");
						fwtd_percent.setText(df.format(Double.parseDouble(leve.getLevel_1()))+"%");
						mycd_percent.setText(df.format(Double.parseDouble(leve.getLevel_2()))+"%");

					}
					// A null comment list turns the "see all" link into 暂无评论, but the link still
					// opens AllEvaluateActivity when tapped.
					if(discussList==null){
						cb_look_total.setText("暂无评论");
					}
					if(discussList!=null){
						adapter = new EvaluteAdapter(discussList,OptistDeatilTwoActivity.this,isLook);
						nslv_evaluate.setAdapter(adapter);
					}
					// As with the comment list, each of these four tests passes for any value, so
					// the name, avatar, shop name and intro are always applied. A null avatar
					// falls back to default_icon through options.
					if (bean.getName() != null ||!"".equals(bean.getName())) {
						tv_name.setText(bean.getName());
					}
					if (bean.getAvatar() != null||!"".equals(bean.getAvatar())) {
						imageLoader.displayImage(bean.getAvatar(), iv_icon, options);
					}
					if (bean.getShop_name() != null ||!"".equals(bean.getShop_name())) {
						tv_shopName.setText(bean.getShop_name());
					}
					if (bean.getShop_explain() != null ||!"".equals(bean.getShop_explain())) {
						tv_opto_intro_detail.setText(bean.getShop_explain());
					}
					// The follow label doubles as follow state for onClick. A contacts_state of
					// "1" shows 关注 (not yet followed), and any other non-empty value shows 取消关注.
					if(bean.getContacts_state()!=null && !"".equals(bean.getContacts_state())){
						if (bean.getContacts_state().equals("1")) {
							tv_add_care.setText("关注");
						}else{
							tv_add_care.setText("取消关注");
						}
					}
					// Up to eight price images are collected in order, skipping null or empty
					// entries.
					if(bean.getShop_price_1()!=null && !"".equals(bean.getShop_price_1())){
						priceImageUrls.add(bean.getShop_price_1());
					}
					if(bean.getShop_price_2()!=null && !"".equals(bean.getShop_price_2())){
						priceImageUrls.add(bean.getShop_price_2());
					}

					if(bean.getShop_price_3()!=null && !"".equals(bean.getShop_price_3())){
						priceImageUrls.add(bean.getShop_price_3());
					}
					if(bean.getShop_price_4()!=null && !"".equals(bean.getShop_price_4())){
						priceImageUrls.add(bean.getShop_price_4());
					}

					if(bean.getShop_price_5()!=null && !"".equals(bean.getShop_price_5())){
						// Only the fifth entry gets the upload folder prefixed; the other seven
						// are used as full URLs exactly as the server sends them.
						priceImageUrls.add("http://www.app-host.example/uploadFile/shop_price/"+bean.getShop_price_5());
					}
					if(bean.getShop_price_6()!=null && !"".equals(bean.getShop_price_6())){
						priceImageUrls.add(bean.getShop_price_6());
					}
					if(bean.getShop_price_7()!=null && !"".equals(bean.getShop_price_7())){
						priceImageUrls.add(bean.getShop_price_7());
					}
					if(bean.getShop_price_8()!=null && !"".equals(bean.getShop_price_8())){
						priceImageUrls.add(bean.getShop_price_8());
					}
					// The grid is hidden when no price image was collected. priceImageUrls is
					// created with the object, so the null test never decides the result.
					if(priceImageUrls.size()==0 ||priceImageUrls==null){
						scrollGridView.setVisibility(View.GONE);
					}else{
						scrollGridView.setVisibility(View.VISIBLE);
					}
					priceImageAdapter = new GridviewAdapter(OptistDeatilTwoActivity.this, priceImageUrls);
					scrollGridView.setAdapter(priceImageAdapter);
					scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// The pager gets the whole list plus the tapped index, so it opens on
							// that image and can swipe to the rest.
							imageBrower(position, priceImageUrls);
						}
					});
				}
			}

			@Override
			public void faile(String failReason) {
				// The service's failure text is shown as-is.
				Toast.makeText(OptistDeatilTwoActivity.this, failReason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {

		Intent intent = new Intent(getBaseContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		// The activity is started from the base context rather than the activity, so the new-task
		// flag is required for startActivity to accept it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	private void initView() {
		// The id is null when the launcher passed no extra, and it is then sent to the server in
		// that form.
		optometrist_id = OptistDeatilTwoActivity.this.getIntent().getStringExtra("optometrist_id");
		// The lists start empty rather than null, so the slot lookup and the service popup can run
		// before the profile arrives.
		reserveList = new ArrayList<>();
		serviceList = new ArrayList<>();
		discussList = new ArrayList<>();
		zysp_fenshu = (TextView) findViewById(R.id.zysp_fenshu);
		fwtd_fenshu = (TextView) findViewById(R.id.fwtd_fenshu);
		mycd_fenshu = (TextView) findViewById(R.id.mycd_fenshu);
		zysp_percent = (TextView) findViewById(R.id.zysp_percent);
		fwtd_percent = (TextView) findViewById(R.id.fwtd_percent);
		mycd_percent = (TextView) findViewById(R.id.mycd_percent);

		scrollGridView= (NoScrollGridView)findViewById(R.id.optp_info_ima);

		iv_icon =(CircleImageView)findViewById(R.id.iv_icon);
		nslv_evaluate = (NoScrollListView) findViewById(R.id.nslv_evaluate);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_add_care = (TextView) findViewById(R.id.tv_add_care);
		tv_shopName = (TextView) findViewById(R.id.tv_address);
		tv_shopName.setOnClickListener(this);
		cb_look_total = (TextView) findViewById(R.id.cb_look_total);
		tv_opto_intro_detail = (TextView) findViewById(R.id.tv_opto_intro_detail);
		// Stretches the intro text horizontally by 10 percent.
		tv_opto_intro_detail.setTextScaleX(1.1f);
		tv_service_item = (TextView) findViewById(R.id.tv_service_item);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_rights);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_date = (TextView)findViewById(R.id.date_text);
		tv_week = (TextView)findViewById(R.id.week_text);
		tv_today = (TextView)findViewById(R.id.tv_today);
		// Hands the date and week labels to the calendar view.
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDateClick(new DateClick() {
			@Override
			public void onClickOnDate() {
				// The first date tap builds the slot popup, which also binds tv_ordered_am/pm/em.
				// Later taps reset all three counters to "0人", so a day with no reservation entry
				// shows zero rather than the previous day's numbers.
				if (pop == null) {
					chooseTime();
				}else{
					tv_ordered_am.setText("0" + "人");
					tv_ordered_pm.setText("0" + "人");
					tv_ordered_em.setText("0" + "人");

				}

				// Builds a yyyy-MM-dd key to match ReserveBean dates. Month 3 becomes "03-" and
				// day 7 becomes "07", giving year-03-07; without the padding, no single-digit
				// month or day would ever match.
				year = monthDateView.getmSelYear() + "-";
				int monthTemp = monthDateView.getmSelMonth();
				month = (monthTemp < 10 ? "0" + monthTemp : monthTemp) + "-";
				int dateTemp = monthDateView.getmSelDay();
				date = (dateTemp < 10 ? ("0" + dateTemp) : ("" + dateTemp));
				tempDate = year + month + date;
				if(reserveList!=null){
					// A linear scan where the first entry with the same date wins. If nothing
					// matches, the counters keep their reset or initial text.
					for (int j = 0; j < reserveList.size(); j++) {
						if (reserveList.get(j).getDate().equals(tempDate)) {
							ReserveBean temps = reserveList.get(j);
							tv_ordered_am.setText(temps.getAm_tall() + "人");
							tv_ordered_pm.setText(temps.getPm_tall() + "人");
							tv_ordered_em.setText(temps.getEm_tall() + "人");
							break;
						}
					}
				}
				// pop is non-null here, because the null branch above has just built it.
				pop.showAtLocation(monthDateView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,	0);
			}
		});
		tv_service_item.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_today.setOnClickListener(this);
		tv_add_care.setOnClickListener(this);
		cb_look_total.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comments link opens the full comment list for the same optometrist id,
				// whether or not any comments were loaded.
				Intent intent = new Intent(OptistDeatilTwoActivity.this, AllEvaluateActivity.class);
				intent.putExtra("optometrist_id",optometrist_id);
				startActivity(intent);
			}

		});
		// Avatar loading shows default_icon when the URL is empty or loading fails, and caches
		// results in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.default_icon)
		.showImageOnFail(R.mipmap.default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bean is set only after a successful response; before that the tap does nothing.
		// ShopActivity receives the shop id under the key "optometrist_id".
		case R.id.tv_address:
			if (bean == null) {
				break;
			}
			Intent intent = new Intent(this,ShopActivity.class);
			intent.putExtra("optometrist_id", bean.getShop_id());
			this.startActivity(intent);
			break;
		case R.id.iv_left:
			// The calendar arrows and the today button only move the calendar view. The slot popup
			// opens only after a date tap.
			monthDateView.onLeftClick();
			break;
		case R.id.tv_service_item:
			// one stays 1 in this class, so the popup is rebuilt on every tap with the current
			// serviceList. The popup is centred and shifted 50 px down.
			if(one==1){
				showServiceName();
				popTwo.showAtLocation(tv_service_item, Gravity.CENTER, 0, 50);
			}else{
				popTwo.showAtLocation(tv_service_item, Gravity.CENTER, 0, 50);
			}
			break;
		case R.id.tv_add_care:
			// Follow state comes from the label text set by the profile response or by the last
			// follow or unfollow success, so any label other than exactly 关注 sends an unfollow
			// request.
			if (tv_add_care.getText().toString().trim().equals("关注")) {
				setFollow();
			}else{
				setCloseFollow();
			}
			break;
		case R.id.iv_rights:
			monthDateView.onRightClick();
			break;
		case R.id.tv_today:
			monthDateView.setTodayToView();
			break;
		default:
			break;
		}
	}

	private void showServiceName(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_service_name, null);

		ListView lv_item = (ListView) view.findViewById(R.id.lv_item);

		// The adapter is rebuilt from the current serviceList on every call, so services loaded
		// after an earlier tap still appear.
		ServiceItemAdapterTwo serviceListAdapter = new ServiceItemAdapterTwo(this, serviceList);
		lv_item.setAdapter(serviceListAdapter);
		lv_item.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Closes the popup before leaving, so it is gone on return. The chosen service,
				// the whole profile response and the id are passed on.
				popTwo.dismiss();
				Intent intent = new Intent(OptistDeatilTwoActivity.this, ServiceDetailsActivity.class);
				// These objects travel as intent extras, so ServeBean and OptsitDataBean must be
				// Serializable or Parcelable.
				intent.putExtra("serviceBean", serviceList.get(position));
				intent.putExtra("bean", optsitDataBean);
				intent.putExtra("optometrist_id", optometrist_id);
				startActivity(intent);
			}
		});
		// A full-screen, focusable popup. A tap on its root view outside the list dismisses it
		// through the listener below.
		popTwo = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popTwo.setTouchable(true);
		popTwo.setOutsideTouchable(true);
		popTwo.setFocusable(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popTwo.dismiss();
			}
		});
	}

	/**
	 * Shared by the three slot rows of the time popup. It relies on year, month and date having
	 * been set by the date-tap handler, which always runs before the popup is shown.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_am:
				amCount = tv_ordered_am.getText().toString().trim();
				// A label of exactly "0人" blocks booking with a 预约人数已满 toast. Any other text,
				// including a count from the server, closes the popup and opens the booking
				// screen.
				if(amCount.equals("0人")){
					Toast.makeText(OptistDeatilTwoActivity.this, "预约人数已满", Toast.LENGTH_SHORT).show();
				}else{
					pop.dismiss();
					Intent intent = new Intent(OptistDeatilTwoActivity.this, SubscribeVerify2Activity.class);
					// The time extra is the date key plus a label for morning, afternoon or
					// evening, and typeTime carries the matching am, pm or em code.
					intent.putExtra("time", year+month+date+" 上午");
					intent.putExtra("typeTime", "am");
					intent.putExtra("bean",optsitDataBean);
					intent.putExtra("optometrist_id", optometrist_id);
					startActivity(intent);
				}
				break;
			case R.id.rl_pm:
				pmCount = tv_ordered_pm.getText().toString().trim();
				if(pmCount.equals("0人")){
					Toast.makeText(OptistDeatilTwoActivity.this, "预约人数已满", Toast.LENGTH_SHORT).show();
				}else{
					pop.dismiss();
					Intent intent = new Intent(OptistDeatilTwoActivity.this, SubscribeVerify2Activity.class);
					intent.putExtra("time", year+month+date+" 下午");
					intent.putExtra("typeTime", "pm");
					intent.putExtra("bean",optsitDataBean);
					intent.putExtra("optometrist_id", optometrist_id);
					startActivity(intent);
				}
				break;
			case R.id.rl_em:
				emCount = tv_ordered_em.getText().toString().trim();
				if(emCount.equals("0人")){
					Toast.makeText(OptistDeatilTwoActivity.this, "预约人数已满", Toast.LENGTH_SHORT).show();
				}else{
					pop.dismiss();
					Intent intent = new Intent(OptistDeatilTwoActivity.this, SubscribeVerify2Activity.class);
					intent.putExtra("time", year+month+date+" 晚上");
					intent.putExtra("typeTime", "em");
					intent.putExtra("bean",optsitDataBean);
					intent.putExtra("optometrist_id", optometrist_id);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 选择时间
	 */
	private void chooseTime() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.pop_choose_time, null);
		// These three counters become fields so the date-tap handler can rewrite them on later
		// taps without inflating the popup again.
		tv_ordered_am = (TextView) mMenuView.findViewById(R.id.tv_ordered_am);
		tv_ordered_pm = (TextView) mMenuView.findViewById(R.id.tv_ordered_pm);
		tv_ordered_em = (TextView) mMenuView.findViewById(R.id.tv_ordered_em);
		RelativeLayout rl_em = (RelativeLayout) mMenuView.findViewById(R.id.rl_em);
		RelativeLayout rl_pm = (RelativeLayout) mMenuView.findViewById(R.id.rl_pm);
		RelativeLayout rl_am = (RelativeLayout) mMenuView.findViewById(R.id.rl_am);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The row listeners use the pop field when clicked, so assigning it here, after they are
		// wired, is enough.
		pop = new PopupWindow();
		rl_am.setOnClickListener(itemsOnClick);
		rl_pm.setOnClickListener(itemsOnClick);
		rl_em.setOnClickListener(itemsOnClick);
		pop.setContentView(mMenuView);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.drawable.out);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches released above the top of pop_layout, on the backdrop, close the popup.
				// With pop_layout's top at 600 px, a release at y 300 dismisses and one at y 700
				// does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
						// The animation style set after dismissing applies to the next time the
						// popup is shown.
						pop.setAnimationStyle(R.drawable.in);
					}
				}
				// Returning true consumes every touch that reaches the root. Child rows and the
				// cancel button still get theirs first through normal dispatch.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the Umeng share API, so platforms that report back through an
		// activity result can finish and call umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi") private void share() {
		View mMenuView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
		LinearLayout tv_weixin_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin_friend);
		LinearLayout tv_sina = (LinearLayout) mMenuView.findViewById(R.id.tv_sina);
		LinearLayout tv_tab_message = (LinearLayout) mMenuView.findViewById(R.id.tv_tab_message);
		LinearLayout tv_qq = (LinearLayout) mMenuView.findViewById(R.id.tv_qq);
		LinearLayout tv_qq_friend = (LinearLayout) mMenuView.findViewById(R.id.tv_qq_friend);
		LinearLayout tv_weixin = (LinearLayout) mMenuView.findViewById(R.id.tv_weixin);
		tv_weixin_friend.setOnClickListener(onClickListener);
		tv_sina.setOnClickListener(onClickListener);
		tv_tab_message.setOnClickListener(onClickListener);
		tv_qq.setOnClickListener(onClickListener);
		tv_qq_friend.setOnClickListener(onClickListener);
		tv_weixin.setOnClickListener(onClickListener);
		// Built once, the first time share is called, as a full-screen focusable popup. A tap on
		// its root outside the targets dismisses it.
		popShare = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popShare.setTouchable(true);
		popShare.setOutsideTouchable(true);
		popShare.setFocusable(true);
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popShare.dismiss();
			}
		});
	}

	/**
	 * Each toast starts with the platform enum value, followed by a success, failure or cancel
	 * message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(OptistDeatilTwoActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(OptistDeatilTwoActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(OptistDeatilTwoActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * SMS, QQ, Qzone and Sina share the generic url through Umeng, with umShareListener toasting
	 * the outcome. The two WeChat targets share optistInfoUrl plus the optometrist id through
	 * WeixinShareUtlis, without that listener.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_tab_message:
				new ShareAction(OptistDeatilTwoActivity.this).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener)
				.withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
				.withText("眼巴巴")
				.withTargetUrl(url)
				.share();
				break;
			case R.id.tv_qq:
				new ShareAction(OptistDeatilTwoActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
				.withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
				.withText("眼巴巴")
				.withMedia(new UMImage(OptistDeatilTwoActivity.this, BitmapFactory.decodeResource(OptistDeatilTwoActivity.this.getResources(), R.mipmap.icon)))
				.withTargetUrl(url)
				.share();
				break;
			case R.id.tv_weixin:
				WeixinShareUtlis weixinShareUtlis = new WeixinShareUtlis(context);
				// The two WeChat targets make the same call and differ only in the first boolean
				// argument.
				weixinShareUtlis.share(false, optistInfoUrl+optometrist_id, "眼巴巴", "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
				break;
			case R.id.tv_weixin_friend:
				WeixinShareUtlis weixinShareUtlisTwo = new WeixinShareUtlis(context);
				weixinShareUtlisTwo.share(true, optistInfoUrl+optometrist_id, "眼巴巴", "如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！");
				break;
			case R.id.tv_sina:
				new ShareAction(OptistDeatilTwoActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
				.withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
				.withText("眼巴巴")
				.withMedia(new UMImage(OptistDeatilTwoActivity.this, BitmapFactory.decodeResource(OptistDeatilTwoActivity.this.getResources(), R.mipmap.icon)))
				.withTargetUrl(url)
				.share();
				break;
			case R.id.tv_qq_friend:
				new ShareAction(OptistDeatilTwoActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
				.withTitle("如果不想顶着眼镜店嫌弃的眼神或者不想在眼科等了一上午才拿到这么珍贵的——处方单，想轻松预约你喜欢的验光师（or的眼镜店），轻松查看验光数据和处方单，那么快来注册眼巴巴找附近靠谱的眼镜店验光吧！")
				.withText("眼巴巴")
				.withMedia(new UMImage(OptistDeatilTwoActivity.this, BitmapFactory.decodeResource(OptistDeatilTwoActivity.this.getResources(), R.mipmap.icon)))
				.withTargetUrl(url)
				.share();
				break;
			}
		}
	};

	private void setFollow(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("optist_id", optometrist_id);
		// optist_id is the profile being viewed and user_id is the signed-in user from the cache.
		params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
		SettingService.me.setFollow(context, params, new ServiceCallBack() {

			@Override
			public void success() {
				// On success the label flips so the next tap unfollows, and a chat screen opens
				// with the optometrist's mobile number as the contact id. This reads
				// optsitDataBean, so it assumes the profile has loaded.
				tv_add_care.setText("取消关注");
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("name", CacheManager.userInfo.get(context).getNickname());
				intent.putExtra("contacts_id", optsitDataBean.getUser().getMobile());
				intent.putExtra("avatar", optsitDataBean.getUser().getAvatar());
				intent.putExtra("nickname", optsitDataBean.getUser().getName());
				intent.putExtra("userAvatar", CacheManager.userInfo.get(context).getPhoto());
				startActivity(intent);
			}

			@Override
			public void erro() {

			}
		});
	}

	private void setCloseFollow(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("optist_id", optometrist_id);
		params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
		SettingService.me.setCloseFollow(context, params, new ServiceCallBack() {

			@Override
			public void success() {
				// Only the label changes on unfollow success; no screen is opened. On failure the
				// label stays 取消关注.
				tv_add_care.setText("关注");

			}

			@Override
			public void erro() {

			}
		});
	}

  /**
   * Created with the activity, so it is never null. The profile callback adds to it, and the grid
   * adapter and image pager both read this same list.
   */
  ArrayList<String>  priceImageUrls=new ArrayList<>();
}
