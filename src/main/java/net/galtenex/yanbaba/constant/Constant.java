/*
 * Holds shared constants: preference keys, message attribute keys, the IDs of fixed contact-list
 * items, extra keys for the message display screen and an open-platform app id. All of them are
 * static final values with no behavior.
 */
package net.galtenex.yanbaba.constant;

/**
 * 常量
 */
public class Constant {

    /**
     * 缓存登录名
     */
    public static final String PREFERENCES_LOGIN_NAME = "login";

    /**
     * Int constant 0x01 (decimal 1), declared separately from the string preference key above.
     */
    public static final int PREFERENCES_LOGIN = 0x01;

    /**
     * 消息属性-语音通话
     */
    public static final String  MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    /**
     * 消息属性-视频通话
     */
    public static final String  MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /**
     * 消息属性-机器人消息类型
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**
     * account been removed
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * 新的朋友ID
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";


    /**
     * 聊天室环聊ID
     */
    public static final String CHAT_ROOM = "item_chatroom";

    /**
     * 群组ID
     */
    public static final String GROUP_USERNAME = "item_groups";


    /**
     * 机器人ID
     */
    public static final String CHAT_ROBOT = "item_robots";


    /**
     * Groups the extra keys for handing a title, message text and thumbnail data to the message
     * display screen, so callers write Constant.ShowMsgActivity.STitle and so on.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

    /**
     * 微信开放平台的app id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
