/*
 * Two static helpers around the system InputMethodManager.
 */
package net.galtenex.yanbaba.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class SoftManagerUtils {

    public static void showSoftMethod(Context context, View view) {
        // Focus is requested first because the keyboard is shown for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; flags 0 add no conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
