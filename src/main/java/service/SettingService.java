/*
 * Wraps a set of settings, payment, follow and Q&A requests as asynchronous POSTs, each sending
 * the caller's RequestParams to a fixed endpoint through a client from createHttp(). Every
 * callback parses the reply with fastjson and treats "succeed" equal to "1" as success. It then
 * either notifies the caller's callback or shows the server's error_desc in a Toast. Most calls
 * also show a ProgressDialogs while the request runs. The list and detail calls turn reply arrays
 * into bean lists before calling success, and two of them store the reply's page_num in a static
 * setter on the bean class.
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
import net.galtenex.yanbaba.bean.AllRevertBean;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.bean.UpdateInfo;
import net.galtenex.yanbaba.bean.VipBean;
import net.galtenex.yanbaba.widget.ProgressDialogs;

/**
 * All methods write to the inherited httpUtils field before sending, so after several calls that
 * field holds whichever client was created last.
 */
public class SettingService extends BaseService {
	
	/**
	 * Eagerly created shared instance, built when the class loads, that callers can reach as
	 * SettingService.me instead of constructing their own.
	 */
	public static SettingService me = new SettingService();
	
	/**
	 * 提交申诉
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setUserSales(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// A new client is made on every call and stored in the shared field, replacing any earlier
		// one.
		httpUtils = createHttp();
		// The request is asynchronous, so this method returns at once and all results reach
		// serviceCallBack later through the anonymous callback below.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/apppay/appeal", params,
				new RequestCallBack<String>() {
					// Created when the callback object is built, before send runs; onStart shows
					// it and onSuccess/onFailure close it, so one dialog instance covers exactly
					// one request.
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before any parsing, so it is dismissed even if the
						// JSON handling below throws.
						progressDialogs.closeDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						// An empty or missing body counts as a failed request: the fixed
						// network-error message is shown and erro is called, the same outcome as a
						// transport failure.
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							// A missing "succeed" key gives null, which is not equal to "1", so
							// such replies take the error branch; comparing from the literal side
							// keeps the null from throwing.
							if ("1".equals(json.getString("succeed"))) {
								serviceCallBack.success();
							} else {
								// The server's error_desc text is shown as-is; if the key is
								// absent, getString returns null and that is what is passed to
								// Toast.
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					// Shows the dialog when the request begins; it pairs with the closeDialog call
					// at the top of onSuccess and onFailure.
					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});
	}

	/**
	 * 设置意见反馈
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setUserFeedback(final Context context, RequestParams params,
			final ServiceCallBack serviceCallBack) {
		// Same request and reply handling as setUserSales, posted to the feedback endpoint;
		// success() takes no data because nothing is read from the reply beyond "succeed".
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/install/feedback", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});
	}

	/**
	 * 余额支付
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setPaymentPassword(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// Same handling as setUserSales, posted to the balance-payment endpoint; the params must
		// carry whatever the server needs to authorise the payment, since nothing is added here.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/apppay/balancepay", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});
	}

	/**
	 * 判断支付密码
	 */
	public void setJudgmentPaymentPassword(final Context context,
			RequestParams params, final ServiceCallBack  serviceCallBack) {
		// Same flow as the methods above, except that on a non-"1" reply erro() is invoked before
		// the Toast is shown, so the caller's erro handler runs first.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/install/judgmentpaypassword", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								serviceCallBack.erro();
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});
	}

	/**
	 * 支付密码重置
	 */
	public void setResetPaymentPassword(final Context context,
			RequestParams params, final ServiceCallBack  serviceCallBack) {
		// Posts to the reset endpoint with the shared dialog-and-toast flow; on success only
		// success() is called and nothing from the reply body is returned.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/install/resetpaypassword", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 设置支付密码
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setpaypassword(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// Posts to the pay-password endpoint using the same dialog, log and "succeed" check as the
		// methods above.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/user/paypassword", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 关注
	 */
	public void setFollow(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// Follow request using the shared flow; the reply is logged and only its "succeed" and
		// error_desc fields are read.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/contacts/attention", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 取消关注
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setCloseFollow(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// Unfollow request; unlike the plain follow call, a successful reply also shows the
		// server's "message" text before success() is called.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/contacts/attentioncancel", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialogs.closeDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							if ("1".equals(json.getString("succeed"))) {
								// The "message" key is read only on success; if it is absent the
								// Toast receives null.
								Toast.makeText(context, json.getString("message"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.success();
							} else {
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 提现
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setReflect(final Context context, RequestParams params,
			final ServiceCallBack  serviceCallBack) {
		// Withdrawal request; on both server-side and transport failures the caller receives
		// erro(), after the matching Toast.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/apppay/withdraw", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 绑定支付账户
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setBindingPayment(final Context context, RequestParams params,
			final ServiceCallBack serviceCallBack) {
		// Binds a payment account through the same dialog, log and "succeed" check; only success()
		// carries the positive outcome back.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/apppay/bindingpay", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

	/**
	 * 查看联系人
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setAddressList(final Context context, RequestParams params,
			final AddressListCallBack serviceCallBack) {
		// Fetches the contact list; this call shows no Toasts itself and reports every failure
		// path as text through faile, leaving display to the caller.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/contacts/contactslist", params,
				new RequestCallBack<String>() {
					ProgressDialogs progressDialogs =new ProgressDialogs(context);
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialogs.closeDialog();
						String result = responseInfo.result;
						// This method does not log the raw reply, unlike most others in this
						// class.
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							if ("1".equals(json.getString("succeed"))) {
								ArrayList<VipBean> mList = new ArrayList<VipBean>();
								// The "attention" value is read as a string and re-parsed into an
								// array, so it must hold a JSON array for the loop below to run.
								JSONArray jsonArray = JSONArray.parseArray(json
										.getString("attention"));

								// Each array element becomes one VipBean in order; an empty array
								// yields an empty list passed to success rather than an error.
								for (int i = 0; i < jsonArray.size(); i++) {
									VipBean bean = new VipBean();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									bean.setId(jsonObject.getString("id"));
									bean.setOptist_id(jsonObject
											.getString("optist_id"));
									bean.setMobile_phone(jsonObject
											.getString("mobile_phone"));
									bean.setName(jsonObject.getString("name"));
									bean.setNickname(jsonObject.getString("nickname"));
									// The reply's "avatar" key is stored through setIcon, so the
									// bean field name and the JSON key differ here.
									bean.setIcon(jsonObject.getString("avatar"));

									bean.setPositing(jsonObject.getString("positing"));
									bean.setContact_way(jsonObject
											.getString("contact_way"));
									bean.setEmail(jsonObject.getString("email"));
									bean.setNickname(jsonObject
											.getString("nickname"));
									bean.setGender(jsonObject.getString("gender"));

									mList.add(bean);
								}
								// The list is handed over only after every element has been
								// mapped; a parse failure on any element stops the whole call
								// before success.
								serviceCallBack.success(mList);
							} else {
								// Server-side failures pass error_desc through faile, while
								// transport and empty-body failures below pass the fixed
								// network-error text.
								serviceCallBack.faile(json.getString("error_desc"));
							}
						} else {
							serviceCallBack.faile("网络异常");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						serviceCallBack.faile("网络异常");
					}
				});

	}

	/**
	 * 版本更新
	 * 
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void checkAppUpdate(final Context context, RequestParams params,
			final UpdateCallBack serviceCallBack) {
		// Version check without a progress dialog, so it can run in the background; results come
		// back as an UpdateInfo through UpdateCallBack.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/install/version", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							if ("1".equals(json.getString("succeed"))) {
								// Fields come from the nested "version" object: version_num
								// becomes the version code, version_name the app name, desc the
								// description and uploadurl the download URL, all kept as strings.
								UpdateInfo mUpdate = new UpdateInfo();
								JSONObject version = json
										.getJSONObject("version");
								String versionCode = version
										.getString("version_num");
								String appName = version
										.getString("version_name");
								String describes = version.getString("desc");
								String appUrl = version.getString("uploadurl");
								mUpdate.setVersionCode(versionCode);
								mUpdate.setAppName(appName);
								mUpdate.setAppUrl(appUrl);
								mUpdate.setDescribes(describes);
								serviceCallBack.success(mUpdate);
							} else {
								// On a non-"1" reply the server's error_desc is shown, but faile
								// receives the fixed network-error text rather than that
								// description.
								Toast.makeText(context,
										json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.faile("网络异常");
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
									.show();
							serviceCallBack.faile("网络异常");
						}

					}

					// No dialog is shown for this request, so onStart only defers to the
					// superclass.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.faile("网络异常");
					}
				});
	}
	
	
	/**
	 * 创建提问
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setUserAsk(final Context context, RequestParams params, final ServiceCallBack  serviceCallBack) {
		// Creates a question by posting the caller's params; the flow matches setUserSales:
		// dialog, log, "succeed" check, then success() or Toast plus erro().
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/advisory/question", params,
				new RequestCallBack<String>() {

					ProgressDialogs progressDialogs = new ProgressDialogs(context);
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
								Toast.makeText(context, json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
							.show();
							serviceCallBack.erro();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}
	/**
	 * 提问列表
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setUserList(final Context context,final boolean isShow, RequestParams params, final QuestListCallBack serviceCallBack) {
		
		// Question list request; isShow decides whether the progress dialog is shown and closed,
		// so a background refresh can run without a dialog.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/advisory/questionlist", params,
				new RequestCallBack<String>() {

					ProgressDialogs progressDialogs = new ProgressDialogs(context);

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The close is guarded by the same flag as the show in onStart, so the
						// dialog is only closed when it was opened.
						if (isShow) {
							progressDialogs.closeDialog();
						}
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							// page_num is stored through a static setter before "succeed" is
							// checked, so even a failed reply updates the shared page number (a
							// missing key stores null).
							QuestionBean.setPage_num(json.getString("page_num"));
							if ("1".equals(json.getString("succeed"))) {
								ArrayList<QuestionBean> arrayList = new ArrayList<QuestionBean>();
								JSONArray jsonArray = JSONArray.parseArray(json.getString("advisory"));
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									QuestionBean bean = new QuestionBean();
									// Each question gets its own list; it holds the image URLs
									// taken from the with_maps0 to with_maps5 keys, which are also
									// stored one by one on the bean above.
									ArrayList<String> urls = new ArrayList<String>();
									bean.setUid(jsonObject.getString("id"));
									bean.setUserId(jsonObject.getString("user_id"));
									bean.setContent(jsonObject.getString("problem"));
									bean.setContentIcon0(jsonObject.getString("with_maps0"));
									bean.setContentIcon1(jsonObject.getString("with_maps1"));
									bean.setContentIcon2(jsonObject.getString("with_maps2"));
									bean.setContentIcon3(jsonObject.getString("with_maps3"));
									bean.setContentIcon4(jsonObject.getString("with_maps4"));
									bean.setContentIcon5(jsonObject.getString("with_maps5"));
									bean.setuIcon(jsonObject.getString("avatar"));
									bean.setUserName(jsonObject.getString("nickname"));
									bean.setTime(jsonObject.getString("update_at"));
									bean.setComment_numebr(jsonObject.getString("comment_numebr"));
									// The cascade finds the highest index whose with_maps value is
									// non-null and non-empty, then adds every slot from 0 up to
									// it. For example, if with_maps2 is set and with_maps3 to
									// with_maps5 are empty, three URLs are added. Lower slots are
									// added even if they are empty, and if all six are empty the
									// list stays empty.
									if (jsonObject.getString("with_maps5") !=null && !jsonObject.getString("with_maps5").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
										urls.add(jsonObject.getString("with_maps1"));
										urls.add(jsonObject.getString("with_maps2"));
										urls.add(jsonObject.getString("with_maps3"));
										urls.add(jsonObject.getString("with_maps4"));
										urls.add(jsonObject.getString("with_maps5"));
									}else if (jsonObject.getString("with_maps4") !=null && !jsonObject.getString("with_maps4").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
										urls.add(jsonObject.getString("with_maps1"));
										urls.add(jsonObject.getString("with_maps2"));
										urls.add(jsonObject.getString("with_maps3"));
										urls.add(jsonObject.getString("with_maps4"));
									}else if (jsonObject.getString("with_maps3") !=null && !jsonObject.getString("with_maps3").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
										urls.add(jsonObject.getString("with_maps1"));
										urls.add(jsonObject.getString("with_maps2"));
										urls.add(jsonObject.getString("with_maps3"));
									}else if (jsonObject.getString("with_maps2") !=null && !jsonObject.getString("with_maps2").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
										urls.add(jsonObject.getString("with_maps1"));
										urls.add(jsonObject.getString("with_maps2"));
									}else if (jsonObject.getString("with_maps1") !=null && !jsonObject.getString("with_maps1").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
										urls.add(jsonObject.getString("with_maps1"));
									}else if (jsonObject.getString("with_maps0") !=null && !jsonObject.getString("with_maps0").equals("")) {
										urls.add(jsonObject.getString("with_maps0"));
									}
									// The bean always gets a list, possibly empty, never null.
									bean.setImageUrls(urls);
									arrayList.add(bean);
								}
								// Returns the mapped questions in reply order; paging information
								// is read through QuestionBean rather than passed here.
								serviceCallBack.success(arrayList);
							} else {
								serviceCallBack.faile(json.getString("error_desc"));
							}
						} else {
							serviceCallBack.faile("网络异常");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						// The dialog appears only when isShow is true; it is still constructed
						// either way because it is a field of the callback.
						if (isShow) {
							progressDialogs.showDialog();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Transport failures report the fixed network-error text through faile,
						// and close the dialog only when isShow opened it.
						if (isShow) {
							progressDialogs.closeDialog();
						}
						serviceCallBack.faile("网络异常");
					}
				});

	}
	/**
	 * 评论咨询
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setUserComment(final Context context, RequestParams params, final UserCommentCallBack serviceCallBack) {
		// Posts a new comment and returns the server's copy of it, built from the single "comment"
		// object in the reply, as one ConsultDetailBean.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.app.example/api/advisory/comment", params,
				new RequestCallBack<String>() {

					ProgressDialogs progressDialogs = new ProgressDialogs(context);
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialogs.closeDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							if ("1".equals(json.getString("succeed"))) {
								ConsultDetailBean bean = new ConsultDetailBean();
								JSONObject jsonObject = json.getJSONObject("comment");
								bean.setId(jsonObject.getString("id"));
								bean.setUser_reviews(jsonObject.getString("user_reviews"));
								bean.setComment(jsonObject.getString("comment"));
								bean.setNickname(jsonObject.getString("nickname"));
								bean.setUpdate_at(jsonObject.getString("update_at"));
								bean.setAvatar(jsonObject.getString("avatar"));
								// "inquiry" is optional: fastjson returns null for a missing key,
								// and the inquiry nickname and avatar are then left unset on the
								// bean.
								JSONObject inquiryJsonObject = jsonObject.getJSONObject("inquiry");
								if (inquiryJsonObject !=null) {
									bean.setInquiry_nickname(inquiryJsonObject.getString("inquiry_nickname"));
									bean.setInquiry_avatar(inquiryJsonObject.getString("inquiry_avatar"));
								}
								// Failures here go through faile with either error_desc or the
								// fixed network-error text; this method shows no Toasts itself.
								serviceCallBack.success(bean);
							} else {
								serviceCallBack.faile(json.getString("error_desc"));
							}
						} else {
							serviceCallBack.faile("网络异常");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						serviceCallBack.faile("网络异常");
					}
				});

	}
	
	/**
	 * 获取评论列表
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void setCommentList(final Context context, RequestParams params, final CommentListCallBack serviceCallBack) {
		// Fetches a page of comments; the dialog is always shown, and results come back as a list
		// of ConsultDetailBean through CommentListCallBack.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.app.example/api/advisory/commentlist", params,
				new RequestCallBack<String>() {

					ProgressDialogs progressDialogs = new ProgressDialogs(context);
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialogs.closeDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							// As in setUserList, the page number is stored statically on
							// ConsultDetailBean before "succeed" is checked.
							ConsultDetailBean.setPage_num(json.getString("page_num"));
							if ("1".equals(json.getString("succeed"))) {
								ArrayList<ConsultDetailBean> mList = new ArrayList<ConsultDetailBean>();
								JSONArray jsonArray =json.getJSONArray("comment");
								for (int i = 0; i < jsonArray.size(); i++) {
									// Elements are cast straight to JSONObject, so each entry of
									// "comment" must be an object.
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									ConsultDetailBean bean = new ConsultDetailBean();
									bean.setId(jsonObject.getString("id"));
									bean.setUser_reviews(jsonObject.getString("user_reviews"));
									bean.setComment(jsonObject.getString("comment"));
									bean.setNickname(jsonObject.getString("nickname"));
									bean.setName(jsonObject.getString("name"));
									bean.setUpdate_at(jsonObject.getString("update_at"));
									bean.setAvatar(jsonObject.getString("avatar"));
									// Unlike setUserComment, this also copies inquiry_id when the
									// nested "inquiry" object is present.
									JSONObject inquiryJsonObject = jsonObject.getJSONObject("inquiry");
									if (inquiryJsonObject !=null) {
										bean.setInquiry_nickname(inquiryJsonObject.getString("inquiry_nickname"));
										bean.setInquiry_avatar(inquiryJsonObject.getString("inquiry_avatar"));
										bean.setInquiry_id(inquiryJsonObject.getString("inquiry_id"));
									}
									mList.add(bean);
								}

								serviceCallBack.success(mList);
							} else {
								serviceCallBack.faile(json.getString("error_desc"));
							}
						} else {
							serviceCallBack.faile("网络异常");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialogs.showDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialogs.closeDialog();
						serviceCallBack.faile("网络异常");
					}
				});

	}
	
	/**
	 * 全部回复
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void getAllRevert(final Context context,final boolean isShow,
			RequestParams params,
			final ServiceBeanCallBack<ArrayList<AllRevertBean>, String> serviceCallBack) {
		// Fetches all replies using a generic two-value callback. success receives the list
		// together with the reply's page_num string, instead of that value being stored
		// statically, and failures arrive as text through erro.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app.example/api/advisory/replyuser", params,
				new RequestCallBack<String>() {

					ProgressDialogs progressDialogs = new ProgressDialogs(context);

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (isShow) {
							progressDialogs.closeDialog();
						}
						String result = responseInfo.result;
						LogUtils.d(result);
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							// Read before "succeed" is checked but used only on the success path.
							String page_num = json.getString("page_num");
							if ("1".equals(json.getString("succeed"))) {
								ArrayList<AllRevertBean> mList = new ArrayList<AllRevertBean>();
								JSONArray jsonArray = json.getJSONArray("comment");
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									AllRevertBean bean = new AllRevertBean();
									bean.setId(jsonObject.getString("id"));
									bean.setUser_reviews(jsonObject.getString("user_reviews"));
									bean.setComment(jsonObject.getString("comment"));
									bean.setNickname(jsonObject.getString("nickname"));
									bean.setUpdate_at(jsonObject.getString("update_at"));
									bean.setAvatar(jsonObject.getString("avatar"));
									bean.setName(jsonObject.getString("name"));
									
									// The nested "advisory" object describes the question being
									// replied to; its nickname, avatar and update_at go into the
									// second set of bean fields so they do not overwrite the
									// reply's own values.
									JSONObject advisoryJsonObject = jsonObject.getJSONObject("advisory");
									if (advisoryJsonObject !=null) {
										bean.setNickname2(advisoryJsonObject.getString("nickname"));
										bean.setAvatar2(advisoryJsonObject.getString("avatar"));
										bean.setUpdate_at2(advisoryJsonObject.getString("update_at"));
										bean.setProblem(advisoryJsonObject.getString("problem"));
										bean.setUser_id(advisoryJsonObject.getString("user_id"));
										// The advisory's "id" is kept separately as the revert id,
										// while the reply's own id went into setId above.
										bean.setRevertId(advisoryJsonObject.getString("id"));
										bean.setWith_maps(advisoryJsonObject.getString("with_maps"));
									}									
									mList.add(bean);
								}
								// An empty "comment" array still reaches success, with an empty
								// list and the page number.
								serviceCallBack.success(mList,page_num);
							} else {
								// This callback type has an erro that takes text, so server errors
								// pass error_desc here rather than showing a Toast.
								serviceCallBack.erro(json.getString("error_desc"));
							}
						} else {
							serviceCallBack.erro("网络异常");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (isShow) {
							progressDialogs.showDialog();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (isShow) {
							progressDialogs.closeDialog();
						}
						serviceCallBack.erro("网络异常");
					}
				});
	}
	/**
	 * 查看回复
	 * @param context
	 * @param params
	 * @param serviceCallBack
	 */
	public void lookRevert(final Context context, RequestParams params,
			final ServiceCallBack serviceCallBack) {
		// Posts a read action for a reply with no progress dialog and no logging; only success()
		// or erro() is reported back, along with a Toast on failure.
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/advisory/advisoryread",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (isNotBlank(result)) {
							JSONObject json = JSON.parseObject(result);
							if ("1".equals(json.getString("succeed"))) {
								serviceCallBack.success();
							} else {
								Toast.makeText(context,
										json.getString("error_desc"),
										Toast.LENGTH_SHORT).show();
								serviceCallBack.erro();
							}
						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
									.show();
							serviceCallBack.erro();
						}

					}

					// No dialog for this request, so nothing is added to the superclass behaviour.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Transport failure shows the fixed network-error Toast and calls erro(),
						// matching the empty-body branch above.
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				});

	}

}
