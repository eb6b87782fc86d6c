/*
 * Holds the single text field coupon, stored and returned as given without parsing.
 */
package net.galtenex.yanbaba.bean;

/**
 * Account balance in yuan.
 */
public class BalanceBean {
    private String coupon;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
