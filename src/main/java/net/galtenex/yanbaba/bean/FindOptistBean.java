/*
 * Wraps a list result: an int succeed value, an error text, a time usage string and a list of
 * CreatBean entries, each exposed as a getter and setter pair.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FindOptistBean implements Serializable{

    private int succeed;
    private String error_desc;
    private String time_usage;
    private ArrayList<CreatBean> creat;

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    /**
     * Returns this same list, not a copy, so changes made through it alter the bean; null until
     * setCreat is called.
     */
    public ArrayList<CreatBean> getCreat() {
        return creat;
    }

    public void setCreat(ArrayList<CreatBean> creat) {
        this.creat = creat;
    }

    public int getSucceed() {
        return succeed;
    }

    public void setSucceed(int succeed) {
        this.succeed = succeed;
    }

    public String getTime_usage() {
        return time_usage;
    }

    public void setTime_usage(String time_usage) {
        this.time_usage = time_usage;
    }
}
