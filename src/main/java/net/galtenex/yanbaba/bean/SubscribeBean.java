package net.galtenex.yanbaba.bean;

import java.util.ArrayList;

/**
 * One booked service. {@link #me} holds the pending and the served lists; the page counts
 * are those of the last page loaded of each list.
 */
public class SubscribeBean {
    public static SubscribeBean me = new SubscribeBean();
    private static String page_num;
    private static String page_numTwo;
    private ArrayList<SubscribeBean> unSubscribeBeans = new ArrayList<SubscribeBean>();
    private ArrayList<SubscribeBean> subscribeBeans = new ArrayList<SubscribeBean>();
    private String icon;
    private String name;
    private String time;
    private String storeName;
    private String address;
    private String grad;
    private String orderId;
    private String serviceId;
    private String payNum;
    private String subscribe_state;
    private String start_time;
    private String end_time;
    private String order_time;
    private String describe;
    private String pricte;
    private String service_name;
    private String common_user;
    private String remark;
    private String pic0;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String level_0;
    private String level_1;
    private String level_2;
    private String evaluate_state;
    private String pay_state;
    private String discuss_sbumit_date;
    private String discuss;

    public static String getPage_num() {
        return page_num;
    }

    public static void setPage_num(String page_num) {
        SubscribeBean.page_num = page_num;
    }

    public static String getPage_numTwo() {
        return page_numTwo;
    }

    public static void setPage_numTwo(String page_numTwo) {
        SubscribeBean.page_numTwo = page_numTwo;
    }

    public ArrayList<SubscribeBean> getUnSubscribeBeans() {
        return unSubscribeBeans;
    }

    public ArrayList<SubscribeBean> getSubscribeBeans() {
        return subscribeBeans;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPayNum() {
        return payNum;
    }

    public void setPayNum(String payNum) {
        this.payNum = payNum;
    }

    public String getSubscribe_state() {
        return subscribe_state;
    }

    public void setSubscribe_state(String subscribe_state) {
        this.subscribe_state = subscribe_state;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPricte() {
        return pricte;
    }

    public void setPricte(String pricte) {
        this.pricte = pricte;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getCommon_user() {
        return common_user;
    }

    public void setCommon_user(String common_user) {
        this.common_user = common_user;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPic0() {
        return pic0;
    }

    public void setPic0(String pic0) {
        this.pic0 = pic0;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public String getLevel_0() {
        return level_0;
    }

    public void setLevel_0(String level_0) {
        this.level_0 = level_0;
    }

    public String getLevel_1() {
        return level_1;
    }

    public void setLevel_1(String level_1) {
        this.level_1 = level_1;
    }

    public String getLevel_2() {
        return level_2;
    }

    public void setLevel_2(String level_2) {
        this.level_2 = level_2;
    }

    public String getEvaluate_state() {
        return evaluate_state;
    }

    public void setEvaluate_state(String evaluate_state) {
        this.evaluate_state = evaluate_state;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getDiscuss_sbumit_date() {
        return discuss_sbumit_date;
    }

    public void setDiscuss_sbumit_date(String discuss_sbumit_date) {
        this.discuss_sbumit_date = discuss_sbumit_date;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }
}
