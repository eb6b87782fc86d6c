/*
 * Gathers the server endpoints the app calls as string constants. Most are built by appending a
 * relative path to HOST_URL, so changing that one base moves them all, while a few full addresses
 * stand apart from it. Each is a static final built only from literals, so Java treats it as a
 * compile-time constant and copies its value into every class that reads it. Editing a value here
 * therefore needs those classes recompiled as well. RESERVESERVESUBMIT and COMMIT_USER_ORDER
 * resolve to the same path.
 */
package net.galtenex.yanbaba.constant;

/**
 * 所有接口地址
 */
public class Url {

    /**
     * Base address ending in a slash. Every relative path below starts without one, so HOST_URL
     * plus "api/user/signin" gives the base followed by api/user/signin with exactly one slash
     * between. Keep the trailing slash if the host changes, or every derived address will run host
     * and path together with no separator.
     */
    public static final String HOST_URL = "https://www.optician-app.example/";  //地址
    /**
     * Written out in full rather than built from HOST_URL, so it does not follow a change to the
     * base.
     */
    public static final String SHARE_URL = "https://www.optician-app.example/weixin/login/share";  //分享的地址
    /**
     * Ends in a slash, so whatever a caller appends becomes the next path segment with no extra
     * separator.
     */
    public static final String OPTIST_INFO_URL = "https://www.optician-app.example/weixin/user/optistinfo/";  //详细的地址

    /**
     * Second base address on a different host. No endpoint in this class is built from it, so
     * changing it leaves every constant below unchanged.
     */
    public static final String HOST_URL1 = "https://api2.optician-app.example/";  //地址
    /**
     * 登录地址
     */
    public static final String LOGIN_URL = HOST_URL+"api/user/signin"  ;

    /**
     * 注册地址
     */
    public static final String REGISTER_URL = HOST_URL+"api/user/signup";
    /**
     * 获取验证码地址
     */
    public static final String  GET_CAPTCHA_URL = HOST_URL+"api/user/verifycode";

    /**
     * 提交验证码地址
     */
    public static final String POST_CAPTCHA_URL = HOST_URL+"api/user/validcode";

    /**
     * 修改密码地址
     */
    public static final String  UPDATE_PASSWORD_URL = HOST_URL+"api/user/forgetpassword";


    /**
     * 获取个人信息
     */
    public static final String GET_PERSON_INFO = HOST_URL+"api/user/profile";

    /**
     * 修改个人信息地址
     */
    public static final String SET_PERSON_INFO = HOST_URL+"api/user/changecommon";

    /**
     * 新增店铺地址
     */
    public static final String FIND_SHOP = HOST_URL+"api/user/opticalshop";

    /**
     * 绑定支付
     */
    public static final String BINDING_PAYMENT = HOST_URL+"api/apppay/bindingpay";
    /**
     * 判断支付密码
     */
    public static final String JUDGMENT_PAYPASSWORD = HOST_URL+"api/install/judgmentpaypassword";
    /**
     * 重置密码
     */
    public static final String RESET_PAYPASSWORD = HOST_URL+"api/install/resetpaypassword";
    /**
     * 优惠券
     */
    public static final String COUPON = HOST_URL+"api/apppay/coupone";
    /**
     * 设置支付密码
     */
    public static final String SET_PAYPASSWORD = HOST_URL+"api/user/paypassword";

    /**
     * 余额
     */
    public static final String BALANCE = HOST_URL+"api/apppay/accountbalance";
    /**
     * 选择优惠券查看
     */
    public static final String COUPON_ALL = HOST_URL+"api/apppay/couponeall";

    /**
     * 选择优惠券点击使用
     */
    public static final String COUPON_END = HOST_URL+"api/apppay/couponeend";
    /**
     * 余额付款
     */
    public static final String BALANCEPAY = HOST_URL+"api/apppay/balancepay";

    /**
     * 支付连连支付
     */
    public static final String ORDER_PAY = HOST_URL+"api/apppay/pay";

    /**
     * 提交验光单
     */
    public static final String ORDER_COMMIT = HOST_URL+"api/servicetype/ordesubscribe";

    /**
     * 找验光师
     */
    public static final String FIND_OPTIST = HOST_URL+"api/reserve/findoptist";

    /**
     * 服务订单通知
     */
    public static final String ORDER_WARN = HOST_URL+"api/servicetype/ordercommon";

    /**
     * 通讯录列表
     */
    public static final String ADDRESS_LIST = HOST_URL+"api/contacts/contactslist";

    /**
     * 关注列表
     */
    public static final String FOLLOW = HOST_URL+"api/contacts/attention";

    /**
     * 取消关注地址
     */
    public static final String CLOSE_FOLLOW = HOST_URL+"api/contacts/attentioncancel";
    /**
     * 提现
     */
    public static final String REFLECT = HOST_URL+"api/apppay/withdraw";
    /**
     * 交易记录
     */
    public static final String CHECK_RECORD = HOST_URL+"api/apppay/tradingrecord";
    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = HOST_URL+"api/advisory/commentlist";
    /**
     * 问题列表
     */
    public static final String QUESTION_LIST = HOST_URL+"api/advisory/questionlist";
    /**
     * 消息已读
     */
    public static final String READ_MESSAGE = HOST_URL+"api/servicetype/read";
    /**
     * 服务类型
     */
    public static final String GET_SERVICE_LIST = HOST_URL+"api/servicetype/list";
    /**
     * 获取红点消息
     */
    public static final String GET_READ_NUMBER = HOST_URL+"api/servicetype/inform";
    /**
     * 完善返回的数据
     */
    public static final String  RESERVESERVESUBMIT = HOST_URL+"api/reserve/servesubmit";
    /**
     * 提交用户订单
     */
    public static final String COMMIT_USER_ORDER = HOST_URL+"api/reserve/servesubmit";
    /**
     * 未服务
     */
    public static final String UN_SERVICE = HOST_URL+"api/servicetype/notservice";
    /**
     * 需求方向
     */
    public static final String ISSUE_NEED = HOST_URL+"api/servicetype/demand";
    /**
     * 寻找附近的验光师
     */
    public static final String FIND_NEARBY = HOST_URL+"api/reserve/nearbyoptist";
    /**
     * 关闭服务
     */
    public static final String  CLOSE_SERVICE = HOST_URL+"api/servicetype/cancelreservation";
    /**
     * 已服务
     */
    public static final String YET_SERVICE = HOST_URL+"api/servicetype/beenservice";
    /**
     * 详情
     */
    public static final String SHOP_DETAIL = HOST_URL+"api/reserve/nearbyshop";
    /**
     * 提交验光师答复
     */
    public static final String REVERT = HOST_URL + "api/advisory/replyuser";
    /**
     * 答复已读
     */
    public static final String REVERT_READ = HOST_URL + "api/advisory/advisoryread";
    /**
     * 提问
     */
    public static final String USER_ASK = HOST_URL + "api/advisory/question";
    /**
     * 回帖
     */
    public static final String USER_COMMENT = HOST_URL + "api/advisory/comment";
    /**
     * 意见反馈
     */
    public static final String USER_FEEDBACK = HOST_URL + "api/install/feedback";
    /**
     * 验光师评价
     */
    public static final String OPTISTEVALUATE = HOST_URL + "api/user/optistevaluate";

    /**
     * 申诉评价
     */
    public static final String APIAPPPAYAPPEAL = HOST_URL + "api/apppay/appeal";

    /**
     * 服务项目
     */
    public static final String GET_OPTIST_SERVICE = HOST_URL + "api/servicetype/servelist";

    /**
     * 获取版本
     */
    public static final String UPDATEURL = HOST_URL + "api/install/version";

    /**
     * 测试问诊地址
     */
    public static final String TEST_ASK_URL = "http://pic26.huitu.com/res/20150111/121598_20150111201816736125_1.jpg";

    /**
     * 店铺价格图片地址
     */
    public static final String HOST_IMA = HOST_URL + "uploadFile/shop_price/";

    /**
     * Absolute image address on an outside host, independent of HOST_URL like TEST_ASK_URL above,
     * so it stays the same whatever the base is set to. HOST_IMA, by contrast, is a folder under
     * HOST_URL ending in a slash, so a file name appended to it forms an image address.
     */
    public static final String TEST_ICON_URL = "http://cdn.duitang.com/uploads/item/201511/21/20151121164405_JAjPY.jpeg";

    /**
     * 店铺信息
     */
    public static final String SHOP_INFO = HOST_URL + "api/user/shopinfo";

    /**
     * 验光师详情
     */
    public static final String OPTO_DEATIL = HOST_URL + "api/user/optometristmessgae";

    /**
     * 验光结果
     */
    public static final String OPTOMERTY_DATA = HOST_URL + "api/reserve/userdatalist";
    /**
     * 提交评价
     */
    public static final String ISSUE_APPRAISE = HOST_URL + "api/apppay/discuss";

    /**
     * 服务评价
     */
    public static final String OPTOMERTY_APPRAISE = HOST_URL + "api/reserve/optistdiscuss";
}
