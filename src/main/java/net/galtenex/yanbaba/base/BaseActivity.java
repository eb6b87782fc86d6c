package net.galtenex.yanbaba.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.galtenex.yanbaba.R;

/**
 * Base of the app's screens: keeps the Activity as {@link #context} and fills the included
 * title_bar layout (back, title, right text or right icon). Screens without it are left alone.
 */
public class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the right text when showRight is true, else the right icon when rightIconRes is not 0;
     * rightListener (may be null) goes on whichever is shown.
     */
    public void setTitle(String title, String rightText, boolean showRight, int rightIconRes,
                         View.OnClickListener rightListener) {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        TextView rightTextView = (TextView) findViewById(R.id.title_right_text);
        ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        if (titleText != null) {
            titleText.setText(title);
        }
        if (rightTextView != null) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(showRight ? View.VISIBLE : View.GONE);
            rightTextView.setOnClickListener(showRight ? rightListener : null);
        }
        if (rightIcon != null) {
            boolean showIcon = !showRight && rightIconRes != 0;
            if (showIcon) {
                rightIcon.setImageResource(rightIconRes);
            }
            rightIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            rightIcon.setOnClickListener(showIcon ? rightListener : null);
        }
    }
}
