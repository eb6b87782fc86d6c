/*
 * Shows one system message page in a WebView. The title and address come from the intent extras
 * "title" and "url", and JavaScript and built-in zoom are enabled.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;

/**
 * 系统列表详情
 */
public class SystemMessageDetailActivity extends BaseActivity {

	private WebView wb_system_message;
	private String title;
	private String messageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_detail);
		initView();
		// The title is set after initView because initView is what reads it from the intent.
		setTitle(title, "", false, 0, null);
	}

	private void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		messageUrl = intent.getStringExtra("url");
		wb_system_message = (WebView) findViewById(R.id.wb_system_message);
		wb_system_message.loadUrl(messageUrl);
		wb_system_message.requestFocus();
		WebSettings mWebSettings = wb_system_message.getSettings();
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptEnabled(true);
		// Links load in this same WebView; returning true stops the system from handing the
		// address to another app.
		wb_system_message.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				wb_system_message.loadUrl(url);

				return true;
			}
		});

	}
}
