/*
 * Holds one billing record as plain string fields with getters and setters, plus a page number
 * kept in a static field. The page number belongs to the class, not to a record. Setting it from
 * any caller changes what every other reader of getPage_num sees, and Java serialization leaves it
 * out, while the per-record fields are written.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

public class CheckRecordBean implements Serializable{

    /**
     * Public and static, so it can be read or written directly as well as through the accessors
     * below; it stays null until first set.
     */
    public static String page_num; //页数

    //获取页数
    public static String getPage_num() {
        return page_num;
    }
    //设置页数
    public static void setPage_num(String page_num) {
        CheckRecordBean.page_num = page_num;
    }

    private String pay_log_type;//账单类型
    private String pay_user;//支付用户ID
    private String pay_state; //支付状态
    /**
     * Kept as text, so callers must parse it before any arithmetic or comparison of amounts.
     */
    private String pay_money; //账单金额（0.00）
    private String add_updateq;//添加日期、日期时间
    private String service_name;//服务名称
    private String pay_type;//通道
    private String nickname; //用户名
    private String avatar;//用户头像

    /**
     * Each setter stores the value as given, null included, and its getter returns exactly that
     * value; nothing is checked or converted.
     */
    public String getPay_log_type() {
        return pay_log_type;
    }

    public void setPay_log_type(String pay_log_type) {
        this.pay_log_type = pay_log_type;
    }

    public String getPay_user() {
        return pay_user;
    }

    public void setPay_user(String pay_user) {
        this.pay_user = pay_user;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getAdd_updateq() {
        return add_updateq;
    }

    public void setAdd_updateq(String add_updateq) {
        this.add_updateq = add_updateq;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
