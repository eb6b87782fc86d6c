// Stand-in for the Ping++ One SDK's PingppOnePayment (com.pingplusplus.libone): the settings of its
// payment-channel screen, which the app fills in but never opens.
package com.pingplusplus.libone;

public class PingppOnePayment {
    public static boolean SHOW_CHANNEL_WECHAT;
    public static boolean SHOW_CHANNEL_ALIPAY;
    public static int CHANNEL_ALIPAY_INDEX;
    public static int CHANNEL_WECHAT_INDEX;
    public static String CONTENT_TYPE;

    private PingppOnePayment() {
    }
}
