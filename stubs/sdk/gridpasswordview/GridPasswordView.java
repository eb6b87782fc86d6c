// Stand-in for the GridPasswordView library (gridpasswordview): a six-cell numeric password entry.
// Child 0 is the row of cells showing "●", child 1 a transparent EditText on top that takes the
// typing; focus and the soft keyboard go to that EditText.
package gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {
    private static final int LENGTH = 6;

    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        // Only FrameLayout reads the XML attributes here, so the length stays at six and the
        // colours and mask character are fixed in code; the library sets them from its own XML
        // attributes.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) density, Color.GRAY);
            cell.setBackground(border);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            row.addView(cell, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context) {
            @Override
            public boolean checkInputConnectionProxy(View view) {
                return view == GridPasswordView.this || super.checkInputConnectionProxy(view);
            }
        };
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                if (listener != null) {
                    listener.onChanged(psw);
                    if (psw.length() == LENGTH) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearPassword() {
        input.setText("");
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}
