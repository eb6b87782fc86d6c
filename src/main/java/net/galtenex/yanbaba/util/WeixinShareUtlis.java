/*
 * Wraps the WeChat SDK. The constructor registers the app id from Constant, and share sends a link
 * with a title and description to a chat or to Moments.
 */
package net.galtenex.yanbaba.util;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.galtenex.yanbaba.constant.Constant;

/**
 * Shares a web page to a WeChat chat or to Moments.
 */
public class WeixinShareUtlis {
    private IWXAPI api;

    public WeixinShareUtlis(Context context) {
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true);
        api.registerApp(Constant.APP_ID);
    }

    public void share(boolean toMoments, String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction string differ from call to call.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Timeline is the Moments scene, and Session is a single chat.
        req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
