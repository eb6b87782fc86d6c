/*
 * Holds a captcha response: an int type, a success flag, the captcha text and an error
 * description, each with a getter and setter. Unlike the other beans here, it does not implement
 * Serializable.
 */
package net.galtenex.yanbaba.bean;

//用户获取服务端返回验证码实体类
public class GetCaptchaBean {

    private int type; //返回标识
    private boolean isSucceed;
    private String captcha;
    private String errorDesc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setIsSucceed(boolean succeed) {
        isSucceed = succeed;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
