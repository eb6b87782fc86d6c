/*
 * A focusable, full-width popup with two buttons that both call the caller's listener, which tells
 * them apart by view id.
 */
package net.galtenex.yanbaba.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.galtenex.yanbaba.R;

/**
 * 底部弹出：拍照 / 从相册选择，两个按钮交给调用者的监听；点外面关闭
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(View.inflate(context, R.layout.pop_select_pic, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // A background drawable is set together with outside touch, so a tap outside the popup
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);
    }
}
