/*
 * Wraps POST calls to the backend for finding optometrists, submitting orders, loading service
 * items, listing nearby stores and fetching optometrist and shop details. Every public method does
 * the same thing first: it stores a new client from createHttp() in the inherited httpUtils field
 * and sends the request asynchronously. An anonymous RequestCallBack then drives a progress dialog
 * and reports the outcome to the caller's callback. A response counts as success only when its
 * "succeed" field is 1. Some methods parse the body with Gson into a bean, and others map fields
 * by hand with fastjson. getOptistService and getShopDetail also refill static lists on
 * ServiceItemBean and ShopInfoBean, which callers read after the success callback.
 */
package service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.FindOptistBean;
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ServiceItemBean;
import net.galtenex.yanbaba.bean.ShopInfoBean;
import net.galtenex.yanbaba.bean.StoreBean;
import net.galtenex.yanbaba.widget.ProgressDialogs;

public class HomeService extends BaseService {

    /**
     * One Gson instance per HomeService, used by the callbacks that map a whole response body onto
     * a bean class (FindOptistBean, OptsitDataBean).
     */
    private Gson gson = new Gson();
    /**
     * Instance created when the class loads, so callers can reach these requests through
     * HomeService.me without constructing their own.
     */
    public static HomeService me = new HomeService();

    /**
     * 查找验光师
     */
    public void getFindOptist(final Context context, RequestParams params, final FindOptistCallBack<FindOptistBean> respListener) {

        // httpUtils is a field inherited from BaseService and is reassigned on every call. The
        // send below uses the client just created, and later calls replace the field.
        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/reserve/findoptist", params, new RequestCallBack<String>() {

            // The dialog is built when this anonymous callback is created, which is at send time,
            // using the caller's context. onStart shows it, and whichever of onFailure or
            // onSuccess runs closes it.
            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                // A transport-level failure is reported with a fixed network-error message, so
                // callers see the same text as for an empty response body.
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                // A null or empty body is treated like a network error. Only a non-empty body is
                // handed to Gson, which maps the whole JSON object onto FindOptistBean.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        FindOptistBean findOptistBean = gson.fromJson(result, FindOptistBean.class);
                        // getSucceed() is compared as an int: 1 goes to success with the parsed
                        // bean, and any other value goes to faile with the server's error_desc
                        // text.
                        if (findOptistBean.getSucceed() == 1) {
                            respListener.success(findOptistBean);
                        } else {
                            respListener.faile(findOptistBean.getError_desc());
                        }
                    } catch (JsonSyntaxException e) {
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }

    /**
     * 提交订单
     */
    public void getCommitUserOrder(final Context context, RequestParams params, final ServiceCallBack respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/reserve/servesubmit", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                // Unlike the FindOptistCallBack methods, this one shows the error to the user
                // itself as a Toast and then calls erro() with no argument, so callers only learn
                // that the call failed.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                respListener.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                JSONObject json = null;
                // isNotBlank comes from BaseService. A body it rejects takes the else branch,
                // which shows the same network-error toast as a transport failure.
                if (isNotBlank(result)) {
                    json = JSON.parseObject(result);
                    // succeed is read as a string and compared with "1". fastjson's getString
                    // turns a numeric 1 into "1", so the server may send the flag as either a
                    // number or a string. For example, {"succeed":1} calls success(), while
                    // {"succeed":0,"error_desc":"x"} toasts "x" and calls erro().
                    if ("1".equals(json.getString("succeed"))) {
                        // success() carries no data, because submitting an order only needs a yes
                        // or no.
                        respListener.success();
                    } else {
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        respListener.erro();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    respListener.erro();
                }
            }
        });
    }

    /**
     * 获取服务项目
     */
    public void getOptistService(final Context context, final boolean isShow, RequestParams params, final ServiceCallBack respListener) {


        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/servicetype/servelist", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                // isShow lets callers load the service list without a dialog. The same flag guards
                // closeDialog in both result handlers, so a dialog is only closed if it was shown.
                if (isShow) {
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                // The error path toasts and calls erro() whatever isShow is, so a quiet load still
                // shows network errors.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                respListener.erro();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                String result = responseInfo.result;
                LogUtils.d(result);
                JSONObject json = null;
                if (isNotBlank(result)) {

                    // The body is parsed with fastjson into a generic JSONObject here, not with
                    // Gson, because the fields are copied into ServiceItemBean by hand below.
                    json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // The shared static list is cleared only once the server reports success,
                        // so a reload replaces the old items instead of appending to them. On
                        // failure the previous list stays as it was.
                        ServiceItemBean.getServiceItemBeans().clear();
                        // "item" is read as a string and parsed again as an array. fastjson
                        // returns null for null text, so a missing "item" leaves the list empty
                        // and success() still fires.
                        JSONArray beanJsonArray = JSONArray.parseArray(json.getString("item"));
                        if (beanJsonArray != null) {
                            ServiceItemBean serviceItemBean = null;
                            JSONObject beanJsonObject = null;
                            // Each array element becomes a new ServiceItemBean, appended in server
                            // order. For {"succeed":"1","item":[{...},{...}]} the shared list ends
                            // with two beans and then success() runs.
                            for (int z = 0; z < beanJsonArray.size(); z++) {
                                serviceItemBean = new ServiceItemBean();
                                beanJsonObject = (JSONObject) beanJsonArray.get(z);
                                serviceItemBean.setCombo_describe(beanJsonObject.getString("combo_describe"));
                                serviceItemBean.setServe_item_id(beanJsonObject.getString("serve_item_id"));
                                serviceItemBean.setService_title(beanJsonObject.getString("service_title"));
                                serviceItemBean.setService_name(beanJsonObject.getString("service_name"));
                                // The server key is combo_price, but the value goes into the
                                // service price setter, so the list's price reflects the combo
                                // price.
                                serviceItemBean.setService_price(beanJsonObject.getString("combo_price"));
                                serviceItemBean.setUpdated_at(beanJsonObject.getString("updated_at"));
                                ServiceItemBean.getServiceItemBeans().add(serviceItemBean);
                            }
                        }
                        // success() passes nothing. Callers read the result from
                        // ServiceItemBean.getServiceItemBeans() after this point.
                        respListener.success();
                    } else {
                        Toast.makeText(context, json.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        respListener.erro();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    respListener.erro();
                }
            }
        });

    }

    /**
     * 附近验光师
     */
    public void getFindNearbyOptist(final Context context, final boolean isShow, RequestParams params, final FindOptistCallBack<FindOptistBean> respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/reserve/nearbyoptist", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                if (isShow) {
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                // Network failures go to faile with the fixed message even when no dialog was
                // shown.
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                String result = responseInfo.result;
                // Logs the raw response body before parsing, which makes the nearby-optometrist
                // payload visible in debug logs.
                LogUtils.d(result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Same Gson mapping and succeed == 1 test as getFindOptist. Only the
                        // endpoint and the optional dialog differ.
                        FindOptistBean findOptistBean = gson.fromJson(result, FindOptistBean.class);
                        if (findOptistBean.getSucceed() == 1) {
                            respListener.success(findOptistBean);
                        } else {
                            respListener.faile(findOptistBean.getError_desc());
                        }
                    } catch (JsonSyntaxException e) {
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }

    /**
     * 展示品牌专柜
     */
    public void getFindStoreShop(final Context context, final boolean isShow, RequestParams params,
                                 final StoreShopCallBack<ArrayList<StoreBean>> respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/user/opticalshop", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                if (isShow) {
                    progressDialogs.showDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isShow) {
                    progressDialogs.closeDialog();
                }
                String result = responseInfo.result;
                // The body must pass both TextUtils.isEmpty and isNotBlank before it is parsed. An
                // empty or null body goes straight to faile with the network message.
                if (!TextUtils.isEmpty(result)) {
                    if (isNotBlank(result)) {
                        JSONObject json = JSON.parseObject(result);
                        StoreBean bean = null;
                        JSONArray jsonArray = null;
                        JSONObject jsonObject = null;
                        // A new list is built for each response, so every success() call gets its
                        // own ArrayList rather than a shared static one.
                        ArrayList<StoreBean> mList = new ArrayList<StoreBean>();
                        if ("1".equals(json.getString("succeed"))) {
                            // Each entry of the "shop_area" array becomes one StoreBean. For
                            // example, a response with three shop_area objects yields a list of
                            // three, in array order.
                            jsonArray = json.getJSONArray("shop_area");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                bean = new StoreBean();
                                jsonObject = jsonArray.getJSONObject(i);
                                bean.setStoreName(jsonObject.getString("shop_name"));
                                bean.setId(jsonObject.getString("id"));
                                // The key shop_prcer_1 is stored as the icon URL, and
                                // working_position below is stored as the store address.
                                // Coordinates and distance stay as strings exactly as the server
                                // sent them.
                                bean.setIconUrl(jsonObject.getString("shop_prcer_1"));
                                bean.setStoreAdrees(jsonObject.getString("working_position"));
                                bean.setShop_lat(jsonObject.getString("shop_lat"));
                                bean.setShop_lon(jsonObject.getString("shop_lon"));
                                bean.setDistance(jsonObject.getString("distance"));
                                mList.add(bean);
                            }

                            respListener.success(mList);
                        } else {
                            // On a non-success flag the server's error_desc text is passed to
                            // faile, and the partly built list is discarded.
                            respListener.faile(json.getString("error_desc"));
                        }
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }

    /**
     * 获取 验光师 详细信息
     */
    public void getOptist(final Context context, RequestParams params, final FindOptistCallBack<OptsitDataBean> respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/user/optometristmessgae", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Gson maps the whole body onto OptsitDataBean. Success is decided by
                        // getSucceed() == 1, as with the optometrist search.
                        OptsitDataBean optistDeatilBean = gson.fromJson(result, OptsitDataBean.class);
                        if (optistDeatilBean.getSucceed() == 1) {
                            respListener.success(optistDeatilBean);
                        } else {
                            respListener.faile(optistDeatilBean.getError_desc());
                        }
                    } catch (JsonSyntaxException e) {
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }

    /**
     * 获取 店铺 详细信息
     */
    public void getOptistShopInfo(final Context context, RequestParams params, final StoreShopCallBack<ShopInfoBean> respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/user/shopinfo", params, new RequestCallBack<String>() {

            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    // This result is parsed with fastjson directly, without an isNotBlank check,
                    // so any non-empty body goes straight to parseObject.
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // Shop and optometrist fields live inside a nested "user" object, and all
                        // of them are copied into one ShopInfoBean.
                        JSONObject jsonObject = json.getJSONObject("user");
                        ShopInfoBean storeBean = new ShopInfoBean();
                        storeBean.setId(jsonObject.getString("id"));

                        storeBean.setWorking_position(jsonObject.getString("working_position"));   //工作岗位
                        storeBean.setCertification(jsonObject.getString("certification"));    //资格证书
                        storeBean.setProfessional(jsonObject.getString("professional"));     //专业技术等级
                        storeBean.setContact_way(jsonObject.getString("contact_way"));    //联系方式

                        storeBean.setShop_name(jsonObject.getString("shop_name"));  //门店名称
                        storeBean.setShop_explain(jsonObject.getString("shop_explain"));  //店铺介绍
                        storeBean.setShop_lon(jsonObject.getString("shop_lon"));  //店铺经度
                        storeBean.setShop_lat(jsonObject.getString("shop_lat"));  //店铺纬度
                        // Six price fields are copied one by one as strings, with no numeric
                        // conversion.
                        storeBean.setShop_price_1(jsonObject.getString("shop_price_1"));
                        storeBean.setShop_price_2(jsonObject.getString("shop_price_2"));
                        storeBean.setShop_price_3(jsonObject.getString("shop_price_3"));
                        storeBean.setShop_price_4(jsonObject.getString("shop_price_4"));
                        storeBean.setShop_price_5(jsonObject.getString("shop_price_5"));
                        storeBean.setShop_price_6(jsonObject.getString("shop_price_6"));

                        // The single populated bean is returned through success. No static list is
                        // touched here, unlike getShopDetail.
                        respListener.success(storeBean);
                    } else {
                        respListener.faile(json.getString("error_desc"));
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }

    /**
     * 获取 店铺 详细信息
     */
    public void getShopDetail(final Context context, RequestParams params, final StoreShopCallBack<ShopInfoBean> respListener) {

        httpUtils = createHttp();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.optics-shop.example/api/reserve/nearbyshop", params, new RequestCallBack<String>() {


            ProgressDialogs progressDialogs = new ProgressDialogs(context);

            @Override
            public void onStart() {
                super.onStart();
                progressDialogs.showDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialogs.closeDialog();
                respListener.faile("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialogs.closeDialog();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = JSON.parseObject(result);
                    if ("1".equals(json.getString("succeed"))) {
                        // On success the shared ShopInfoBean list is emptied first. The shop
                        // itself goes back through success(storeBean), and its optometrists are
                        // collected in this static list for callers to read afterwards.
                        ShopInfoBean.getShopInfoBeans().clear();
                        // Shop data sits under the key "creat". If that object is missing, success
                        // is still called with an empty ShopInfoBean and the shared list stays
                        // empty.
                        JSONObject jsonObject = json.getJSONObject("creat");
                        ShopInfoBean storeBean = new ShopInfoBean();
                        JSONArray jsonArray;
                        if (jsonObject != null) {
                            storeBean.setId(jsonObject.getString("id"));
                            storeBean.setWorking_position(jsonObject.getString("working_position"));
                            storeBean.setProfessional(jsonObject.getString("professional"));
                            storeBean.setContact_way(jsonObject.getString("contact_way"));
                            storeBean.setShop_name(jsonObject.getString("shop_name"));
                            storeBean.setShop_explain(jsonObject.getString("shop_explain"));
                            storeBean.setShop_lon(jsonObject.getString("shop_lon"));
                            storeBean.setShop_lat(jsonObject.getString("shop_lat"));

                            // This endpoint supplies eight price fields, two more than
                            // getOptistShopInfo copies. It also leaves out certification.
                            storeBean.setShop_price_1(jsonObject.getString("shop_price_1"));
                            storeBean.setShop_price_2(jsonObject.getString("shop_price_2"));
                            storeBean.setShop_price_3(jsonObject.getString("shop_price_3"));
                            storeBean.setShop_price_4(jsonObject.getString("shop_price_4"));
                            storeBean.setShop_price_5(jsonObject.getString("shop_price_5"));
                            storeBean.setShop_price_6(jsonObject.getString("shop_price_6"));
                            storeBean.setShop_price_7(jsonObject.getString("shop_price_7"));
                            storeBean.setShop_price_8(jsonObject.getString("shop_price_8"));
                            // Each element of the "optist" array becomes its own ShopInfoBean with
                            // only optometrist fields set (avatar, id, nicknames, booking status).
                            // Its shop fields stay unset. For example, two entries add two beans
                            // to the shared list.
                            jsonArray = jsonObject.getJSONArray("optist");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                ShopInfoBean bean = new ShopInfoBean();
                                JSONObject optistJsonObject = jsonArray.getJSONObject(i);
                                bean.setAvatar(optistJsonObject.getString("avatar"));
                                // The optometrist's id is stored with setOptistId, so it does not
                                // mix with the shop id set through setId on storeBean.
                                bean.setOptistId(optistJsonObject.getString("id"));
                                bean.setNickname(optistJsonObject.getString("nickname"));
                                bean.setName(optistJsonObject.getString("name"));
                                bean.setReservation_status(optistJsonObject.getString("reservation_status"));
                                ShopInfoBean.getShopInfoBeans().add(bean);
                            }
                        }
                        // storeBean is returned whether or not "creat" was present. Callers tell
                        // the two cases apart by its unset fields and the empty shared list.
                        respListener.success(storeBean);
                    } else {
                        respListener.faile(json.getString("error_desc"));
                    }
                } else {
                    respListener.faile("网络异常");
                }
            }
        });
    }


}
