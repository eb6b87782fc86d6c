/*
 * Screen for publishing a service request: the user picks service items from a popup grid, enters
 * a price and description, adds up to six photos and picks a date and time slot from a wheel
 * popup. The service popup is built only after PersonCenterService.setServiceList reports success.
 * It shares state with the price field through stringBuffer (the selected titles), totalMoney and
 * num. The photo grid and the upload both read mlist, which onActivityResult fills. issueNeed, run
 * from the title-bar action, checks the fields in a fixed order and sends them, the photo files
 * and the location as one request.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.ChoosePhotoGridviewAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.ServiceItemBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.util.FindDates;
import net.galtenex.yanbaba.util.ImageUtils;
import net.galtenex.yanbaba.widget.NoScrollGridView;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

/**
 * Handles taps on tvNeed and tv_time through onClick, and taps on the photo grid through
 * onItemClick.
 */
public class MyNeedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Upper limit on attached photos; it also decides whether the add tile opens the selector.
     */
    private static final int MAX = 6;
    private EditText etNeedDescribe;
    private TextView tvNeed, tv_time;
    private EditText et_need_pay;
    private WheelView vs_time;
    private ArrayList<String> yearList;//时间的年
    private ArrayList<String> timeList;//上午下午晚上
    /**
     * Date string reported by the date wheel; null until the wheel reports a selection, which is
     * why the finish handler falls back to the first date.
     */
    private String year;
    /**
     * Slot name reported by the time wheel; null until the wheel reports a selection.
     */
    private String time;
    /**
     * Both popups are built lazily on first use and then kept and reshown.
     */
    private PopupWindow pop, timePop;
    private GridView gv_service;
    private TextView mOK;
    /**
     * One holder field shared by every getView call; it only holds the holder of the row being
     * bound at that moment.
     */
    private ViewHloder viewHloder;
    private ImageLoader imageLoader;
    private ArrayList<ServiceItemBean> serviceItemBeans;
    private DisplayImageOptions options;
    /**
     * Last view passed to onClick; the service-list callback uses it as the popup anchor, because
     * that callback runs after onClick has returned.
     */
    private View view;
    private UserBean userBean;
    private RequestParams params;
    private LinearLayout mLLMore;
    private EditText mEditMore;
    private NoScrollGridView mGridView;
    private ChoosePhotoGridviewAdapter mAdapter;
    /**
     * Counter for taps on tvNeed. The first tap brings it to 1 and fetches the service list, which
     * builds pop. Every later tap goes below 1 and reuses the existing pop once it is built.
     */
    private int first = 2;
    /**
     * Paths of the scaled photos; the photo grid shows them and issueNeed uploads them in this
     * order.
     */
    private ArrayList<String> mlist = new ArrayList<>();
    private ArrayList<String> returnlist = new ArrayList<>();
    /**
     * 1 while the custom (last) service item is checked, else 0; while it is 1, any item newly
     * added gets price 0.
     */
    int num = 0;
    /**
     * Price string of the item tapped most recently in the service grid.
     */
    String itemPrice;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
    /**
     * Selected service titles, each followed by "+", e.g. "A+B+"; the trailing "+" is cut off when
     * it is copied to tvNeed.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private StringBuffer stringBuffer2 = new StringBuffer();
    private LocationBean locationBean;
    /**
     * Holds the price of the item added most recently, not a running sum: adding A at 20 and then
     * B at 30 leaves 30.0.
     */
    private Double totalMoney = 0.0;
    /**
     * Created once with the activity, so its AM_PM field reflects the time the screen opened, not
     * the time of the tap.
     */
    GregorianCalendar ca = new GregorianCalendar();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_need);
        // issueNeed runs when the title-bar action passed to setTitle is tapped.
        setTitle("发布需求", "发布", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueNeed();
            }
        });
        initView();
    }

    private void initView() {
        yearList = new ArrayList<>();
        timeList = new ArrayList<>();
        // Location, user and service list come from static holders and are read once here;
        // issueNeed uses these copies.
        userBean = UserBean.me;
        locationBean = LocationBean.locationBean;
        serviceItemBeans = UserBean.getServiceItemBeans();
        imageLoader = ImageLoader.getInstance();
        // Service icons that are missing or fail to load fall back to the default service icon.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.icon_service)
                .showImageOnFail(R.mipmap.icon_service).cacheInMemory(true).cacheOnDisc(true).build();
        tvNeed = (TextView) findViewById(R.id.tv_need);
        etNeedDescribe = (EditText) findViewById(R.id.et_need_describe);
        et_need_pay = (EditText) findViewById(R.id.et_need_pay);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tvNeed.setOnClickListener(this);
        mLLMore = (LinearLayout) findViewById(R.id.ll_more);
        mEditMore = (EditText) findViewById(R.id.et_moreservice);
        mGridView = (NoScrollGridView) findViewById(R.id.gv_gridview);
        // The photo grid adapter reads mlist directly, so mlist must be updated before the grid is
        // refreshed.
        mAdapter = new ChoosePhotoGridviewAdapter(this, mlist);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        EditTextInputUtil.setPricePoint(et_need_pay);
        tv_time.setOnClickListener(this);

        //可预约的日期从今天起100天，所以要通过计算展示日期集合
        try {
            // Formatting and then parsing with the day-only pattern drops the time of day, so
            // dBegin is midnight of today.
            Date dBegin = df.parse(df.format(new Date()));
            Date dEnd = df.parse(df.format(MyNeed2Activity.getNextDay()));
            List<Date> lDate = FindDates.findDates(dBegin, dEnd);
            for (Date date : lDate) {
                // yearList holds each bookable day as a yyyy-MM-dd string, with today at index 0;
                // the finish handler relies on that order.
                yearList.add(df.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Order matters: index 0 is the morning slot, which the finish handler compares against.
        timeList.add("上午");
        timeList.add("下午");
        timeList.add("晚上");
        //文本输入框的匹配
        et_need_pay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String tempMoney = et_need_pay.getText().toString().trim();
                    // An empty field is left untouched.
                    if (tempMoney == null || "".equals(tempMoney)) {
                    } else {
                        if (tempMoney.substring(tempMoney.length() - 1).equals(".")) {
                            et_need_pay.setText(tempMoney + "00");
                        } else {
                            // A one-character value such as "7" skips this check and falls through
                            // to the ".00" suffix below.
                            if (tempMoney.length() >= 2) {
                                // The last two characters are a dot followed by a single digit
                                // exactly when one of the ten branches below matches.
                                String tempMatcher = tempMoney.substring(tempMoney.length() - 2, tempMoney.length());
                                if (tempMatcher.equals(".0")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".1")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".2")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".3")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".4")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".5")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".6")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".7")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".8")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".9")) {
                                    et_need_pay.setText(tempMoney + "0");
                                    // Every matched branch returns, so a value that already got
                                    // one padding zero never also gets the ".00" suffix.
                                    return;
                                }
                            }
                            if (!tempMoney.substring(tempMoney.length() - 1).equals(".")) {
                                et_need_pay.setText(tempMoney + ".00");
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add tile is at the position just after the last photo, and it opens the selector
        // only while fewer than MAX photos exist; e.g. with 2 photos, tapping position 2 allows 4
        // more.
        if (position == mlist.size() && position < MAX)//对应item设置图片
        {
            int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
            int maxNum = MAX - mlist.size();

            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示拍摄图片
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            // 最大可选择图片数量
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
            // 选择模式
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
            // Request code 4 is the one onActivityResult checks for.
            startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onClick(View v) {
        // Saved so that the asynchronous service-list callback has an anchor for the popup.
        view = v;
        switch (v.getId()) {
            case R.id.tv_time:
                //这时候popwindow为空
                if (timePop == null) {
                    setTime();
                } else {
                    timePop.showAtLocation(tv_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_need:
                first--;
                if (first == 1) {
                    getServiceList();
                } else if (pop != null) {
                    pop.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // returnlist is replaced by each new result, but mlist only grows, so photos from
            // earlier picks stay attached.
            returnlist = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            for (int i = 0; i < returnlist.size(); i++) {
                // Each chosen path goes through ImageUtils.scal, and the string form of its result
                // is what is stored and later uploaded.
                mlist.add(ImageUtils.scal(returnlist.get(i)).toString());
            }
            // A new adapter is set so that the grid redraws with the extra photos.
            mAdapter = new ChoosePhotoGridviewAdapter(this, mlist);
            mGridView.setAdapter(mAdapter);
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: service chosen, price
     * present, price valid, custom name given when the custom item is checked. Only then is the
     * request sent.
     */
    private void issueNeed() {
        String serviceNeed = tvNeed.getText().toString().trim();
        String price = et_need_pay.getText().toString().trim();
        String depict = etNeedDescribe.getText().toString().trim();
        String more = mEditMore.getText().toString().trim();
        if (serviceNeed == null || "".equals(serviceNeed)) {
            Toast.makeText(this, "请选择服务项目", Toast.LENGTH_SHORT).show();
        } else {
            if (price == null || "".equals(price)) {
                Toast.makeText(this, "请填写服务价格", Toast.LENGTH_SHORT).show();
            } else {
                // A price ending in "." or parsing to zero is rejected; e.g. "5." and "0.00" both
                // fail here.
                if (price.substring(price.length() - 1).equals(".") || Double.parseDouble(price) == 0) {
                    Toast.makeText(this, "请填写正确金额", Toast.LENGTH_SHORT).show();
                } else {
                    //如果最后一项（自定义）被选中，必须填写自定义名称
                    if (gv_service.isItemChecked(serviceItemBeans.size() - 1) && (more == null || "".equals(more))) {
                        Toast.makeText(this, "请填写自定义名称", Toast.LENGTH_SHORT).show();
                    } else {
                        params = new RequestParams();
                        params.addQueryStringParameter("user_id", userBean.getUserId());
                        params.addQueryStringParameter("service", serviceNeed);
                        params.addQueryStringParameter("service_price", price);
                        params.addQueryStringParameter("service_describe", depict);
                        // The remark is sent only when the custom-name field has text.
                        if (!more.equals("")) {
                            params.addQueryStringParameter("remark", more);
                        }
                        if (mlist.size() > 0) {
                            for (int i = 0; i < mlist.size(); i++) {
                                // Each photo is attached as a file body part named serve_pic0,
                                // serve_pic1 and so on, following mlist order.
                                params.addBodyParameter("serve_pic" + i, new File(mlist.get(i).toString()));
                            }
                        }
                        // Index 0 carries longitude and index 1 latitude, taken from the location
                        // read in initView.
                        params.addQueryStringParameter("location[0]", locationBean.getLon() + "");
                        params.addQueryStringParameter("location[1]", locationBean.getLat() + "");
                        PersonCenterService.me.setIssueNeed(this, params, new BaseService.ServiceCallBack() {
                            @Override
                            public void success() {
                                Toast.makeText(MyNeedActivity.this, "需求发布成功", Toast.LENGTH_SHORT).show();
                                // The screen closes only on success; on error nothing happens and
                                // the form stays filled in.
                                finish();
                            }

                            @Override
                            public void erro() {

                            }
                        });
                    }
                }
            }
        }
    }

    class ViewHloder {
        ImageView iv_service_icon;
    }

    /**
     * On success the popup is built and shown at the view saved by onClick; on error nothing is
     * built, so pop stays null.
     */
    private void getServiceList() {
        PersonCenterService.me.setServiceList(this, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                initServicePopup();
                pop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }

            @Override
            public void erro() {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initServicePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.service_list, null);
        gv_service = (GridView) view.findViewById(R.id.gv_service_list);
        mOK = (TextView) view.findViewById(R.id.tv_ok);
        final ServiceListAdapter serviceListAdapter = new ServiceListAdapter();
        gv_service.setAdapter(serviceListAdapter);
        // Multiple-choice mode makes the grid track a checked state per item, which the click
        // handlers and getView read.
        gv_service.setChoiceMode(gv_service.CHOICE_MODE_MULTIPLE);
        gv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //自定义项一直是最后一个，选中时num为1，取消时为0
                if (position == serviceItemBeans.size() - 1) {
                    if (gv_service.isItemChecked(position)) {
                        num = 1;
                    } else {
                        num = 0;
                    }
                }
                String titleTemp = serviceItemBeans.get(position).getTitle();
                itemPrice = serviceItemBeans.get(position).getService_price();
                // A title acts as a toggle in stringBuffer: if it is not found it is appended with
                // "+", otherwise it is removed together with its "+". E.g. "A+B+" with A tapped
                // gives start 0, and 2 characters are removed, leaving "B+".
                int start = stringBuffer.indexOf(titleTemp);
                if (start == -1) {
                    stringBuffer.append(titleTemp);
                    stringBuffer.append("+");
                    // While the custom item is checked, an added item gets price 0.
                    if (num == 1) {
                        itemPrice = "0";
                    }
                    // Replaces totalMoney with the newly added item's price; removing an item
                    // leaves totalMoney unchanged.
                    totalMoney = Double.parseDouble(itemPrice);
                } else {
                    stringBuffer.replace(start, start + titleTemp.length() + 1, "");
                }
                // Redraws the grid so that each icon matches its new checked state.
                serviceListAdapter.notifyDataSetChanged();
            }
        });
        // Full-screen and focusable, so the popup covers the activity and takes the taps until it
        // is dismissed.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置pop背景颜色
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置pop能否被触摸
        pop.setTouchable(true);
        // 设置pop外面能否获得焦点还是事件
        pop.setOutsideTouchable(true);
        // 设置能被获得点击事件焦点
        pop.setFocusable(true);
        // Tapping the popup's root view also applies the selection. Unlike the OK button, on the
        // non-custom path it adds totalMoney to whatever price is already in the field. E.g. a
        // field of 10 and a totalMoney of 20 gives 30.0; an empty field counts as 0.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //第一步：是否有自定义
                if (gv_service.isItemChecked(serviceItemBeans.size() - 1)) {
                    tvNeed.setText(serviceItemBeans.get(serviceItemBeans.size() - 1).getTitle());
                    et_need_pay.setText("0");
                    mLLMore.setVisibility(View.VISIBLE);
                } else {
                    // Drops the trailing "+", e.g. "A+B+" becomes "A+B"; with nothing selected,
                    // tvNeed is cleared.
                    tvNeed.setText(stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "");
                    mLLMore.setVisibility(View.GONE);
                    totalMoney = totalMoney + Double.parseDouble(et_need_pay.length() > 0 ? et_need_pay.getText().toString() : "0");
                    et_need_pay.setText("" + String.valueOf(totalMoney));
                }
            }
        });
        // The OK button sets the same service text but overwrites the price with totalMoney in
        // both branches; e.g. 30.0 is shown as "30.0", which the focus listener later pads to
        // "30.00".
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (gv_service.isItemChecked(serviceItemBeans.size() - 1)) {
                    tvNeed.setText(serviceItemBeans.get(serviceItemBeans.size() - 1).getTitle());
                    mLLMore.setVisibility(View.VISIBLE);
                } else {
                    tvNeed.setText(stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "");
                    mLLMore.setVisibility(View.GONE);
                }
                et_need_pay.setText("" + String.valueOf(totalMoney));
            }
        });
    }

    /**
     * Serves serviceItemBeans to the popup grid; positions double as item ids, so the checked
     * state is keyed by position.
     */
    private class ServiceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return serviceItemBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceItemBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The holder is stored as the view's tag so that recycled views skip the
                // findViewById lookup.
                viewHloder = new ViewHloder();
                convertView = LayoutInflater.from(MyNeedActivity.this).inflate(R.layout.service_item, null);
                viewHloder.iv_service_icon = (ImageView) convertView.findViewById(R.id.iv_service_icon);
                convertView.setTag(viewHloder);
            } else {
                viewHloder = (ViewHloder) convertView.getTag();
            }
            // A checked item shows the icon from getUnSelectionIcon and an unchecked one the icon
            // from getSelectionIcon, so the icon changes with each toggle.
            if (gv_service.isItemChecked(position)) {
                imageLoader.displayImage(serviceItemBeans.get(position).getUnSelectionIcon(), viewHloder.iv_service_icon, options);
            } else {
                imageLoader.displayImage(serviceItemBeans.get(position).getSelectionIcon(), viewHloder.iv_service_icon, options);
            }
            return convertView;
        }
    }

    /**
     * Builds the date/time popup once. Later taps on tv_time show the same timePop again, keeping
     * the last wheel positions.
     */
    private void setTime() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
        timePop = new PopupWindow();
        WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);
        vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        // 设置弹出窗体的View
        timePop.setContentView(mMenuView);
        // 设置弹出窗体的宽
        timePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        timePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        timePop.setFocusable(true);
        // 设置弹出窗体动画效果
        timePop.setAnimationStyle(R.drawable.out);

        vs_year.setOffset(1);
        vs_year.setItems(yearList);
        // Both wheels start on index 0, which matches the fallback the finish handler uses when
        // nothing is reported.
        vs_year.setSeletion(0);
        // year changes only when the wheel reports a selection.
        vs_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                year = item;
            }
        });
        vs_time.setOffset(1);
        vs_time.setItems(timeList);
        vs_time.setSeletion(0);
        vs_time.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                time = item;
            }
        });
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of the inner panel counts as a tap outside and closes
                // the popup; returning true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        timePop.dismiss();
                    }
                }
                return true;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePop != null) {
                    timePop.dismiss();
                }
                // The style is changed after dismissing, so it only takes effect the next time
                // timePop is shown.
                timePop.setAnimationStyle(R.drawable.in);
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未滑动选择时默认取第一项
                if (year == null || "".equals(year)) {
                    year = yearList.get(0);
                }
                if (time == null || "".equals(time)) {
                    time = timeList.get(0);
                }
                //如果是第一天，而且已经是过了时间的下午
                if (ca.get(GregorianCalendar.AM_PM) == 1 && yearList.get(0).equals(year)) {
                    Toast.makeText(MyNeedActivity.this, "今天已经超过预约时间了额！请重新选择", Toast.LENGTH_SHORT).show();
                    tv_time.setHint("请选择预约时间");
                } else {
                    //其他情况
                    if (ca.get(Calendar.AM_PM) == 0) {
                        System.out.println("****" + df.format(new Date()) + "****" + year + "****" + time);
                        if (df.format(new Date()).equals(year) && timeList.get(0).equals(time)) {
                            Toast.makeText(MyNeedActivity.this, "上午的预约已经过时了额！请重新选择", Toast.LENGTH_SHORT).show();
                            tv_time.setHint("请选择预约时间");
                            return;
                        }

                    }
                    // The chosen text is "date slot", and the popup closes only on this accepted
                    // path; after a rejection it stays open.
                    tv_time.setText(year + " " + time);
                    timePop.dismiss();
                }
            }
        });
    }
}
