/*
 * Holds one service item's text, icon, price and selection fields, and keeps a static list of
 * items that the whole class shares. Instance data moves only through getters and setters, with no
 * checks. The list is created during class initialisation, before any call can reach the getter,
 * and because it is static it is not serialized with any instance.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceItemBean implements Serializable {
    private String id;
    /**
     * The item id is a String here, while ServeBean keeps serve_item_id as an int, so values moved
     * between the two need converting.
     */
    private String serve_item_id;
    private String title;
    private String content;
    private String selectionIcon;
    private String unSelectionIcon;
    private String name;
    /**
     * Both money and service_price are kept as unparsed text and are separate fields; setting one
     * leaves the other unchanged.
     */
    private String money;
    private String service_price;

    private String service_name;
    private String service_title;
    private String updated_at;
    private String combo_describe;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns the shared list object itself, not a copy, so items added through the result are
     * visible to every later caller.
     */
    public static ArrayList<ServiceItemBean> getServiceItemBeans() {
        return serviceItemBeans;
    }

    public String getServe_item_id() {
        return serve_item_id;
    }

    public void setServe_item_id(String serve_item_id) {
        this.serve_item_id = serve_item_id;
    }

    public String getCombo_describe() {
        return combo_describe;
    }

    public void setCombo_describe(String combo_describe) {
        this.combo_describe = combo_describe;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getSelectionIcon() {
        return selectionIcon;
    }

    public void setSelectionIcon(String selectionIcon) {
        this.selectionIcon = selectionIcon;
    }

    public String getUnSelectionIcon() {
        return unSelectionIcon;
    }

    public void setUnSelectionIcon(String unSelectionIcon) {
        this.unSelectionIcon = unSelectionIcon;
    }

    /**
     * Declared after the methods but still initialised when the class is loaded; the field is
     * public and not final, so code can also replace it directly.
     */
    public static ArrayList<ServiceItemBean> serviceItemBeans = new ArrayList<>();
}
