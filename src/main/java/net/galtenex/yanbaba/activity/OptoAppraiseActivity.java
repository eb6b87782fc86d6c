/*
 * Shows an optometrist's name, shop and avatar from an OptoDataBean extra and lets the user submit
 * a text review. If the bean already carries a discuss_id, it shows the existing review read-only
 * instead. Submitting sends the bean's data_id and the trimmed text to
 * MessageService.optoAppraise. On success it broadcasts OPTO_APPRAISE, shows a toast and closes.
 * Tapping the header row opens the optometrist's detail screen.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.widget.CircleImageView;

import service.MessageService;

public class OptoAppraiseActivity extends BaseActivity {
	private EditText et_content;
	private TextView tv_name;
	private TextView tv_store_name;
	private RelativeLayout rl_bank;
	private TextView tv_commit;
	private CircleImageView iv_icon;
	/**
	 * Read from the "bean" extra in initView; every later method dereferences it, so the extra
	 * must be present.
	 */
	private OptoDataBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opto_appraise);
		setTitle("评价", "", false, 0, null);
		initView();
	}

	private void initView() {
		bean = (OptoDataBean) getIntent().getSerializableExtra("bean");
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Uses default_icon both when the avatar URL is empty and when loading fails, and caches
		// images in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_icon)
				.showImageOnFail(R.mipmap.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
		rl_bank.setOnClickListener(onClickListener);
		tv_commit.setOnClickListener(onClickListener);
		// A non-empty discuss_id marks a review that already exists: submit is hidden, the box
		// cannot take focus, and the review text and its submit date are shown on two lines.
		if (bean.getDiscuss_id() != null && !"".equals(bean.getDiscuss_id())) {
			tv_commit.setVisibility(View.GONE);
			et_content.setFocusable(false);
			et_content.setText(bean.getDiscuss()+"\n"+bean.getSubmit_date());
		}
		tv_name.setText(bean.getName());
		tv_store_name.setText(bean.getShop_name());
		imageLoader.displayImage(bean.getAvatar(), iv_icon, options);
	}

	/**
	 * Shared by the submit button and the header row, and dispatched on view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_commit:
				optoAppraise();
				break;
			case R.id.rl_bank:
				Intent intent = new Intent(OptoAppraiseActivity.this,
						OptistDeatilTwoActivity.class);
				// Uses the same "optometrist_id" key as the nearby list uses when it opens this
				// detail screen.
				intent.putExtra("optometrist_id", bean.getOptometrist_id());
				startActivity(intent);
				break;

			}
		}
	};

	private void optoAppraise() {
		// Trimmed text is sent even when empty; this method does not check it.
		String tempAppraise = et_content.getText().toString().trim();
		RequestParams params = new RequestParams();
		// The "optist_id" parameter takes the bean's data_id, not its optometrist_id.
		params.addQueryStringParameter("optist_id", bean.getData_id());
		params.addQueryStringParameter("discuss", tempAppraise);
		MessageService.me.optoAppraise(this, params,
				new BaseService.ServiceCallBack() {

					@Override
					public void success() {
						OptoAppraiseActivity.this.sendBroadcast(new Intent(
								"OPTO_APPRAISE"));
						Toast.makeText(OptoAppraiseActivity.this, "评价成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void erro() {

					}
				});
	}
}
