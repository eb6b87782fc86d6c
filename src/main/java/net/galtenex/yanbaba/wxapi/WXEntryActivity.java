/*
 * Implements the WeChat SDK event handler: incoming requests are ignored, and each response shows
 * a toast with only its numeric error code.
 */
package net.galtenex.yanbaba.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, String.valueOf(resp.errCode), Toast.LENGTH_SHORT).show();
	}
}
