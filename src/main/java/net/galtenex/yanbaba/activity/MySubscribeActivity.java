/*
 * Hosts MySubscribeFragment under a plain title bar whose back button finishes the activity.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.fragment.MySubscribeFragment;

/**
 * 我的预约（从"我的"进入）：标题栏加MySubscribeFragment，与首页第三个标签相同。
 */
public class MySubscribeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        ((TextView) findViewById(R.id.title_text)).setText("我的预约");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_subscribe, new MySubscribeFragment()).commit();
        }
    }
}
