/*
 * Groups four badge values in a Serializable bean with getters and setters, keeping each value as
 * a String that is never parsed.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

public class ReadBean implements Serializable {
    private String order_badge;
    private String consult_badge;
    private String system_badge;
    private String pay_badge;
    /**
     * One shared instance created when the class is initialised; its fields stay null until a
     * setter is called, and because the field is static it is not serialized with other instances.
     */
    public static ReadBean me = new ReadBean();

    public String getOrder_badge() {
        return order_badge;
    }

    public void setOrder_badge(String order_badge) {
        this.order_badge = order_badge;
    }

    public String getConsult_badge() {
        return consult_badge;
    }

    public void setConsult_badge(String consult_badge) {
        this.consult_badge = consult_badge;
    }

    public String getSystem_badge() {
        return system_badge;
    }

    public void setSystem_badge(String system_badge) {
        this.system_badge = system_badge;
    }

    public String getPay_badge() {
        return pay_badge;
    }

    public void setPay_badge(String pay_badge) {
        this.pay_badge = pay_badge;
    }
}
