/*
 * Attaches a watcher to an amount field that corrects its text after each change, looking only at
 * the first decimal point.
 */
package net.galtenex.yanbaba.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框: at most two digits after the point; a leading point becomes "0.".
 */
public class EditTextInputUtil {

    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int point = text.indexOf('.');
                // ".5" becomes "0.5". The insert triggers the watcher again, but by then the point
                // is no longer at index 0.
                if (point == 0) {
                    s.insert(0, "0");
                } else if (point > 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, s.length());
                }
            }
        });
    }
}
