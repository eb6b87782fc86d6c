/*
 * Read-only holder for six numeric values kept as strings. The fields are private, there are only
 * getters and no constructor, so the object is filled by reflection such as Gson's, and any
 * arithmetic needs the values parsed first.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

/**
 * An optometrist's three scores and three percentages, as numeric text (Gson).
 */
public class LeveBean implements Serializable {
    /**
     * A value that was never filled stays null.
     */
    private String user_level_0;
    private String user_level_1;
    private String user_level_2;
    private String level_0;
    private String level_1;
    private String level_2;

    public String getUser_level_0() {
        return user_level_0;
    }

    public String getUser_level_1() {
        return user_level_1;
    }

    public String getUser_level_2() {
        return user_level_2;
    }

    public String getLevel_0() {
        return level_0;
    }

    public String getLevel_1() {
        return level_1;
    }

    public String getLevel_2() {
        return level_2;
    }
}
