/*
 * Shows a reservation confirmation screen for an optometrist passed in the launching intent, and
 * submits the user's service request with a chosen date and time period. onCreate binds the views
 * and calls initView. initView fills in the name and time, builds the date list from the
 * optometrist's reserve entries, pads the price on focus loss and loads the preset service grid.
 * Tapping the time field opens a two-wheel popup that setTime builds lazily; tapping confirm runs
 * the field checks in issueNeed and sends the request through PersonCenterService. The grid
 * listener keeps selectedServices, the adapter's selection and flag in step with each other.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.SmwxDialogAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.OptsiitBean;
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ReserveBean;
import net.galtenex.yanbaba.bean.ServiceItemBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.widget.NoScrollGridView;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

public class SubscribeVerify2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.rl_phone)
    RelativeLayout rlPhone;
    /**
     * Holds the appointment as a reserve date, one space, then 上午, 下午 or 晚上; issueNeed splits it
     * on that space.
     */
    @Bind(R.id.tv_time)
    EditText tvTime;
    @Bind(R.id.rl_time)
    RelativeLayout rlTime;
    @Bind(R.id.gv_service_list)
    NoScrollGridView gvServiceList;
    @Bind(R.id.myxuqiu)
    TextView myxuqiu;
    /**
     * Shows the selected preset titles joined with "+", or 更多服务 when the last grid item is chosen.
     * Its text is always sent as service_name.
     */
    @Bind(R.id.tv_need)
    EditText tvNeed;
    /**
     * Custom service name. It is required only when flag is 2, and is sent as remark when not
     * empty.
     */
    @Bind(R.id.et_moreservice)
    EditText etMoreservice;
    @Bind(R.id.ll_more)
    LinearLayout llMore;
    /**
     * Disabled while preset items are selected, because its value is then the sum of their prices.
     */
    @Bind(R.id.et_need_pay)
    EditText etNeedPay;
    @Bind(R.id.et_need_describe)
    EditText etNeedDescribe;
    @Bind(R.id.btn_ok)
    TextView btnOk;

    private UserBean userBean;                         //用户User对象
    private LocationBean locationBean;
    private PopupWindow timePop;                       //时间popwindow

    private WheelView vs_time;                        //上午、下午、晚上
    /**
     * Last values reported by the two wheels; they stay null until a wheel's listener fires.
     * Inside issueNeed a local named time shadows this field.
     */
    private String year = null;
    private String time = null;
    private String appointmentTime;
    /**
     * Starts as the intent's value; issueNeed overwrites it only when the period text is one of
     * the three known words.
     */
    private String typeTime;
    private OptsitDataBean bean;
    private String optometrist_id;
    private OptsiitBean user;
    private ArrayList<ReserveBean> reserveBeans;
    private RequestParams params;
    /**
     * tv_finish compares today's date in this pattern with the picked date string. A match is
     * therefore possible only if the reserve dates use the same format.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//日期格式
    /**
     * initView decrements this from 2 to 1 and only then loads the service list. A second initView
     * call would reach 0 and skip the load.
     */
    private int first = 2;

    /**
     * Dates taken from the reserve entries in their given order; tv_finish treats entry 0
     * specially in the afternoon check.
     */
    private ArrayList<String> yearList;
    /**
     * Fixed order of the three periods: index 0 is 上午, which is both the default and the period
     * the morning check refuses.
     */
    private ArrayList<String> timeList;
    /**
     * Read from UserBean. The grid logic treats its last entry as the custom-service item.
     */
    private ArrayList<ServiceItemBean> serviceItemBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before bind, and bind before initView, because initView reads
        // the bound fields at once.
        setContentView(R.layout.activity_subscribe_verify2);
        ButterKnife.bind(this);
        setTitle("预约验证", "", false, 0, null);
        initView();
    }
    /**
     * Preset items currently selected, in the order they were tapped; selectedTitles and
     * selectedPrice are rebuilt from it on every tap.
     */
    ArrayList<ServiceItemBean> selectedServices=new ArrayList<>();
    String selectedTitles;
    /**
     * Sum of the selected items' prices, parsed from their price strings with Double.parseDouble.
     */
    Double selectedPrice;
    /**
     * Created when the activity is constructed, so AM_PM reflects that moment, not the moment the
     * finish button is tapped.
     */
    GregorianCalendar ca = new GregorianCalendar();
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // The popup is built only on the first tap and reused after that, so wheel
                // positions and the year and time fields carry over between openings.
                if (timePop == null) {
                    setTime();
                    timePop.showAtLocation(tvTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    timePop.showAtLocation(tvTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_ok:
                // Only checks that some time text exists; issueNeed re-checks it along with the
                // other fields.
                String timer = tvTime.getText().toString().trim();
                if (timer == null || "".equals(timer)) {
                    Toast.makeText(SubscribeVerify2Activity.this, "请设置时间", Toast.LENGTH_SHORT).show();
                } else {
                    issueNeed();
                }


                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * 1 means preset items are in use and tvNeed must be non-empty; 2 means the custom item is in
     * use and etMoreservice must be non-empty. The grid listener sets it.
     */
    int flag=1;
    private void initView() {

        userBean = UserBean.me;
        locationBean = LocationBean.locationBean;
        serviceItemBeans= UserBean.getServiceItemBeans();
        Intent intent = getIntent();
        bean = (OptsitDataBean) intent.getSerializableExtra("bean");
        optometrist_id = intent.getStringExtra("optometrist_id");
        appointmentTime = intent.getStringExtra("time");
        typeTime = intent.getStringExtra("typeTime");
        // Without a bean, user stays null.
        if (bean != null) {
            user = bean.getUser();
        }
        tvName.setText(user.getName());
        if (appointmentTime != null || !"".equals(appointmentTime)) {
            tvTime.setText(appointmentTime);
        }
        EditTextInputUtil.setPricePoint(etNeedPay);
        tvTime.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        yearList = new ArrayList<>();
        timeList = new ArrayList<>();
        if (bean != null) {
            reserveBeans = user.getReserve();
            if (reserveBeans != null) {
                for (int j = 0; j < reserveBeans.size(); j++) {
                    ReserveBean temps = reserveBeans.get(j);
                    yearList.add(temps.getDate());
                }
            }
        }
        timeList.add("上午");
        timeList.add("下午");
        timeList.add("晚上");
        // On focus loss, pads the price to two decimals. For example "12." becomes "12.00", "12.5"
        // becomes "12.50", "12" becomes "12.00", "7" becomes "7.00" and "." becomes ".00". A value
        // that already has two decimals, such as "12.50", is left as is.
        etNeedPay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String temp = etNeedPay.getText().toString().trim();
                    if (temp != null && !"".equals(temp)) {
                        if (temp.substring(temp.length() - 1).equals(".")) {
                            etNeedPay.setText(temp + "00");
                        } else if (temp.length() >= 2) {
                            String tempMatcher = temp.substring(temp.length() - 2, temp.length());
                            if (tempMatcher.equals(".0")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".1")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".2")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".3")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".4")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".5")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".6")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".7")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".8")) {
                                etNeedPay.setText(temp + "0");
                            } else if (tempMatcher.equals(".9")) {
                                etNeedPay.setText(temp + "0");
                            } else if (!temp.contains(".")) {
                                etNeedPay.setText(temp + ".00");
                            }
                        } else if (!temp.substring(temp.length() - 1).equals(".")) {
                            etNeedPay.setText(temp + ".00");
                        }
                    }
                }
            }
        });
        first--;
        if (first==1){
            getServiceList();
        }
    }

    /**
     * 校验并发布需求
     */
    private void issueNeed() {
        String serviceNeed = tvNeed.getText().toString().trim();
        String price = etNeedPay.getText().toString().trim();
        String depict = etNeedDescribe.getText().toString().trim();
        String more = etMoreservice.getText().toString().trim();
        String time = tvTime.getText().toString().trim();
        if (flag==1){
            if (serviceNeed == null || "".equals(serviceNeed)) {
                Toast.makeText(SubscribeVerify2Activity.this, "请选择服务项目", Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            if (more == null || "".equals(more)) {
                Toast.makeText(SubscribeVerify2Activity.this, "请填写自定义名称", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (price == null || "".equals(price)) {
            Toast.makeText(SubscribeVerify2Activity.this, "请填写服务价格", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trailing-dot test runs first, so a lone "." is refused before parseDouble sees it.
        // Any value equal to zero, such as "0.00", is refused too.
        if (price.substring(price.length() - 1).equals(".") || Double.parseDouble(price) == 0) {
            Toast.makeText(SubscribeVerify2Activity.this, "请填写正确金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (time == null || "".equals(time)) {
            Toast.makeText(SubscribeVerify2Activity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Expects "date period" separated by one space, as the picker writes it; periods map to
        // am, pm and em. A time without a period is refused.
        String[] times = time.split(" ");
        if (times.length < 2) {
            Toast.makeText(SubscribeVerify2Activity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // A period word outside the three leaves typeTime at its earlier value.
        if (times[1].equals("上午")) {
            typeTime = "am";
        } else if (times[1].equals("下午")) {
            typeTime = "pm";
        } else if (times[1].equals("晚上")) {
            typeTime = "em";
        }
        // A fresh RequestParams is built on each submit. In custom mode service_name carries 更多服务
        // and the user's name goes in remark.
        params = new RequestParams();
        params.addQueryStringParameter("user_id", userBean.getUserId());
        params.addQueryStringParameter("uid", optometrist_id);
        params.addQueryStringParameter("appointment_time", time);
        params.addQueryStringParameter("time_period", typeTime);
        params.addQueryStringParameter("service_name", serviceNeed);
        params.addQueryStringParameter("service_price", price);
        params.addQueryStringParameter("service_describe", depict);
        if (!more.equals("")){
            params.addQueryStringParameter("remark", more);
        }

        // On success it toasts and finishes the activity. erro does nothing, so the screen stays
        // open with the input kept.
        PersonCenterService.me.setIssueNeed2(this, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(SubscribeVerify2Activity.this, "需求发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void erro() {

            }
        });
    }

    /**
     * 设置预约时间
     */
    private void setTime() {
        // Builds the popup content from pop_date_time. It has a date wheel over yearList and a
        // period wheel over timeList, both starting at index 0.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
        timePop = new PopupWindow();

        WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);
        vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        timePop.setContentView(mMenuView);
        timePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        timePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        timePop.setFocusable(true);
        timePop.setAnimationStyle(R.drawable.out);
        vs_year.setOffset(1);
        vs_year.setItems(yearList);
        vs_year.setSeletion(0);

        // year and time are only written through these listeners; tv_finish falls back to entry 0
        // of each list when they are still null or empty.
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

        // Each touch is consumed. A finger lifted above the top of pop_layout, meaning outside the
        // visible panel, closes the popup.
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
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePop != null) {
                    timePop.dismiss();
                }
                timePop.setAnimationStyle(R.drawable.in);
            }
        });
        // Applies the picked date and period, unless the picked slot is treated as already past,
        // in which case the popup stays open with a toast.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without reserve dates there is nothing to pick: the popup closes, no time is set.
                if (yearList.size() == 0) {
                    timePop.dismiss();
                    return;
                }
                if (year == null || "".equals(year)) {
                    year = yearList.get(0);
                }
                if (time == null || "".equals(time)) {
                    time = timeList.get(0);
                }
                // AM_PM 1 is afternoon: any pick of the first listed date is then refused. AM_PM 0
                // is morning: a pick of today's date with 上午 is refused. For example, in the
                // morning with today listed, picking 下午 writes "date 下午" and closes the popup.
                if (ca.get(Calendar.AM_PM) == 1 && yearList.get(0).equals(year)) {
                    Toast.makeText(SubscribeVerify2Activity.this, "今天已经超过预约时间了额！请重新选择", Toast.LENGTH_SHORT).show();
                    tvTime.setHint("请选择预约时间");
                } else if (ca.get(Calendar.AM_PM) == 0 && df.format(new Date()).equals(year) && timeList.get(0).equals(time)) {
                    Toast.makeText(SubscribeVerify2Activity.this, "上午的预约已经过时了额！请重新选择", Toast.LENGTH_SHORT).show();
                    tvTime.setHint("请选择预约时间");
                } else {
                    tvTime.setText(year + " " + time);
                    timePop.dismiss();
                }

            }
        });

    }

    /**
     * When the service list loads, this builds the grid adapter over serviceItemBeans, empties any
     * earlier selection and attaches the tap handler that drives the selection.
     */
    private void getServiceList() {
        PersonCenterService.me.setServiceList(this, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                final SmwxDialogAdapter serviceAdapter = new SmwxDialogAdapter(SubscribeVerify2Activity.this, serviceItemBeans);
                gvServiceList.setAdapter(serviceAdapter);
                selectedServices.clear();
                gvServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The last item is the custom service. It clears every other selection,
                        // selects itself, shows the custom-name row and frees the price field for
                        // typing.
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
                            flag=2;
                        } else {
                            tvNeed.setVisibility(View.VISIBLE);
                            llMore.setVisibility(View.GONE);
                            myxuqiu.setVisibility(View.VISIBLE);
                            // Tapping a preset item first drops the custom item, then toggles the
                            // tapped one in both the adapter and selectedServices.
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
                            // Rebuilds the title and price from selectedServices in tap order.
                            // Items A at "30" and B at "20.5" give "A+B" and 50.5; the price is
                            // written as Double text, so 50 shows as "50.0".
                            boolean isFirst = true;
                            for (int e = 0; e < selectedServices.size(); e++) {
                                if (isFirst) {
                                    selectedTitles = selectedServices.get(e).getTitle();
                                    selectedPrice = Double.parseDouble(selectedServices.get(e).getService_price());
                                    isFirst=false;
                                }
                                else {
                                    selectedTitles +="+"+selectedServices.get(e).getTitle();
                                    selectedPrice += Double.parseDouble(selectedServices.get(e).getService_price());
                                }
                            }
                            // With items selected the price is their sum and cannot be edited.
                            // With none left, the name, price and hints are reset and typing is
                            // allowed again.
                            if (selectedServices.size()>0){
                                tvNeed.setText(selectedTitles);
                                etNeedPay.setText(selectedPrice+"");
                                etNeedPay.setEnabled(false);
                            }else {
                                tvNeed.setText("");
                                tvNeed.setHint("服务项目");
                                etNeedPay.setText("");
                                etNeedPay.setHint("0.00");
                                etNeedPay.setEnabled(true);
                            }

                            serviceAdapter.notifyDataSetChanged();
                            // Back to preset mode, so issueNeed again requires the service name.
                            flag=1;
                        }

                    }
                });
            }

            @Override
            public void erro() {
            }
        });
    }
}
