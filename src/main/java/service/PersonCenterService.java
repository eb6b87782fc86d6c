/*
 * Wraps the personal-center HTTP calls. Each public method posts to one server endpoint through
 * the inherited httpUtils field and parses the reply in an anonymous RequestCallBack. It then
 * reports back through a caller-supplied callback. Every non-blank reply is parsed as a JSON
 * object whose "succeed" value must equal "1"; otherwise the server's "error_desc" is shown as a
 * Toast or passed to faile. The ServiceCallBack methods either only signal success or write parsed
 * data into the shared static beans UserBean.me and SubscribeBean.me. The pay, balance, record and
 * coupon methods hand new beans or strings straight to their own callback types. A ProgressDialogs
 * spinner runs from onStart until onSuccess or onFailure, except where a show flag turns it off
 * for quiet list paging.
 */
package service;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.BalanceBean;
import net.galtenex.yanbaba.bean.CheckRecordBean;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.bean.ServiceItemBean;
import net.galtenex.yanbaba.bean.SubscribeBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.widget.ProgressDialogs;

/**
 * Holds no state of its own beyond what BaseService provides. Each call overwrites the inherited
 * httpUtils field before sending, so that field only ever refers to the client of the most recent
 * request.
 */
public class PersonCenterService extends BaseService {

    /**
     * Shared instance through which callers reach these methods; the class itself keeps no
     * per-call data, so one instance serves every screen.
     */
    public static PersonCenterService me = new PersonCenterService();

    /**
     * Posts the edited profile fields in params. On success it refreshes the global UserBean.me
     * from the "user" object the server echoes back, then calls success. A transport failure or
     * blank body calls erro. A reply whose succeed flag is not "1" only shows error_desc as a
     * Toast, and neither callback method runs.
     */
    public void setPersonInfo(final Context context, RequestParams params, final ServiceCallBack serviceCallBack) {
        // A fresh client is taken for every request; the value is stored in the shared inherited
        // field rather than a local variable.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/user/changecommon", params, new RequestCallBack<String>() {

            // Field of the anonymous callback, so each request gets its own dialog bound to the
            // caller's Context. That Context must still be able to show a dialog when onStart
            // runs.
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                // Shown when the request starts; both onFailure and onSuccess close it first, so
                // the spinner ends on either path.
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is closed before the Toast and callback, so the UI the callback
                // drives is not left behind a spinner.
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                // A blank body is treated like a network failure: it gets the same Toast and the
                // erro callback as a transport error.
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    // Compares against the string "1", so a missing or null "succeed" value simply
                    // counts as failure rather than throwing. fastjson's getString also turns a
                    // numeric 1 into "1", so either form passes.
                    if ("1".equals(json.getString("succeed"))) {
                        // Writes into the one shared UserBean instance, so every screen reading
                        // UserBean.me sees the new values once success fires.
                        UserBean userBean = UserBean.me;
                        // The "user" object is read without a null check; a succeed reply is
                        // expected to always include it, or the setter calls below throw.
                        JSONObject jsonObject = json.getJSONObject("user");
                        userBean.setUserId(jsonObject.getString("id"));
                        userBean.setPhoneNumber(jsonObject.getString("mobile_phone"));
                        userBean.setNickname(jsonObject.getString("nickname"));
                        userBean.setQq(jsonObject.getString("qq"));
                        userBean.setEmail(jsonObject.getString("email"));
                        userBean.setWorkingPosition(jsonObject.getString("working_position"));
                        userBean.setRole(jsonObject.getString("role"));
                        // The server key here is "borth_date"; it is read exactly as sent and
                        // stored as the birthday.
                        userBean.setBirthday(jsonObject.getString("borth_date"));
                        userBean.setGender(jsonObject.getString("gender"));
                        userBean.setAlipay_account(jsonObject.getString("alipay_account"));
                        userBean.setWx_account(jsonObject.getString("wx_account"));
                        JSONObject avatar = jsonObject.getJSONObject("avatar");
                        // Avatar is optional. When the "avatar" object is absent the photo becomes
                        // null instead of throwing, and otherwise only its "large" variant is
                        // kept.
                        userBean.setPhoto(avatar == null ? null : avatar.getString("large"));
                        serviceCallBack.success();
                    } else {
                        // The server's own error text is shown directly to the user in this
                        // branch.
                        String erro = json.getString("error_desc");
                        Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Loads the list of service types into UserBean.me's service item list and calls success once
     * all are added. It sends no request parameters, only the POST itself.
     */
    public void setServiceList(final Context context, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/servicetype/list", new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // The shared list is cleared before parsing, so after success it holds
                        // exactly the services of this reply, with no duplicates from earlier
                        // loads.
                        UserBean.me.getServiceItemBeans().clear();
                        // "services" is read as a string and re-parsed; a missing key makes
                        // parseArray return null, so the loop below would throw. A succeed reply
                        // is expected to carry the array.
                        JSONArray jsonArray = JSON.parseArray(json.getString("services"));
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each element is cast to JSONObject; an array entry that is not an
                            // object would fail here.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            ServiceItemBean serviceItemBean = new ServiceItemBean();
                            serviceItemBean.setId(jsonObject.getString("id"));
                            serviceItemBean.setSelectionIcon(jsonObject.getString("icon"));
                            // "icon" becomes the selection icon and "large_icon" the unselection
                            // icon; the pairing is taken as the server sends it.
                            serviceItemBean.setUnSelectionIcon(jsonObject.getString("large_icon"));
                            serviceItemBean.setService_price(jsonObject.getString("service_price"));
                            serviceItemBean.setTitle(jsonObject.getString("title"));
                            UserBean.me.getServiceItemBeans().add(serviceItemBean);
                        }
                        serviceCallBack.success();
                    } else {
                        String erro = json.getString("error_desc");
                        Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Submits a demand built by the caller in params. Only the succeed flag is checked and no data
     * from the reply is kept. A server refusal shows error_desc but calls neither callback method.
     */
    public void setIssueNeed(final Context context, RequestParams params, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/servicetype/demand", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    } else {
                        // error_desc is passed straight to Toast; if the key is absent the Toast
                        // gets a null text.
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Same flow as setIssueNeed but posts to the reserve-submit endpoint. Only the succeed flag
     * matters, and on refusal only a Toast is shown.
     */
    public void setIssueNeed2(final Context context, RequestParams params, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/reserve/servesubmit", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    } else {
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Fetches one page of orders not yet serviced and appends them to SubscribeBean.me's
     * unsubscribe list. The show flag decides whether a progress dialog appears, so paging loads
     * can run without one. Unlike the methods above, a server refusal here also calls erro.
     */
    public void getUnService(final Context context, final boolean show, RequestParams params, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/servicetype/notservice", params, new RequestCallBack<String>() {

            // The dialog is always built, even when show is false; it is only shown and closed
            // when show is true.
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                // Guarded by show so that onFailure and onSuccess close only a dialog that was
                // actually shown.
                if (show)
                    progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (show)
                    progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (show)
                    progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    // The page number is stored before the succeed check, so even a refusal reply
                    // updates it. It becomes null if the key is missing.
                    SubscribeBean.setPage_num(json.getString("page_num"));
                    if ("1".equals(json.getString("succeed"))) {
                        // Both null and empty-string "serve_order" are skipped. Either way success
                        // is still called with nothing appended, which lets a caller treat an
                        // empty page as the end of the list.
                        if (json.getString("serve_order") != null && !"".equals(json.getString("serve_order"))) {
                            // The array arrives as a JSON string value and is parsed a second
                            // time. Example: "serve_order":"[{...},{...}]" yields two entries
                            // appended to the list.
                            JSONArray jsonArray = JSONArray.parseArray(json.getString("serve_order"));
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                SubscribeBean subscribeBean = new SubscribeBean();
                                subscribeBean.setIcon(jsonObject.getString("avatar"));
                                subscribeBean.setName(jsonObject.getString("name"));
                                // "need_updated_at" feeds both the display time here and the start
                                // time below. getYetService uses appointment_time for its display
                                // time instead.
                                subscribeBean.setTime(jsonObject.getString("need_updated_at"));
                                subscribeBean.setStoreName(jsonObject.getString("shop_name"));
                                subscribeBean.setAddress(jsonObject.getString("working_position"));
                                subscribeBean.setGrad(jsonObject.getString("service_name"));
                                subscribeBean.setOrderId(jsonObject.getString("order_id"));
                                subscribeBean.setServiceId(jsonObject.getString("serve_id"));
                                subscribeBean.setPayNum(jsonObject.getString("order_sn"));
                                subscribeBean.setSubscribe_state(jsonObject.getString("subscribe_state"));
                                subscribeBean.setStart_time(jsonObject.getString("need_updated_at"));
                                subscribeBean.setEnd_time(jsonObject.getString("updated_at"));
                                subscribeBean.setOrder_time(jsonObject.getString("appointment_time"));       //预约时间
                                subscribeBean.setDescribe(jsonObject.getString("service_describe"));         //服务项目描述

                                // service_price is stored through setPricte, the setter name as
                                // declared on the bean.
                                subscribeBean.setPricte(jsonObject.getString("service_price"));
                                subscribeBean.setService_name(jsonObject.getString("service_name"));//服务项目名稱
                                subscribeBean.setCommon_user(jsonObject.getString("common_user"));//共用id
                                subscribeBean.setRemark(jsonObject.getString("remark"));//备注
                                subscribeBean.setPic0(jsonObject.getString("serve_pic0"));
                                subscribeBean.setPic1(jsonObject.getString("serve_pic1"));
                                subscribeBean.setPic2(jsonObject.getString("serve_pic2"));
                                subscribeBean.setPic3(jsonObject.getString("serve_pic3"));
                                subscribeBean.setPic4(jsonObject.getString("serve_pic4"));
                                subscribeBean.setPic5(jsonObject.getString("serve_pic5"));
                                subscribeBean.setLevel_0(jsonObject.getString("level_0"));
                                subscribeBean.setLevel_1(jsonObject.getString("level_1"));
                                subscribeBean.setLevel_2(jsonObject.getString("level_2"));
                                // Entries are appended without clearing the list first. Loading
                                // page 2 after page 1 leaves both pages in the list, so a fresh
                                // first load needs the list cleared by the caller.
                                SubscribeBean.me.getUnSubscribeBeans().add(subscribeBean);
                            }
                        }
                        // Reached after a full page, an empty page, or a missing "serve_order"
                        // alike; the caller tells them apart only by the list contents.
                        serviceCallBack.success();
                    } else {
                        // A refusal both toasts the server text and calls erro, so the caller can
                        // stop any paging indicator it started.
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Counterpart of getUnService for orders already serviced. It stores its page number
     * separately through setPage_numTwo and appends to SubscribeBean.me's subscribe list, so the
     * two tabs page independently. Unlike getUnService it does not log the raw reply.
     */
    public void getYetService(final Context context, final boolean show, RequestParams params, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/servicetype/beenservice", params, new RequestCallBack<String>() {
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                if (show)
                    progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (show)
                    progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (show)
                    progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    // Stored before the succeed check, like the page number in getUnService, but
                    // into the second page field.
                    SubscribeBean.setPage_numTwo(json.getString("page_num"));
                    if ("1".equals(json.getString("succeed"))) {
                        // A null or empty "serve_order" skips parsing but still counts as success.
                        if (json.getString("serve_order") != null && !"".equals(json.getString("serve_order"))) {
                            JSONArray jsonArray = JSONArray.parseArray(json.getString("serve_order"));
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                SubscribeBean subscribeBean = new SubscribeBean();
                                // Besides the fields getUnService reads, these serviced orders
                                // also carry evaluation, payment and discussion fields used for
                                // the review state.
                                subscribeBean.setEvaluate_state(jsonObject.getString("evaluate_state"));//评价状态
                                subscribeBean.setPay_state(jsonObject.getString("pay_state"));//支付状态
                                subscribeBean.setDiscuss_sbumit_date(jsonObject.getString("discuss_sbumit_date"));
                                subscribeBean.setDiscuss(jsonObject.getString("discuss"));
                                subscribeBean.setEvaluate_state(jsonObject.getString("evaluate_state"));
                                subscribeBean.setName(jsonObject.getString("name"));
                                subscribeBean.setIcon(jsonObject.getString("avatar"));
                                // Display time here comes from appointment_time, so it matches the
                                // order time set below rather than need_updated_at.
                                subscribeBean.setTime(jsonObject.getString("appointment_time"));
                                subscribeBean.setStoreName(jsonObject.getString("shop_name"));
                                subscribeBean.setAddress(jsonObject.getString("working_position"));
                                subscribeBean.setGrad(jsonObject.getString("service_name"));
                                subscribeBean.setOrderId(jsonObject.getString("order_id"));
                                subscribeBean.setServiceId(jsonObject.getString("serve_id"));
                                subscribeBean.setPayNum(jsonObject.getString("order_sn"));
                                subscribeBean.setSubscribe_state(jsonObject.getString("subscribe_state"));
                                subscribeBean.setStart_time(jsonObject.getString("need_updated_at"));
                                subscribeBean.setEnd_time(jsonObject.getString("updated_at"));
                                subscribeBean.setOrder_time(jsonObject.getString("appointment_time"));       //预约时间
                                subscribeBean.setDescribe(jsonObject.getString("service_describe"));         //服务项目描述
                                subscribeBean.setPricte(jsonObject.getString("service_price"));
                                subscribeBean.setService_name(jsonObject.getString("service_name"));//服务项目名稱
                                subscribeBean.setCommon_user(jsonObject.getString("common_user"));//共用id
                                subscribeBean.setRemark(jsonObject.getString("remark"));//备注
                                subscribeBean.setPic0(jsonObject.getString("serve_pic0"));
                                subscribeBean.setPic1(jsonObject.getString("serve_pic1"));
                                subscribeBean.setPic2(jsonObject.getString("serve_pic2"));
                                subscribeBean.setPic3(jsonObject.getString("serve_pic3"));
                                subscribeBean.setPic4(jsonObject.getString("serve_pic4"));
                                subscribeBean.setPic5(jsonObject.getString("serve_pic5"));
                                subscribeBean.setLevel_0(jsonObject.getString("level_0"));
                                subscribeBean.setLevel_1(jsonObject.getString("level_1"));
                                subscribeBean.setLevel_2(jsonObject.getString("level_2"));
                                // Appended to the serviced list with no clearing, so successive
                                // pages accumulate just as in getUnService.
                                SubscribeBean.me.getSubscribeBeans().add(subscribeBean);
                            }
                        }
                        serviceCallBack.success();
                    } else {
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * Cancels a reservation identified by params. No reply data is kept; success or erro is chosen
     * from the succeed flag, and a refusal also toasts error_desc.
     */
    public void setClosService(final Context context, RequestParams params, final ServiceCallBack serviceCallBack) {
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/servicetype/cancelreservation", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    } else {
                        // Both a Toast and erro are issued here, so the caller learns that the
                        // cancel was refused.
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    //发布评论
    public void issueAppraise(final Context context, RequestParams params, final ServiceCallBack serviceCallBack) {
        // Posts a review, which the existing comment calls publishing a comment. The flow is the
        // same as setIssueNeed: success on flag "1", a Toast only on refusal, and erro only for
        // transport errors or blank bodies.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/discuss", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    // Only the flag is inspected; any other fields of the reply are ignored.
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    } else {
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    //发起订单付款
    public void orderPay(final Context context, RequestParams params, final OrderPayCallBack serviceCallBack) {
        // Starts an order payment and hands the server's "charge" value to
        // OrderPayCallBack.success as a raw string for the caller to use. No Toast is shown here;
        // every failure text, including the network-error message, goes through faile so the
        // caller decides how to show it.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/pay", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                // The fixed network-error text is passed as the failure reason instead of being
                // toasted.
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // "charge" is read with getString, so an object value reaches the callback
                        // as its JSON text. A missing key gives null.
                        String charge = json.getString("charge");
                        serviceCallBack.success(charge);
                    } else {
                        // A server refusal passes error_desc through unchanged; it may be null if
                        // the reply lacks that key.
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }

    //获取账户余额
    public void getBalance(final Context context, RequestParams params, final BalanceCallBack serviceCallBack) {
        // Reads the account balance and delivers it as a new BalanceBean holding only the coupon
        // value from the first entry of "creat". Nothing is written to shared state.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/accountbalance", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                this.progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        BalanceBean bean = new BalanceBean();
                        // "creat" is parsed as an array string; a missing key yields null and the
                        // get below would throw.
                        JSONArray jsonArray = JSONArray.parseArray(json.getString("creat"));
                        // Only element 0 is used, so a succeed reply must carry at least one
                        // entry; any further entries are ignored.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        bean.setCoupon(jsonObject.getString("coupon"));
                        // Example: "creat":"[{\"coupon\":\"12.00\"}]" yields a bean whose coupon
                        // is "12.00" passed to success.
                        serviceCallBack.success(bean);
                    } else {
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }

    //获取交易记录
    public void getCheckRecord(final Context context, final boolean isShow, RequestParams params, final CheckRecordCallBack serviceCallBack) {
        // Loads one page of transaction records into a new list passed to
        // CheckRecordCallBack.success. isShow controls the progress dialog the same way show does
        // in getUnService. Records are built per call, so nothing accumulates between pages.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/tradingrecord", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            // Fields of the anonymous callback, so each request keeps its own copies; they exist
            // only to carry values between the try block and the code after it.
            public String message;
            public JSONArray jsonArray;

            @Override
            public void onStart() {
                super.onStart();
                if (isShow)
                    progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isShow)
                    progressDialogs.closeDialog();
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isShow)
                    progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    // A new list per reply; a failed reply simply discards it.
                    ArrayList<CheckRecordBean> mList = new ArrayList<CheckRecordBean>();
                    JSONObject json = JSON.parseObject(result);
                    // The page number is stored before the succeed check, so refusals update it
                    // too.
                    CheckRecordBean.setPage_num(json.getString("page_num"));
                    if ("1".equals(json.getString("succeed"))) {
                        // "creat" is tried as an array first. If that parse throws, control moves
                        // to the catch branch and the method returns early.
                        try {
                            jsonArray = JSONArray.parseArray(json.getString("creat"));
                        } catch (Exception e) {
                            // "creat" is an object carrying a message when there are no records
                            JSONObject object = json.getJSONObject("creat");
                            // Example: a reply of {"succeed":"1","creat":{"message":"..."}} fails
                            // the array parse, and this message string is what faile receives.
                            message = object.getString("message");

                            serviceCallBack.faile(message);
                            // The return stops the method so success is never called after faile
                            // for the same reply.
                            return;
                        }
                        // A missing "creat" makes parseArray return null, and success then
                        // receives an empty list.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                CheckRecordBean checkRecordBean = new CheckRecordBean();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                checkRecordBean.setPay_log_type(jsonObject.getString("pay_log_type"));
                                checkRecordBean.setPay_user(jsonObject.getString("pay_user"));
                                checkRecordBean.setPay_money(jsonObject.getString("pay_money"));
                                checkRecordBean.setPay_state(jsonObject.getString("pay_state"));

                                // The server key "add_update" is stored through setAdd_updateq,
                                // the setter as named on the bean.
                                checkRecordBean.setAdd_updateq(jsonObject.getString("add_update"));
                                // "order" is optional. When it is absent, pay_type and
                                // service_name stay unset on that record instead of throwing.
                                JSONObject order = jsonObject.getJSONObject("order");
                                if (order != null) {
                                    checkRecordBean.setPay_type(order.getString("pay_type"));
                                    checkRecordBean.setService_name(order.getString("service_name"));
                                }
                                // Unlike "order", "user" is read without a null check, so each
                                // record is expected to carry it or the loop throws.
                                JSONObject user = jsonObject.getJSONObject("user");
                                checkRecordBean.setNickname(user.getString("nickname"));
                                checkRecordBean.setAvatar(user.getString("avatar"));
                                mList.add(checkRecordBean);
                            }
                        }
                        // Called with the full list, possibly empty, after every record has been
                        // added.
                        serviceCallBack.success(mList);
                    } else {
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }

    //获取电子券
    public void getCoupon(final Context context, RequestParams params, final CouponCallBack serviceCallBack) {
        // Fetches one set of electronic coupons into a new OptoCerfBean list. The parse, null
        // handling and callback pattern are identical to getCouponALL and getCouponEnd; only the
        // endpoint differs.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/coupone", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    ArrayList<OptoCerfBean> mList = new ArrayList<OptoCerfBean>();
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // A missing "creat" key yields null here, and success then gets an empty
                        // list rather than an error.
                        JSONArray jsonArray = JSONArray.parseArray(json.getString("creat"));
                        // Without this guard an absent array would throw on size().
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                OptoCerfBean optoCerfBean = new OptoCerfBean();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                optoCerfBean.setId(jsonObject.getString("id"));
                                optoCerfBean.setOptist_id(jsonObject.getString("optist_id"));
                                optoCerfBean.setUser_id(jsonObject.getString("user_id"));
                                optoCerfBean.setCoupon_price(jsonObject.getString("coupon_price"));
                                optoCerfBean.setCoupon_name(jsonObject.getString("coupon_name"));
                                optoCerfBean.setStart_date(jsonObject.getString("start_date"));
                                optoCerfBean.setEnd_date(jsonObject.getString("end_date"));
                                optoCerfBean.setUser_mobile(jsonObject.getString("user_mobile"));
                                optoCerfBean.setState(jsonObject.getString("state"));
                                mList.add(optoCerfBean);
                            }
                        }
                        // Success always gets a list, never null, so callers can bind it to an
                        // adapter directly.
                        serviceCallBack.success(mList);
                    } else {
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }

    //获取全部电子券
    public void getCouponALL(final Context context, RequestParams params, final CouponCallBack serviceCallBack) {
        // Same parsing as getCoupon against the all-coupons endpoint, so each call returns a new
        // list, not a merged one.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/couponeall", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    ArrayList<OptoCerfBean> mList = new ArrayList<OptoCerfBean>();
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // Parsed locally each time. A "creat" that is an object instead of an
                        // array is not handled the way getCheckRecord handles it, and its
                        // exception escapes the callback.
                        JSONArray jsonArray = JSONArray.parseArray(json.getString("creat"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                OptoCerfBean optoCerfBean = new OptoCerfBean();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                optoCerfBean.setId(jsonObject.getString("id"));
                                optoCerfBean.setOptist_id(jsonObject.getString("optist_id"));
                                optoCerfBean.setUser_id(jsonObject.getString("user_id"));
                                optoCerfBean.setCoupon_price(jsonObject.getString("coupon_price"));
                                optoCerfBean.setCoupon_name(jsonObject.getString("coupon_name"));
                                optoCerfBean.setStart_date(jsonObject.getString("start_date"));
                                optoCerfBean.setEnd_date(jsonObject.getString("end_date"));
                                optoCerfBean.setUser_mobile(jsonObject.getString("user_mobile"));
                                optoCerfBean.setState(jsonObject.getString("state"));
                                mList.add(optoCerfBean);
                            }
                        }
                        serviceCallBack.success(mList);
                    } else {
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }

    //获取过期电子券
    public void getCouponEnd(final Context context, RequestParams params, final CouponCallBack serviceCallBack) {
        // Same flow as getCoupon against the expired-coupons endpoint. Its parsed array is kept in
        // a callback field instead of a local variable.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/api/apppay/couponeend", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            // Belongs to this one request's callback object. message is declared but never
            // assigned in this method.
            public JSONArray jsonArray;
            public String message;

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                serviceCallBack.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (isNotBlank(result)) {
                    ArrayList<OptoCerfBean> mList = new ArrayList<OptoCerfBean>();
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // A missing "creat" leaves this field null, and the guard below then
                        // yields an empty list.
                        jsonArray = JSONArray.parseArray(json.getString("creat"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                OptoCerfBean optoCerfBean = new OptoCerfBean();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                optoCerfBean.setId(jsonObject.getString("id"));
                                optoCerfBean.setOptist_id(jsonObject.getString("optist_id"));
                                optoCerfBean.setUser_id(jsonObject.getString("user_id"));
                                optoCerfBean.setCoupon_price(jsonObject.getString("coupon_price"));
                                optoCerfBean.setCoupon_name(jsonObject.getString("coupon_name"));
                                optoCerfBean.setStart_date(jsonObject.getString("start_date"));
                                optoCerfBean.setEnd_date(jsonObject.getString("end_date"));
                                optoCerfBean.setUser_mobile(jsonObject.getString("user_mobile"));
                                optoCerfBean.setState(jsonObject.getString("state"));
                                mList.add(optoCerfBean);
                            }
                        }
                        serviceCallBack.success(mList);
                    } else {
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                } else {
                    serviceCallBack.faile("网络异常");
                }
            }
        });
    }
}
