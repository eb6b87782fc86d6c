/*
 * Holds one service entry with an int item id, text fields and a checked flag, all set and read
 * through plain accessors with no validation.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

public class ServeBean implements Serializable {
    private int serve_item_id;
    private String service_title;
    private String service_name;
    /**
     * The price is kept as text exactly as set; nothing here parses it, so callers that do
     * arithmetic must convert it themselves.
     */
    private String combo_price;
    private String updated_at;
    private String combo_describe;
    /**
     * Defaults to false; within this class only isChecked and setIsChecked read or write it.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getCombo_describe() {
        return combo_describe;
    }

    public void setCombo_describe(String combo_describe) {
        this.combo_describe = combo_describe;
    }

    public int getServe_item_id() {
        return serve_item_id;
    }

    public void setServe_item_id(int serve_item_id) {
        this.serve_item_id = serve_item_id;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getCombo_price() {
        return combo_price;
    }

    public void setCombo_price(String combo_price) {
        this.combo_price = combo_price;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
