// Stand-in for the EaseMob chat SDK's EMGroupManager (com.easemob.chat): the stand-in chat has no
// groups, so there are none to load.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
