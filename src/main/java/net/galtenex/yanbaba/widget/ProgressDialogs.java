package net.galtenex.yanbaba.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import net.galtenex.yanbaba.R;

/**
 * Modal "加载中..." dialog shown while a request runs. It is shown only over a live Activity;
 * for any other context showDialog does nothing.
 */
public class ProgressDialogs {
    private Context context;
    private Dialog dialog;

    public ProgressDialogs(Context context) {
        this.context = context;
    }

    public void showDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
