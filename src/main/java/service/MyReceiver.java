/*
 * Handles JPush broadcasts. Every intent first makes three broadcasts within the app, then its
 * action is checked. Only an opened notification starts screens: MainActivity if a cached user id
 * exists, otherwise LoginActivity. For a cached user, a second block then reads the notification's
 * extra JSON and may start a further screen chosen by jump_type or order_id. Every other action
 * only reads or logs values.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.galtenex.yanbaba.activity.AllRevertActivity;
import net.galtenex.yanbaba.activity.GetPayDetailActivity;
import net.galtenex.yanbaba.activity.LoginActivity;
import net.galtenex.yanbaba.activity.MainActivity;
import net.galtenex.yanbaba.activity.SafetyPayActivity;
import net.galtenex.yanbaba.util.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * 自定义接收器
	 */
	public class MyReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// These three broadcasts go out for every action, registration and connection changes
			// included, before the action is checked.
			context.sendBroadcast(new Intent("READ_NUMBER_MAIN_TWO"));
			context.sendBroadcast(new Intent("READ_NUMBER_TWO"));
			context.sendBroadcast(new Intent("READ_PERSON"));
	        
	        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
	            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
	        	
	        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
	        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.v("hahaha", " 用户收到了通知"+ bundle.toString());

				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				// 传输的JSON数据
				String content = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
				Log.v("hujuhjuhjuhj", content);

	        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				// The cached user's id decides which screen opens. The same test is repeated below
				// to decide whether the payload is read.
				if(CacheManager.userInfo.get(context).getUserId()!=null){
					Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
					// NEW_TASK is required because a receiver's context is not an activity.
					// CLEAR_TOP removes the activities above the target if it is already in the
					// task.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else {
					Intent i = new Intent(context, LoginActivity.class);  //自定义打开的界面
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
	        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

	        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			}



			// This runs after the chain above for the same opened notification of a cached user,
			// so a second activity is started and is the last one launched; without a user only
			// LoginActivity opens. A notification without a payload opens nothing more.
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) && CacheManager.userInfo.get(context).getUserId()!=null) {
				Log.v("hahaha", " 用户点击打开了通知"+ bundle.toString());
				String content = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
				Log.v("hahaha", content);

				try {
					JSONObject jsonObject = new JSONObject(content);

					try {
						// org.json's getString throws when the key is absent, so a missing
						// jump_type goes to the catch below instead of the else branch.
						String jump_type = jsonObject.getString("jump_type");
						// A jump_type of "0" opens GetPayDetailActivity and "3" opens
						// AllRevertActivity. Any other value, such as "1", opens MainActivity.
						if(jump_type!=null && "0".equals(jump_type)){
							Intent intent1 = new Intent(context, GetPayDetailActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent1);
						} else if(jump_type!=null &&"3".equals(jump_type)) {
							Intent intent1 = new Intent(context, AllRevertActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent1);
						}
						else {
							Intent intent1 = new Intent(context, MainActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent1);
						}
					} catch (Exception e) {
						// no jump_type: fall back to opening the payment screen for the order
						try {
							// A missing order_id throws here, so the outer catch only logs, and
							// nothing more is started. An empty order_id opens MainActivity.
							String order_id = jsonObject.getString("order_id");
							if(order_id!=null&&!order_id.equals("")){
								Intent intent1 = new Intent(context, SafetyPayActivity.class);
								// The price is stored under the key "pricte". If price,
								// service_name or common_user is absent, getString throws before
								// startActivity, and the catch below only logs.
								intent1.putExtra("pricte",jsonObject.getString("price"));
								intent1.putExtra("orderId",jsonObject.getString("order_id"));
								intent1.putExtra("service",jsonObject.getString("service_name"));
								intent1.putExtra("optometrist_id",jsonObject.getString("common_user"));
								Log.v("haha",jsonObject.getString("price"));
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent1);
							}else {
								Intent intent1 = new Intent(context, MainActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent1);
							}
						} catch (Exception e1) {
							Log.v("hahaha","5");
						}
					}
				} catch (JSONException e) {
					// Reached only when the extra text is not valid JSON. In that case nothing
					// opens beyond the screen started above.
					e.printStackTrace();
				}
			}
	        
	    }
	}
