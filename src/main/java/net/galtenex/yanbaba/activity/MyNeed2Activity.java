/*
 * Screen for publishing a service request: the user picks preset services from a grid or enters a
 * custom one, then adds a price, a description, a date and a day period from a popup wheel, and
 * optional photos. The title bar's publish action sends everything through PersonCenterService.
 * initView wires listeners, fills the date and period lists and requests the service list. Its
 * success callback installs the service grid, whose clicks keep selectedServices, the service
 * text, the price field and flag in step. issueNeed reads the views, checks them in a fixed order
 * and builds the request. The photo paths in mlist are shared by the photo grid, the image picker
 * result and the request.
 */
package net.galtenex.yanbaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.http.RequestParams;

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
import net.galtenex.yanbaba.adapter.SmwxDialogAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.ServiceItemBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.util.FindDates;
import net.galtenex.yanbaba.widget.NoScrollGridView;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

/**
 * Acts as click listener for the date field and as item-click listener for the photo grid; the
 * service grid gets its own listener once the service list request succeeds.
 */
public class MyNeed2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.tv_need)
    EditText tvNeed;
    @Bind(R.id.et_moreservice)
    EditText etMoreservice;
    @Bind(R.id.ll_more)
    LinearLayout llMore;
    @Bind(R.id.et_need_pay)
    EditText etNeedPay;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.et_need_describe)
    EditText etNeedDescribe;
    @Bind(R.id.gv_service_list)
    NoScrollGridView gvServiceList;
    @Bind(R.id.myxuqiu)
    TextView myxuqiu;

    /**
     * Formats and parses the yyyy-MM-dd strings used by the date wheel, the today check in
     * setTime, and the appointment text that issueNeed sends.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
    private WheelView vs_time;
    /**
     * Built by setTime on the first date-field click and reused on later clicks.
     */
    private PopupWindow timePop;
    /**
     * Date last reported by the date wheel; while it is null or empty, the finish button uses the
     * first date in yearList.
     */
    private String year;
    private ArrayList<String> yearList;
    private ArrayList<String> timeList;
    /**
     * Period label last reported by the period wheel, with the same first-entry fallback;
     * issueNeed has a local of the same name that shadows it.
     */
    private String time;
    /**
     * Code sent as time_period, one of am, pm or em, derived from the period label in issueNeed.
     */
    private String tempAm;
    private UserBean userBean;
    private LocationBean locationBean;
    private RequestParams params;

    //请求码
    private static final int REQUEST_IMAGE = 100;

    //适配器
    private ChoosePhotoGridviewAdapter mAdapter;

    //网格
    NoScrollGridView mGridView;

    /**
     * Preset services currently ticked in the service grid, in the order they were ticked; the
     * joined title and summed price are built from it.
     */
    ArrayList<ServiceItemBean> selectedServices = new ArrayList<ServiceItemBean>();
    private ArrayList<ServiceItemBean> serviceItemBeans;
    /**
     * Both values are recomputed from selectedServices on each preset click and are only shown
     * while at least one service is ticked.
     */
    String selectedTitles;
    Double selectedPrice;
    /**
     * Local paths of the chosen photos. The same list object backs the photo adapter, is passed to
     * the picker as its preselection and is uploaded by issueNeed.
     */
    private ArrayList<String> mlist = new ArrayList<String>();
    private ArrayList<String> returnlist = new ArrayList<>();
    /**
     * Starts at 2 and is decremented in initView, so the service list is requested only on the
     * first initView call.
     */
    private int first = 2;
    /**
     * 1 while preset services are in use, 2 after the last grid entry switches to a custom
     * service; issueNeed checks the service text for 1 and the custom name for 2.
     */
    int flag = 1;
    /**
     * Created with the activity instance, so its AM_PM reading reflects when the screen was
     * opened, not when the time is confirmed.
     */
    GregorianCalendar ca = new GregorianCalendar();


    /**
     * Returns the moment 100 days after now; initView uses it as the last date offered on the date
     * wheel.
     */
    public static Date getNextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 100);
        return calendar.getTime();
    }


    /**
     * Binds the views before initView touches them, and makes the title bar's publish action run
     * issueNeed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_need);
        ButterKnife.bind(this);
        setTitle("发布需求", "发布", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueNeed();
            }
        });
        initView();
    }


    /**
     * Must run after ButterKnife.bind, since it attaches listeners to the bound fields. It sets up
     * the photo grid on mlist, builds the date and period lists for the popup, and adds price
     * formatting on focus loss.
     */
    private void initView() {
        yearList = new ArrayList<String>();
        timeList = new ArrayList<String>();
        // The shared user supplies the user id, and the shared location supplies the coordinates
        // that issueNeed sends; the service list reference is the one the service grid later
        // displays.
        userBean = UserBean.me;
        locationBean = LocationBean.locationBean;
        serviceItemBeans = UserBean.getServiceItemBeans();
        tvNeed.setOnClickListener(this);
        mGridView = (NoScrollGridView) findViewById(R.id.gv_gridview);
        mAdapter = new ChoosePhotoGridviewAdapter(this, mlist);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        EditTextInputUtil.setPricePoint(etNeedPay);
        tvTime.setOnClickListener(this);
        try {
            // Formatting and reparsing drops the time of day, so FindDates gets today at midnight
            // and the day 100 days on at midnight. If parsing fails, the date list stays empty.
            Date dBegin = df.parse(df.format(new Date()));
            Date dEnd = df.parse(df.format(getNextDay()));
            List<Date> lDate = FindDates.findDates(dBegin, dEnd);
            for (Date date : lDate) {
                yearList.add(df.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Period labels in order: morning, afternoon, evening. setTime treats index 0 as the
        // morning entry, and issueNeed maps each label to am, pm or em.
        timeList.add("上午");
        timeList.add("下午");
        timeList.add("晚上");

        // When the price field loses focus, pads the typed amount to two decimals: 12. becomes
        // 12.00, 12.5 becomes 12.50, 12 becomes 12.00 and 5 becomes 5.00.
        etNeedPay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    String tempMoney = etNeedPay.getText().toString().trim();
                    if (tempMoney != null && !"".equals(tempMoney)) {
                        if (tempMoney.substring(tempMoney.length() - 1).equals(".")) {
                            etNeedPay.setText(tempMoney + "00");
                        } else {
                            // A dot followed by one digit only needs one trailing zero. The ten
                            // branches cover the digits 0 to 9 and return, so the .00 suffix below
                            // is not added as well.
                            if (tempMoney.length() >= 2) {
                                String tempMatcher = tempMoney.substring(tempMoney.length() - 2, tempMoney.length());
                                if (tempMatcher.equals(".0")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".1")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".2")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".3")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".4")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".5")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".6")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".7")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".8")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                } else if (tempMatcher.equals(".9")) {
                                    etNeedPay.setText(tempMoney + "0");
                                    return;
                                }
                            }
                            // Otherwise, unless the text ends in a dot, .00 is appended, as in 12
                            // becoming 12.00.
                            if (!tempMoney.substring(tempMoney.length() - 1).equals(".")) {
                                etNeedPay.setText(tempMoney + ".00");
                            }
                        }
                    }
                }
            }
        });
        first--;
        if (first == 1) {
            getServiceList();
        }
    }

    /**
     * Validates the service (or the custom name when flag is 2), then the price, then the time. It
     * shows a toast and returns at the first failure; only when all three pass does it build
     * params and post them.
     */
    private void issueNeed() {
        String serviceNeed = tvNeed.getText().toString().trim();
        String price = etNeedPay.getText().toString().trim();
        String depict = etNeedDescribe.getText().toString().trim();
        String more = etMoreservice.getText().toString().trim();
        String time = tvTime.getText().toString().trim();
        if (flag == 1) {
            if (serviceNeed == null || "".equals(serviceNeed)) {
                Toast.makeText(this, "请选择服务项目", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // In custom mode the service parameter still sends the service field's text, which the
            // last grid entry set; the typed custom name goes out as remark below.
            if (more == null || "".equals(more)) {
                Toast.makeText(this, "请填写自定义名称", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        if (price != null && !"".equals(price)) {
            // The price must not end in a dot and must not parse to zero: 0.00 is rejected, while
            // 15.5 passes.
            if (!price.substring(price.length() - 1).equals(".") && Double.parseDouble(price) != 0) {

            } else {
                Toast.makeText(this, "请填写正确金额", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, "请填写服务价格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (time != null && !"".equals(time)) {
            // The text has the form written by setTime, a date then a space then a period label,
            // so times[1] is the label: 上午 gives am, 下午 gives pm, 晚上 gives em.
            String[] times = time.split(" ");
            if (times[1].equals("上午")) {
                tempAm = "am";
            } else if (times[1].equals("下午")) {
                tempAm = "pm";
            } else if (times[1].equals("晚上")) {
                tempAm = "em";
            }
        } else {
            Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text values go as query parameters. Photos go as file body parameters named serve_pic0,
        // serve_pic1 and so on, after each path's index in mlist.
        params = new RequestParams();
        params.addQueryStringParameter("user_id", userBean.getUserId());
        params.addQueryStringParameter("service", serviceNeed);
        params.addQueryStringParameter("service_price", price);
        params.addQueryStringParameter("service_describe", depict);
        params.addQueryStringParameter("time_period", tempAm);
        params.addQueryStringParameter("appointment_time", time);


        if (!more.equals("")) {
            params.addQueryStringParameter("remark", more);

        }
        System.out.println("****" + mlist.size());
        if (mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                params.addBodyParameter("serve_pic" + i, new File(mlist.get(i).toString()));
            }
        }
        // Longitude goes in location[0] and latitude in location[1].
        params.addQueryStringParameter("location[0]", locationBean.getLon() + "");
        params.addQueryStringParameter("location[1]", locationBean.getLat() + "");

        // On success, shows a confirmation toast and closes the screen; the error callback does
        // nothing here.
        PersonCenterService.me.setIssueNeed(this, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(MyNeed2Activity.this, "需求发布成功", Toast.LENGTH_SHORT).show();
                MyNeed2Activity.this.finish();
            }

            @Override
            public void erro() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the date field is handled; the service field also uses this listener but falls to
        // default. The popup is built on the first click, then shown at the bottom centre of the
        // screen on every click.
        switch (v.getId()) {
            case R.id.tv_time:
                if (timePop == null) {
                    setTime();
                    timePop.showAtLocation(tvTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    timePop.showAtLocation(tvTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks PersonCenterService for the service list. Once the request succeeds, it binds
     * serviceItemBeans, the list reference taken in initView, to the service grid and installs the
     * selection logic.
     */
    private void getServiceList() {
        PersonCenterService.me.setServiceList(this, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                final SmwxDialogAdapter serviceAdapter = new SmwxDialogAdapter(MyNeed2Activity.this, serviceItemBeans);
                gvServiceList.setAdapter(serviceAdapter);
                // Selection starts empty each time the grid is installed.
                selectedServices.clear();
                gvServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last grid entry is the custom-service choice. It clears every other
                        // selection, shows the custom name field, hides the service text and its
                        // label, and empties and unlocks the price. It then sets flag to 2.
                        if (position == serviceItemBeans.size() - 1) {
                            llMore.setVisibility(View.VISIBLE);
                            tvNeed.setVisibility(View.GONE);
                            myxuqiu.setVisibility(View.GONE);
                            for (int i = 0; i < serviceItemBeans.size(); i++) {
                                if (serviceAdapter.isItemSelected(i)) {
                                    serviceAdapter.removeSelected(i);
                                }
                            }
                            serviceAdapter.addSelected(position);
                            selectedServices.clear();
                            tvNeed.setText("更多服务");
                            etNeedPay.setText("");
                            etNeedPay.setHint("0.00");
                            etNeedPay.setEnabled(true);
                            serviceAdapter.notifyDataSetChanged();
                            flag = 2;
                        } else {
                            // Any other entry toggles that preset and deselects the custom entry
                            // if it was ticked, so presets and the custom choice are never
                            // combined.
                            tvNeed.setVisibility(View.VISIBLE);
                            llMore.setVisibility(View.GONE);
                            myxuqiu.setVisibility(View.VISIBLE);
                            if (serviceAdapter.isItemSelected(serviceItemBeans.size() - 1)) {
                                serviceAdapter.removeSelected(serviceItemBeans.size() - 1);
                                selectedServices.remove(serviceItemBeans.get(serviceItemBeans.size() - 1));
                            }
                            if (serviceAdapter.isItemSelected(position)) {
                                serviceAdapter.removeSelected(position);
                                selectedServices.remove(serviceItemBeans.get(position));
                            } else {
                                serviceAdapter.addSelected(position);
                                selectedServices.add(serviceItemBeans.get(position));
                            }
                            // Rebuilds the title and price from scratch. For example, with A
                            // priced 30 and B priced 20 ticked, selectedTitles is A+B and
                            // selectedPrice is 50.0.
                            boolean isFirst = true;
                            for (int e = 0; e < selectedServices.size(); e++) {
                                if (isFirst) {
                                    selectedTitles = selectedServices.get(e).getTitle();
                                    selectedPrice = Double.parseDouble(selectedServices.get(e).getService_price());
                                    isFirst = false;
                                } else {
                                    selectedTitles += ("+" + selectedServices.get(e).getTitle());
                                    selectedPrice += Double.parseDouble(selectedServices.get(e).getService_price());
                                }
                            }
                            // A non-empty selection sets the price to the sum and locks the field.
                            // An empty one clears the service text and price and unlocks the price
                            // for typing.
                            if (selectedServices.size() > 0) {
                                tvNeed.setText(selectedTitles);
                                etNeedPay.setText(selectedPrice + "");
                                etNeedPay.setEnabled(false);
                            } else {
                                tvNeed.setText("");
                                tvNeed.setHint("服务项目");
                                etNeedPay.setText("");
                                etNeedPay.setHint("0.00");
                                etNeedPay.setEnabled(true);
                            }
                            serviceAdapter.notifyDataSetChanged();
                            flag = 1;
                        }
                    }
                });
            }

            @Override
            public void erro() {

            }
        });
    }

    /**
     * Creates the date and period popup; onClick shows it. The date wheel lists yearList and the
     * period wheel lists timeList, both starting at index 0, and their listeners keep year and
     * time up to date.
     */
    private void setTime() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
        // 创建PopupWindow对象
        timePop = new PopupWindow();

        WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);
        vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        // 设置PopupWindow的View
        timePop.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        timePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        timePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        timePop.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        timePop.setAnimationStyle(R.drawable.out);
        vs_year.setOffset(1);
        vs_year.setItems(yearList);
        vs_year.setSeletion(0);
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

        // A touch released above the top of pop_layout dismisses the popup; every touch on the
        // popup view is consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // Cancel only hides the popup, so year and time keep their last wheel values for the next
        // opening.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (timePop != null) {
                    timePop.dismiss();
                }
                timePop.setAnimationStyle(R.drawable.in);
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Falls back to the first entries, today and the morning period, when the wheels
                // have not reported a selection.
                if (year == null || "".equals(year)) {
                    year = yearList.get(0);
                }
                if (time == null || "".equals(time)) {
                    time = timeList.get(0);
                }
                // AM_PM 1 is afternoon, and then today is refused entirely. AM_PM 0 is morning,
                // and then today is refused only with the morning period. Either refusal shows a
                // toast and leaves the popup open.
                if (ca.get(GregorianCalendar.AM_PM) == 1) {
                    if (yearList.get(0).equals(year)) {
                        Toast.makeText(MyNeed2Activity.this, "今天已经超过预约时间了额！请重新选择", Toast.LENGTH_SHORT).show();
                        tvTime.setHint("请选择预约时间");
                        return;
                    }
                } else if (ca.get(GregorianCalendar.AM_PM) == 0) {
                    if (df.format(new Date()).equals(year) && timeList.get(0).equals(time)) {
                        Toast.makeText(MyNeed2Activity.this, "上午的预约已经过时了额！请重新选择", Toast.LENGTH_SHORT).show();
                        tvTime.setHint("请选择预约时间");
                        return;
                    }
                }


                // Writes the date, a space and the period label, the form that issueNeed splits on
                // the space.
                tvTime.setText(year + " " + time);
                timePop.dismiss();

            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at index mlist.size(), just past the last photo path, opens the multi-image
        // picker with the camera shown and the current photos preselected. Other cells do nothing
        // here, and the result comes back under request code 4.
        if (position == mlist.size()) {
            int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("select_count_mode", selectedMode);
            intent.putExtra("default_list", mlist);
            startActivityForResult(intent, 4);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 4 is taken. mlist is refilled in place with
        // the returned paths, so it stays the same list object, and a fresh adapter is set on the
        // photo grid.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {
                returnlist = data.getStringArrayListExtra("select_result");
                mlist.clear();
                for (int i = 0; i < returnlist.size(); i++) {
                    mlist.add(returnlist.get(i).toString());
                }
                mAdapter = new ChoosePhotoGridviewAdapter(MyNeed2Activity.this, mlist);
                mGridView.setAdapter(mAdapter);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
