/*
 * Sets the clear icon as the right compound drawable whenever the text length is above zero, and
 * refreshes it after each text change. A touch released over the icon empties the field. The other
 * three compound drawables are kept as they are.
 */
package net.galtenex.yanbaba.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it holds text; tapping the icon empties it.
 */
public class EditTextClears extends EditText {
    private Drawable clear;

    public EditTextClears(Context context) {
        super(context);
        init();
    }

    public EditTextClears(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClears(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. The bounds must be set here because setCompoundDrawables draws
     * with the drawable's own bounds.
     */
    private void init() {
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        showClear();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear();
            }
        });
    }

    private void showClear() {
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right-hand slot; null removes the icon when the text is empty.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the icon width plus the right padding, measured from the right edge. For
        // example, with width 600, padding 20 and icon 48, a release at x of 532 or more clears
        // the text. Clearing fires afterTextChanged, which then hides the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
