/*
 * Holds shared HTTP client setup and the callback interfaces through which request code hands
 * parsed results or error messages back to callers. Extending fastjson's JSON lets subclasses call
 * its static parsing methods unqualified. Most callbacks pair a success method, which carries the
 * parsed bean, list or string, with a faile method that takes a message string. LoginCallBack,
 * ServiceBeanCallBack and ServiceCallBack differ in their error methods.
 */
package net.galtenex.yanbaba.base;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.bean.BalanceBean;
import net.galtenex.yanbaba.bean.CheckRecordBean;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.bean.DiscussBean;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.bean.UpdateInfo;
import net.galtenex.yanbaba.bean.VipBean;
import net.galtenex.yanbaba.widget.ProgressDialogs;

public class BaseService extends JSON{
    /**
     * Both start null and are not set here; subclasses are expected to fill them.
     */
    protected HttpUtils httpUtils = null;
    protected RequestParams params = null;
    
    /**
     * Each call builds a new client with a 5000 ms timeout, a one-minute cache lifetime (1000 * 60
     * ms) and zero retries, so a failed request is not repeated.
     */
    protected HttpUtils createHttp() {
	HttpUtils httpUtils = new HttpUtils(250000);
	httpUtils.configTimeout(5000);
	httpUtils.configCurrentHttpCacheExpiry(1000 * 60);
	httpUtils.configRequestRetryCount(0);
	return httpUtils;
    }

    /**
     * True only for a non-null, non-empty string; a string of spaces still counts as not blank.
     */
    protected boolean isNotBlank(String s) {
	return s == null ? false : !"".equals(s);
    }

    // 门店列表回调
    public interface StoreShopCallBack<T> {
	void success(T values);

	void faile(String message);

    }

    // 获取更新信息回调
    public interface UpdateCallBack<T> {
	void success(UpdateInfo update);

	void faile(String message);

    }

    // 优特列表回调
    public interface FindOptistCallBack<T> {
	void success(T values);

	void faile(String message);

    }

    // 优特评价回调
    public interface AllEvaluateCallBack {
	void success(ArrayList<DiscussBean> discuss);

	void faile(String message);

    }

    // 交易详情
    public interface GetPayDatailCallBack {
	void success(ArrayList<GetPayBean> msgs);

	void faile(String message);

    }

    // 用户评论回调
    public interface UserCommentCallBack {
	void success(ConsultDetailBean consultDetailBean);

	void faile(String message);
    }

    // 问诊列表
    public interface QuestListCallBack {
	void success(ArrayList<QuestionBean> questions);

	void faile(String message);

    }

    // 问诊评论
    public interface CommentListCallBack {
	void success(ArrayList<ConsultDetailBean> comments);

	void faile(String message);

    }

    // 地址管理回调
    public interface AddressListCallBack {
	void success(ArrayList<VipBean> vipBeans);

	void faile(String message);

    }

    // 优惠券列表
    public interface CouponCallBack {
	void success(ArrayList<OptoCerfBean> optoCerfBeans);

	void faile(String message);

    }

    // 登录回调
    public interface LoginCallBack {
	/**
	 * Unlike the others, the error path hands back a ProgressDialogs instead of a message string.
	 */
	void success();

	void erro(ProgressDialogs dialog);
    }

    // 验光数据
    public interface OptometryDataCallBack {
	void success(ArrayList<OptoDataBean> optoDatas);

	void faile(String message);

    }

    // 验光记录
    public interface CheckRecordCallBack {
	void success(ArrayList<CheckRecordBean> checkRecordBeans);

	void faile(String message);

    }

    // 获取账户余额
    public interface BalanceCallBack {
	void success(BalanceBean balanceBean);

	void faile(String message);

    }

    // 回调阅读/阅币数量
    public interface ReadNumberCallBack {
	void success(ReadBean readBean);

	void faile(String message);

    }

    //    微信/支付宝支付回调
    public interface OrderPayCallBack {
	void success(String pay);

	void faile(String message);

    }

    // 申请获得验光师的服务回调
    public interface GetAssignOptistServiceCallBack {
	void success();

	void faile(String message);

    }

    /**
     * Both pageNum and erro's argument take whatever type the implementer binds as S.
     */
    public interface ServiceBeanCallBack<T, S> {
	void success(T obj, S pageNum);

	void erro(S error);

    }

    /**
     * Carries no data either way, for calls where only success or failure matters.
     */
    public interface ServiceCallBack {
	void success();

	void erro();

    }
}
