package net.galtenex.yanbaba.bean;

import java.io.Serializable;

/**
 * Free places of one day ("yyyy-MM-dd") in the morning, afternoon and evening (Gson).
 */
public class ReserveBean implements Serializable {
    private String date;
    private String am_tall;
    private String pm_tall;
    private String em_tall;

    public String getDate() {
        return date;
    }

    public String getAm_tall() {
        return am_tall;
    }

    public String getPm_tall() {
        return pm_tall;
    }

    public String getEm_tall() {
        return em_tall;
    }
}
