package net.galtenex.yanbaba.bean;

/**
 * One coupon of api/apppay/coupone, couponeall and couponeend.
 */
public class OptoCerfBean {
    private String id;
    private String optist_id;
    private String user_id;
    private String coupon_price;
    private String coupon_name;
    private String start_date;
    private String end_date;
    private String user_mobile;
    private String state;

    /**
     * From the server's state: "0" usable → 1, "1" used → 2, "2" expired → 3, anything else → 0.
     */
    public int getType() {
        if ("0".equals(state)) {
            return 1;
        } else if ("1".equals(state)) {
            return 2;
        } else if ("2".equals(state)) {
            return 3;
        }
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptist_id(String optist_id) {
        this.optist_id = optist_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setState(String state) {
        this.state = state;
    }
}
