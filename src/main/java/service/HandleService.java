/*
 * Sends account-related POST requests through the inherited HTTP helper and turns each JSON reply
 * into a callback outcome. Every method builds a fresh client with createHttp, posts the caller's
 * parameters and, in an anonymous RequestCallBack, checks that the body passes isNotBlank and that
 * its succeed field equals the string "1". Successful login, registration, password-reset and
 * profile replies copy fields from the user object into the shared UserBean.me instance; the badge
 * query fills ReadBean.me instead and hands it to its callback. Most methods show a progress
 * dialog from onStart until a reply or failure arrives, and most report problems to the user with
 * toasts.
 */
package service;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.net.BaseNet;
import net.galtenex.yanbaba.widget.ProgressDialogs;

/** 

- 获取登录，验证码，注册，忘记密码到service层处理
*/

public class HandleService extends BaseService{
	/**
	 * Static, so the preferences handle and editor set by a successful login are shared by all
	 * instances and stay reachable after the callback ends.
	 */
	public static SharedPreferences shared;
	public static SharedPreferences.Editor editor;
	/**
	 * Shared instance for callers; each method overwrites the inherited httpUtils field with a new
	 * client before sending.
	 */
	public static HandleService me = new HandleService();
	
	/**
	 * Posts the login parameters; on success fills UserBean.me, including the payment fields, and
	 * stores the pay password before calling success, while every other outcome shows a toast and
	 * calls erro.
	 */
	public void getLogin(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		// The request is asynchronous: send returns at once and the outcome arrives only through
		// the callback methods, so callers must act inside serviceCallBack rather than after this
		// call returns.
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseNet.login_url, requestParams,new RequestCallBack<String>() {
			// One dialog per request, created with the callback object, so onStart and both
			// completion handlers open and close the same dialog.
			ProgressDialogs progressDialogs = new ProgressDialogs(context);
			
			@Override
			public void onStart() {
				super.onStart();
				progressDialogs.showDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure path mirrors the error branches of onSuccess: the dialog is closed
				// first, then a toast is shown, then erro is called.
				progressDialogs.closeDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogs.closeDialog();
				String result = responseInfo.result;
				// A body that isNotBlank rejects is handled exactly like a transport failure.
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					// The try turns any parse error or missing object into the network-error path;
					// for example, a reply with succeed "1" but no user object gives a null from
					// getJSONObject, and the next getString throws into the catch.
					try {
						JSONObject parseObject = JSON.parseObject(result);
						// Putting the constant first means a reply without a succeed field (null)
						// goes to the else branch instead of throwing.
						if("1".equals(parseObject.getString("succeed"))){
							UserBean user = UserBean.me;	
							JSONObject object = parseObject.getJSONObject("user");
							// getString returns null for an absent key, so a missing profile field
							// is stored as null rather than failing.
							user.setUserId(object.getString("id"));
							user.setPhoneNumber(object.getString("mobile_phone"));
							user.setNickname(object.getString("nickname"));
							user.setWorkingPosition(object.getString("working_position"));
							user.setRole(object.getString("role"));
							user.setGender(object.getString("gender"));
							// The avatar is optional: without an avatar object the photo is set to
							// null instead of throwing.
							JSONObject avatar = object.getJSONObject("avatar");
							user.setPhoto(avatar == null ? null : avatar.getString("large"));
							user.setAlipay_account(object.getString("alipay_account"));
							user.setWx_account(object.getString("wx_account"));
							user.setAccount_price(object.getString("account_price"));
							user.setPay_password(object.getString("pay_password"));
							// MODE_PRIVATE limits the file to this app, and commit writes
							// synchronously before success is reported, so code run from success
							// can already read the new value.
							shared = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
							editor = shared.edit();
							editor.putString("pay", object.getString("pay_password"));
							editor.commit();
							serviceCallBack.success();
						}else{
							String erro = parseObject.getString("error_desc");
							Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
							serviceCallBack.erro();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				}
				
			}
		});
	
	}
	
	
	/**
	 * Requests a verification code; only succeed and error_desc are read, and nothing is stored.
	 */
	public void getAuthCode(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseNet.get_captcha_url, requestParams, new RequestCallBack<String>() {
			ProgressDialogs progressDialogs = new ProgressDialogs(context);
			@Override
			public void onStart() {
				super.onStart();
				progressDialogs.showDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogs.closeDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogs.closeDialog();
				String result = responseInfo.result;
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					JSONObject parseObject = JSON.parseObject(result);
					if("1".equals(parseObject.getString("succeed"))){
						serviceCallBack.success();
					}else{
						Toast.makeText(context, parseObject.getString("error_desc"), Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();
					}
				}
			}
		});
	}
	/**
	 * Checks a submitted verification code with the server; the raw reply is logged at debug level
	 * before parsing.
	 */
	public void  getCommit(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseNet.check_captcha_url, requestParams, new RequestCallBack<String>() {
			ProgressDialogs progressDialogs = new ProgressDialogs(context);
			@Override
			public void onStart() {
				super.onStart();
				progressDialogs.showDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogs.closeDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogs.closeDialog();
				String result = responseInfo.result;
				LogUtils.d(result);
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					JSONObject parseObject = JSON.parseObject(result);	
						if("1".equals(parseObject.getString("succeed"))){
							serviceCallBack.success();
						}else{
							String erro = parseObject.getString("error_desc");
							Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
						}
				}
			}
		});
	}
	/**
	 * Submits registration; on success fills the profile fields of UserBean.me, including the
	 * birthday from the server key borth_date, but none of the payment fields that getLogin and
	 * getUserInfo set.
	 */
	public void  getRegristerCommit(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseNet.register_up, requestParams, new RequestCallBack<String>() {
			ProgressDialogs progressDialogs = new ProgressDialogs(context);
			@Override
			public void onStart() {
				super.onStart();
				progressDialogs.showDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogs.closeDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogs.closeDialog();
				String result = responseInfo.result;
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					JSONObject parseObject = JSON.parseObject(result);	
					if("1".equals(parseObject.getString("succeed"))){
						// UserBean.me is shared, so these setters overwrite what an earlier login
						// or profile fetch stored, and fields this reply does not set keep their
						// old values.
						UserBean user = UserBean.me;
						JSONObject object = parseObject.getJSONObject("user");
						user.setUserId(object.getString("id"));
						user.setBirthday(object.getString("borth_date"));
						user.setPhoneNumber(object.getString("mobile_phone"));
						user.setNickname(object.getString("nickname"));
						user.setWorkingPosition(object.getString("working_position"));
						user.setRole(object.getString("role"));
						user.setGender(object.getString("gender"));
						JSONObject avatar = object.getJSONObject("avatar");
						user.setPhoto(avatar == null ? null : avatar.getString("large"));
						serviceCallBack.success();
					}else{
						Toast.makeText(context, parseObject.getString("error_desc"), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}
	/**
	 * Submits a password reset to a fixed address rather than a BaseNet constant; on success the
	 * returned user is copied into UserBean.me without working position or role.
	 */
	public void  getForgetCommit(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/user/forgetpassword", requestParams, new RequestCallBack<String>() {
			ProgressDialogs progressDialogs = new ProgressDialogs(context);
			@Override
			public void onStart() {
				super.onStart();
				progressDialogs.showDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogs.closeDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogs.closeDialog();
				String result = responseInfo.result;
				LogUtils.d(result);
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					JSONObject parseObject = JSON.parseObject(result);	
					if("1".equals(parseObject.getString("succeed"))){
						UserBean user = UserBean.me;
						JSONObject object = parseObject.getJSONObject("user");
						user.setUserId(object.getString("id"));
						user.setPhoneNumber(object.getString("mobile_phone"));
						user.setBirthday(object.getString("borth_date"));
						user.setNickname(object.getString("nickname"));
						user.setGender(object.getString("gender"));
						JSONObject avatar = object.getJSONObject("avatar");
						user.setPhoto(avatar == null ? null : avatar.getString("large"));
						serviceCallBack.success();
					}else{
						String erro = parseObject.getString("error_desc");
						Toast.makeText(context, erro, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Refreshes the widest field set in this class: everything getLogin stores except the
	 * preferences entry, plus the birthday. No progress dialog is created, so nothing is shown
	 * until a toast appears or the callback runs.
	 */
	public void getUserInfo(final Context context,RequestParams requestParams,final  ServiceCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/user/profile", requestParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				serviceCallBack.erro();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(!isNotBlank(result)){
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					serviceCallBack.erro();
				}else{
					try {
						JSONObject parseObject = JSON.parseObject(result);
						if("1".equals(parseObject.getString("succeed"))){
							UserBean user = UserBean.me;
							JSONObject object = parseObject.getJSONObject("user");
							user.setUserId(object.getString("id"));
							user.setPhoneNumber(object.getString("mobile_phone"));
							user.setNickname(object.getString("nickname"));
							user.setWorkingPosition(object.getString("working_position"));
							user.setRole(object.getString("role"));
							user.setGender(object.getString("gender"));
							JSONObject avatar = object.getJSONObject("avatar");
							user.setPhoto(avatar == null ? null : avatar.getString("large"));
							user.setBirthday(object.getString("borth_date"));
							user.setAlipay_account(object.getString("alipay_account"));
							user.setWx_account(object.getString("wx_account"));
							user.setAccount_price(object.getString("account_price"));
							user.setPay_password(object.getString("pay_password"));
							serviceCallBack.success();
						}else{
							Toast.makeText(context, parseObject.getString("error_desc"), Toast.LENGTH_SHORT).show();
						serviceCallBack.erro();}
					} catch (Exception e) {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Fetches unread badge counts through ReadNumberCallBack, which gets the filled ReadBean.me on
	 * success or a message string on failure; a toast is shown only when parsing throws.
	 */
	public void getReadNumber(final Context mcontext,RequestParams requestParams,final  ReadNumberCallBack serviceCallBack){
		httpUtils = createHttp();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/api/servicetype/inform", requestParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				serviceCallBack.faile("网络异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.d(result);
				if(!isNotBlank(result)){
					serviceCallBack.faile("网络异常");
				}else{
					try {
						JSONObject parseObject = JSON.parseObject(result);
						if("1".equals(parseObject.getString("succeed"))){
							ReadBean read = ReadBean.me;
							// The four badge values are kept as the strings the server sends; a
							// reply without an inform object makes the first getString throw and
							// ends in the catch.
							JSONObject object = parseObject.getJSONObject("inform");
							read.setOrder_badge(object.getString("order_badge"));
							read.setConsult_badge(object.getString("consult_badge"));
							read.setPay_badge(object.getString("pay_badge"));
							read.setSystem_badge(object.getString("system_badge"));
							// The same ReadBean.me instance is passed every time, so a receiver
							// that keeps the reference sees later refreshes.
							serviceCallBack.success(read);
						}else{
							serviceCallBack.faile(parseObject.getString("error_desc"));
					}} catch (Exception e) {
						Toast.makeText(mcontext, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
}
