/*
 * Sends requests to the server for orders, reviews and eye-test records through one shared
 * instance, me. Each method builds a new HTTP client with createHttp, POSTs the caller's
 * RequestParams, and handles the reply in an anonymous RequestCallBack that opens a
 * ProgressDialogs in onStart and closes it in onFailure or onSuccess. A reply counts as successful
 * only when its "succeed" field reads "1"; otherwise its "error_desc" text is passed on.
 * getAllevaluate, getOrderMessage and getOptometry can skip the dialog and hand parsed bean lists
 * or an error string to their callback. getOrderCommit, getReadMessage and optoAppraise always
 * show the dialog, toast any error and call a success or erro method that takes no arguments.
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
import net.galtenex.yanbaba.bean.DiscussBean;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.widget.ProgressDialogs;

/**
 * createHttp, the httpUtils field and isNotBlank are not declared here, so they come from
 * BaseService. Each method returns as soon as the request is sent, and its result reaches the
 * caller only through the callback object it was given.
 */
public class MessageService extends BaseService{

    /**
     * Single shared instance. Every call through it overwrites its fields (service_name and the
     * inherited httpUtils); each request has its own progress dialog.
     */
    public static MessageService me = new MessageService();

    /**
     * 所评价机构
     */
    public void getAllevaluate(final Context context, final boolean show, final RequestParams params, final AllEvaluateCallBack allEvaluateCallBack){
        // Each call replaces the client held in httpUtils. Because every caller goes through the
        // shared instance, that field only ever holds the client of the latest request, while the
        // callback passed to send stays tied to its own request.
        httpUtils = createHttp();
        // The parameters are final so that the anonymous callback can use context, show, params
        // and allEvaluateCallBack after this method has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.eyecare.example/api/user/optistevaluate", params, new RequestCallBack<String>() {
            // This request's own dialog, shown and closed only when show is true.
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                // super.onStart runs first, and the dialog opens only when the caller asked for
                // it. That way a background refresh (show false) shows no dialog on screen.
                super.onStart();
                if(show){
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                if(show){
                    progressDialogs.closeDialog();
                }
                // The HttpException and its message arg1 are dropped; the callback receives only a
                // fixed failure text, so callers cannot tell one kind of transport failure from
                // another.
                allEvaluateCallBack.faile("请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(show){
                    progressDialogs.closeDialog();
                }
                // The list is created before parsing. A successful reply with no reviews therefore
                // still reaches success, as an empty list rather than null.
                ArrayList<DiscussBean> mList = new ArrayList<DiscussBean>();
                String result = responseInfo.result;
                // An empty or blank body ends in faile with a fixed network-error text; the
                // callback is not handed the blank body.
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    // page_num is stored in GetPayBean's static setter before the succeed check,
                    // so a failed reply also overwrites it. A reply without page_num stores null.
                    GetPayBean.setPage_num(json.getString("page_num"));
                    // The comparison is on the string form of the value. So a succeed of "1" or of
                    // the number 1 passes, while "0", 0 or a missing field takes the else branch.
                    if ("1".equals(json.getString("succeed"))) {
                        // A missing or empty "discuss" value skips the loop, so the callback gets
                        // an empty list instead of getJSONArray being called on nothing.
                        if(json.getString("discuss")!=null && !"".equals(json.getString("discuss"))){
                            JSONArray jsonArray = json.getJSONArray("discuss");
                            // Reviews are added to mList in the order the server sends them.
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DiscussBean discussBean = new DiscussBean();
                                discussBean.setAvatar(jsonObject.getString("avatar"));
                                discussBean.setDiscuss(jsonObject.getString("discuss"));
                                // discuss_id and order_id are read with getInteger, while the
                                // other fields are kept as strings.
                                discussBean.setDiscuss_id(jsonObject.getInteger("discuss_id"));
                                discussBean.setNickname(jsonObject.getString("nickname"));
                                discussBean.setOrder_id(jsonObject.getInteger("order_id"));
                                discussBean.setSubmit_date(jsonObject.getString("submit_date"));
                                mList.add(discussBean);
                            }
                        }
                        allEvaluateCallBack.success(mList);
                    }else{
                        // If the reply carries no error_desc, faile receives null.
                        allEvaluateCallBack.faile(json.getString("error_desc"));
                    }
                }else{
                    allEvaluateCallBack.faile("网络异常");
                }
            }
        });

    }

    /**
     * 获取订单详情信息接口
     */
    public void getOrderMessage(final Context context,final boolean show,final RequestParams params,final GetPayDatailCallBack serviceCallBack){
        // Same request flow as getAllevaluate: a client per call, and a dialog only when show is
        // true. Here each order record in the reply becomes a GetPayBean with its reservation
        // slots nested inside it.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.eyecare.example/api/servicetype/ordercommon",params, new RequestCallBack<String>() {
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                if(show){
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                if(show){
                    progressDialogs.closeDialog();
                }
                serviceCallBack.faile("请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(show){
                    progressDialogs.closeDialog();
                }
                // Filled only on a successful reply. A missing or empty "serve_order" still ends
                // in success with an empty list.
                ArrayList<GetPayBean> mList = new ArrayList<GetPayBean>();
                String result = responseInfo.result;
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    // As in getAllevaluate, page_num is written to the static setter whether or
                    // not the reply succeeded.
                    GetPayBean.setPage_num(json.getString("page_num"));
                    if ("1".equals(json.getString("succeed"))) {
                        if(json.getString("serve_order")!=null && !"".equals(json.getString("serve_order"))){
                            JSONArray jsonArray = json.getJSONArray("serve_order");
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                GetPayBean getPayBean = new GetPayBean();
                                // The Integer is turned into text by concatenation, so a read_id
                                // of 7 becomes "7", and a missing read_id becomes the four-letter
                                // string "null" rather than null.
                                getPayBean.setRead_id(jsonObject.getInteger("read_id")+"");
                                getPayBean.setOrder_id(jsonObject.getString("order_id"));
                                getPayBean.setService_name(jsonObject.getString("service_name"));
                                getPayBean.setServe_id(jsonObject.getString("serve_id"));
                                // Some server keys are stored under other bean names: updated_at
                                // goes to time here, avatar to photo, and common_user to doc_id
                                // further down.
                                getPayBean.setTime(jsonObject.getString("updated_at"));
                                getPayBean.setPhoto(jsonObject.getString("avatar"));
                                getPayBean.setName(jsonObject.getString("name"));
                                getPayBean.setDistance(jsonObject.getString("distance"));
                                getPayBean.setProfessional(jsonObject.getString("professional"));
                                getPayBean.setWorking_position(jsonObject.getString("working_position"));
                                getPayBean.setShop_name(jsonObject.getString("shop_name"));
                                getPayBean.setOptometristlon(jsonObject.getString("optometristlon"));
                                getPayBean.setOptometristlat(jsonObject.getString("optometristlat"));
                                getPayBean.setOrder_state(jsonObject.getString("order_state"));
                                getPayBean.setSubscribe_state(jsonObject.getString("subscribe_state"));
                                getPayBean.setPay_state(jsonObject.getString("pay_state"));

                                getPayBean.setRead_state(jsonObject.getString("read_state"));
                                getPayBean.setRemark(jsonObject.getString("remark"));
                                getPayBean.setDoc_id(jsonObject.getString("common_user"));
                                getPayBean.setService_price(jsonObject.getString("service_price"));
                                getPayBean.setService_describe(jsonObject.getString("service_describe"));
//                                获取预约时间
                                JSONArray reserve = JSONArray.parseArray(jsonObject.getString("reserve"));

                                // The reservation list is parsed again from the string form of
                                // "reserve". This null check lets an order with no reserve entry
                                // through with an empty slot list.
                                if(reserve!=null){
                                    for (int j=0;j<reserve.size();j++){
                                        // Each reservation slot becomes its own GetPayBean that
                                        // holds only the slot fields. It is nested in the parent
                                        // order bean, not added to mList.
                                        GetPayBean timeBean = new GetPayBean();
                                        // Every entry of reserve must be a JSON object, or this
                                        // cast throws inside onSuccess.
                                        JSONObject timeBeanJsonObject = (JSONObject) reserve.get(j);
                                        timeBean.setReserve_id(timeBeanJsonObject.getString("reserve_id"));

                                        timeBean.setUser_id(timeBeanJsonObject.getString("user_id"));
                                        timeBean.setDate(timeBeanJsonObject.getString("date"));
                                        timeBean.setAm(timeBeanJsonObject.getString("am"));
                                        timeBean.setAm_tall(timeBeanJsonObject.getString("am_tall"));
                                        timeBean.setPm(timeBeanJsonObject.getString("pm"));
                                        timeBean.setPm_tall(timeBeanJsonObject.getString("pm_tall"));
                                        timeBean.setEm(timeBeanJsonObject.getString("em"));
                                        timeBean.setEm_tall(timeBeanJsonObject.getString("em_tall"));

                                        // Slots are appended to the list that getSubscribTimeBeans
                                        // returns, keeping the server's order. This relies on that
                                        // getter returning a list that already exists and can be
                                        // changed.
                                        getPayBean.getSubscribTimeBeans().add(timeBean);
                                    }
                                }
                                mList.add(getPayBean);
                            }
                        }
                        // Called with the full list once every order and its slots have been
                        // parsed. Nothing is handed over partway through.
                        serviceCallBack.success(mList);
                    }else{
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                }else{
                    serviceCallBack.faile("网络异常");
                }
            }
        });

    }

    /**
     * 点击待支付确认订单接口
     */
    public void getOrderCommit(final Context context,final RequestParams params,final ServiceCallBack serviceCallBack){
        // Unlike the list methods, this one always shows the dialog and reports errors to the user
        // itself. It toasts the message and then calls erro(), so the caller only learns whether
        // the request succeeded.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.eyecare.example/api/servicetype/ordesubscribe",params, new RequestCallBack<String>() {
            // Created as a field of the callback when send is called, so this dialog belongs to
            // this request alone.
            ProgressDialogs progressDialogs = new ProgressDialogs(context);
            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                progressDialogs.closeDialog();
                // A transport failure and a blank body both toast the same fixed network-error
                // text before erro() runs.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                // The raw reply body is logged before it is checked or parsed.
                LogUtils.d(result);
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    }else{
                        String erro = json.getString("error_desc");
                        // The server's error_desc is shown as the toast text; if it is absent,
                        // null is passed to makeText.
                        Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                }else{
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });

    }

    /**
     * 消息已读接口
     */
    public void getReadMessage(final Context context,final RequestParams params,final ServiceCallBack serviceCallBack){

        // Same flow as getOrderCommit, without the logging; here the dialog opens before
        // super.onStart rather than after.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.eyecare.example/api/servicetype/read",params, new RequestCallBack<String>() {
            ProgressDialogs progressDialogs = new ProgressDialogs(context);
            @Override
            public void onStart() {
                progressDialogs.showDialog();
                super.onStart();
            }
            @Override
            public void onFailure(HttpException exception, String arg1) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    }else{
                        String erro = json.getString("error_desc");
                        Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                }else{
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * 点击评价接口
     */
    public void optoAppraise(final Context context,final RequestParams params,final ServiceCallBack serviceCallBack){
        // Same success and error handling as getReadMessage, for a different endpoint. The toast
        // and erro() run on any reply whose succeed is not "1".
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.eyecare.example/api/reserve/optistdiscuss",params, new RequestCallBack<String>() {
            ProgressDialogs progressDialogs = new ProgressDialogs(context);
            @Override
            public void onStart() {
                progressDialogs.showDialog();
                super.onStart();
            }
            @Override
            public void onFailure(HttpException exception, String arg1) {
                progressDialogs.closeDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                serviceCallBack.erro();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        serviceCallBack.success();
                    }else{
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        serviceCallBack.erro();
                    }
                }else{
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    serviceCallBack.erro();
                }
            }
        });
    }

    /**
     * 点击验光单接口
     */
    public void getOptometry(final Context context,final boolean isShow,final RequestParams params,final OptometryDataCallBack serviceCallBack){
        // As in getAllevaluate, the callbacks touch the request's dialog only when isShow is true.
        httpUtils = createHttp();
        // Each record becomes one OptoDataBean. Nested objects in the reply (data with its od and
        // lun parts, users_info, order_info and discuss) fill more bean fields when they are
        // present.
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.eyecare.example/api/reserve/userdatalist",params, new RequestCallBack<String>() {
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                if(isShow){
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                if(isShow){
                    progressDialogs.closeDialog();
                }
                // As in the other list methods, the callback gets only a fixed failure text, not
                // the exception.
                serviceCallBack.faile("请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(isShow){
                    progressDialogs.closeDialog();
                }
                String result = responseInfo.result;
                if(isNotBlank(result)){
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        ArrayList<OptoDataBean> mList = new ArrayList<OptoDataBean>();
                        // Records from "creat" are added to mList in the order the server sends
                        // them; a missing "creat" gives an empty list.
                        JSONArray jsonArray = JSONArray.parseArray(json.getString("creat"));

                        for(int i=0;jsonArray!=null&&i<jsonArray.size();i++){
                            OptoDataBean bean = new OptoDataBean();
                            // Each element of "creat" must be a JSON object for this cast to
                            // succeed.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            bean.setData_id(jsonObject.getString("data_id"));
                            bean.setUser_id(jsonObject.getString("user_id"));
                            bean.setOptometrist_id(jsonObject.getString("optometrist_id"));
                            bean.setOrder_id(jsonObject.getString("order_id"));
                            bean.setUser_name(jsonObject.getString("user_name"));
                            bean.setSex(jsonObject.getString("sex"));
                            bean.setAge(jsonObject.getString("age"));
                            bean.setSerial_number(jsonObject.getString("serial_number"));
                            bean.setProfession(jsonObject.getString("profession"));
                            bean.setMain_eye(jsonObject.getString("main_eye"));
                            bean.setGlasses(jsonObject.getString("glasses"));
                            bean.setEye_history(jsonObject.getString("eye_history"));
                            bean.setUp_date(jsonObject.getString("up_date"));
                            bean.setState(jsonObject.getString("state"));
                            bean.setOpticians(jsonObject.getString("opticians"));

                            bean.setOptist_pic0(jsonObject.getString("optist_pic0"));
                            bean.setOptist_pic1(jsonObject.getString("optist_pic1"));
                            bean.setOptist_pic2(jsonObject.getString("optist_pic2"));
                            bean.setOptist_pic3(jsonObject.getString("optist_pic3"));
                            bean.setOptist_pic4(jsonObject.getString("optist_pic4"));
                            bean.setOptist_pic5(jsonObject.getString("optist_pic5"));

                            // The eye-test values sit two levels down, under data.od and data.lun.
                            // If either level is missing, that group of setters is skipped and
                            // those bean fields are left unset.
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            if(dataJsonObject!=null){
                                JSONObject odJsonObject =  dataJsonObject.getJSONObject("od");
                                if(odJsonObject!=null){
                                    bean.setOd_spherical_l(odJsonObject.getString("od_spherical_l"));
                                    bean.setOd_spherical_r(odJsonObject.getString("od_spherical_r"));
                                    bean.setOd_lenticular_l(odJsonObject.getString("od_lenticular_l"));
                                    bean.setOd_lenticular_r(odJsonObject.getString("od_lenticular_r"));
                                    bean.setOd_axial_l(odJsonObject.getString("od_axial_l"));
                                    bean.setOd_axial_r(odJsonObject.getString("od_axial_r"));
                                    bean.setOd_redress_l(odJsonObject.getString("od_redress_l"));
                                    bean.setOd_redress_r(odJsonObject.getString("od_redress_r"));
                                    bean.setNaked_eye_l(odJsonObject.getString("naked_eye_l"));
                                    bean.setNaked_eye_r(odJsonObject.getString("naked_eye_r"));
                                }
                                // The lun group has the same shape as the od group, with ipd
                                // values in place of naked_eye.
                                JSONObject lunJsonObject =  dataJsonObject.getJSONObject("lun");
                                if(lunJsonObject!=null){
                                    bean.setLun_spherical_l(lunJsonObject.getString("lun_spherical_l"));
                                    bean.setLun_spherical_r(lunJsonObject.getString("lun_spherical_r"));
                                    bean.setLun_lenticular_l(lunJsonObject.getString("lun_lenticular_l"));
                                    bean.setLun_lenticular_r(lunJsonObject.getString("lun_lenticular_r"));
                                    bean.setLun_axial_l(lunJsonObject.getString("lun_axial_l"));
                                    bean.setLun_axial_r(lunJsonObject.getString("lun_axial_r"));
                                    bean.setLun_ipd_l(lunJsonObject.getString("lun_ipd_l"));
                                    bean.setLun_ipd_r(lunJsonObject.getString("lun_ipd_r"));
                                    bean.setLun_redress_l(lunJsonObject.getString("lun_redress_l"));
                                    bean.setLun_redress_r(lunJsonObject.getString("lun_redress_r"));
                                }
                            }
                            // users_info supplies name, avatar and shop_name. Without it those
                            // fields stay unset.
                            JSONObject usersInfoJsonObject = jsonObject.getJSONObject("users_info");
                            if (usersInfoJsonObject!=null){
                                bean.setName(usersInfoJsonObject.getString("name"));
                                bean.setAvatar(usersInfoJsonObject.getString("avatar"));
                                bean.setShop_name(usersInfoJsonObject.getString("shop_name"));
                            }
                            // If order_info is absent, orderInfoJsonObject is null, so the
                            // getString below throws and the catch stores "". If order_info is
                            // present but has no service_name, null is stored instead.
                            JSONObject orderInfoJsonObject = jsonObject.getJSONObject("order_info");
                            try {
                                // The value passes through the instance field service_name on the
                                // shared instance before being copied into this record's bean on
                                // the next line.
                                service_name = orderInfoJsonObject.getString("service_name");
                            }catch (Exception e){
                                service_name = "";
                            }
                            bean.setService_name(service_name);
                            // The review fields are filled only when the record carries a discuss
                            // object.
                            JSONObject discussJsonObject = jsonObject.getJSONObject("discuss");
                            if (discussJsonObject!=null){
                                bean.setDiscuss_id(discussJsonObject.getString("discuss_id"));
                                bean.setDiscuss(discussJsonObject.getString("discuss"));
                                bean.setSubmit_date(discussJsonObject.getString("submit_date"));
                            }

                            mList.add(bean);
                        }
                        // The list, possibly empty, is handed over only after every record in
                        // "creat" has been parsed.
                        serviceCallBack.success(mList);
                    }else{
                        serviceCallBack.faile(json.getString("error_desc"));
                    }
                }else{
                    serviceCallBack.faile("网络异常");
                }


            }
        });
    }
    /**
     * Package-private scratch field. getOptometry writes it and reads it back once for each
     * record.
     */
    String service_name;
}
