package net.galtenex.yanbaba.net;

/**
 * Addresses of the sign-in calls of service.HandleService, on the host of its other user calls.
 */
public class BaseNet {
    private static final String HOST = "http://www.app.example/";

    public static String login_url = HOST + "api/user/signin";
    public static String get_captcha_url = HOST + "api/user/verifycode";
    public static String check_captcha_url = HOST + "api/user/validcode";
    public static String register_up = HOST + "api/user/signup";
}
