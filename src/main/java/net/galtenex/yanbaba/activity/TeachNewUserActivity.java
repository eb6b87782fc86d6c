/*
 * Shows the static new-user guide layout under its title bar, with no behaviour of its own.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;

/**
 * 新手上路
 */
public class TeachNewUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_new_user);
		setTitle("新手上路", "", false, 0, null);
	}
}
