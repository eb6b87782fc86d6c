/*
 * Shows the wallet menu, three rows that each open a separate screen when tapped.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;

public class MyWalletActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rlRema;
	private RelativeLayout rlCerf;
	private RelativeLayout rlCoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		setTitle("我的钱包", "", false, 0, null);
		initView();
	}

	private void initView() {
		rlRema = (RelativeLayout) findViewById(R.id.rl_rema);
		rlCerf = (RelativeLayout) findViewById(R.id.rl_cerf);
		rlCoin = (RelativeLayout) findViewById(R.id.rl_coin);

		rlRema.setOnClickListener(this);
		rlCoin.setOnClickListener(this);
		rlCerf.setOnClickListener(this);
	}

	/**
	 * Dispatches on the tapped view's ID. Each row starts its own screen with no extras: rl_rema
	 * opens BalanceMoneyActivity, rl_cerf opens OptoCerfActivity and rl_coin opens
	 * CheckRoundActivity. Any other ID does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_rema:
			intent = new Intent(MyWalletActivity.this, BalanceMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_cerf:
			intent = new Intent(MyWalletActivity.this, OptoCerfActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_coin:
			intent = new Intent(MyWalletActivity.this, CheckRoundActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
