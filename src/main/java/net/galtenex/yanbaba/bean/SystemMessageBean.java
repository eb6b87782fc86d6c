package net.galtenex.yanbaba.bean;

/**
 * One system message.
 */
public class SystemMessageBean {
    private String time;
    private String title;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
