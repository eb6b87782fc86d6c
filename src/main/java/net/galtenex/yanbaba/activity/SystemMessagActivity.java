/*
 * Shows a list of system messages. The list is filled with five locally built sample entries, all
 * with the same title and time, and tapping one opens SystemMessageDetailActivity with that
 * entry's title and a fixed page address.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.SystemMessageAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.bean.SystemMessageBean;

/**
 * 系统消息
 */
public class SystemMessagActivity extends BaseActivity {

	private ListView lvSystemMessage;
	private SystemMessageAdapter adapter;
	private ArrayList<SystemMessageBean> mList;
	private LinearLayout empty_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		setTitle("系统消息", "", false, 0, null);

		empty_linear = (LinearLayout) findViewById(R.id.empty_linear);
		initView();
	}

	private void initView() {
		lvSystemMessage = (ListView) findViewById(R.id.lv_system_message);

		// 显示空布局，隐藏列表
		empty_linear.setVisibility(View.VISIBLE);
		lvSystemMessage.setVisibility(View.GONE);

		adapter = new SystemMessageAdapter();
		lvSystemMessage.setAdapter(adapter);
		testData();

		lvSystemMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SystemMessagActivity.this,
						SystemMessageDetailActivity.class);
				// The click position indexes mList directly, which holds because the same list was
				// passed to the adapter in testData.
				intent.putExtra("title", mList.get(position).getTitle());
				intent.putExtra("url", "https://www.baidu.com/");
				startActivity(intent);
			}
		});

	}

	/**
	 * 测试数据
	 */
	private void testData() {
		// Five identical entries are built and handed to the adapter through setData.
		mList = new ArrayList<SystemMessageBean>();
		for (int i = 0; i < 5; i++) {
			SystemMessageBean bean = new SystemMessageBean();
			bean.setTime("2015-12-28");
			bean.setTitle("优惠来袭");
			mList.add(bean);
		}
		adapter.setData(mList);
	}

}
