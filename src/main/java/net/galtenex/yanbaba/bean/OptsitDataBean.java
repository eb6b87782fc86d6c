package net.galtenex.yanbaba.bean;

import java.io.Serializable;

/**
 * Answer of api/user/optometristmessgae (Gson).
 */
public class OptsitDataBean implements Serializable {
    private int succeed;
    private String error_desc;
    private OptsiitBean user;

    public int getSucceed() {
        return succeed;
    }

    public String getError_desc() {
        return error_desc;
    }

    public OptsiitBean getUser() {
        return user;
    }
}
