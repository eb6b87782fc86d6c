/*
 * Lays out the items as fixed-height TextViews in a vertical LinearLayout, padded with offset
 * blank rows above and below, and measures itself to show offset*2+1 rows. Dragging scrolls the
 * content by the finger's travel. Release rounds the scroll to the nearest item and calls
 * setSeletion, which recolours the rows and posts the listener call. A scroll of n rows puts item
 * n in the middle row.
 */
package net.galtenex.yanbaba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.galtenex.yanbaba.R;

/**
 * 滚动选择器: a column of items dragged up and down; the one in the middle row is selected. On
 * release it snaps to the nearest item; each selection is reported to the listener.
 */
public class WheelView extends LinearLayout {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private List<String> items = new ArrayList<String>();
    /**
     * This is the number of blank rows on each side. Set it before setItems, because the padding
     * rows are built there and changing it afterwards leaves them as they are.
     */
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private float downY;
    private int downScrollY;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each row is 40 dp in pixels, so a density of 2.0 gives 80 px.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        removeAllViews();
        // With offset 1 and items a, b, this builds the rows "", a, b, "", so item 0 sits in the
        // middle row at scroll 0.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setText(i < 0 || i >= items.size() ? "" : items.get(i));
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Keeps the earlier selection, clamped to the new list's size.
        setSeletion(selectedIndex);
    }

    /**
     * Selects the item at position, held within the list, and tells the listener once the wheel
     * is shown, so a listener set after this call still gets the item shown.
     */
    public void setSeletion(int position) {
        selectedIndex = clamp(position);
        scrollTo(0, selectedIndex * itemHeight);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i - offset == selectedIndex ? R.color.textGreen : R.color.textGray));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onWheelViewListener != null && !items.isEmpty()) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int clamp(int position) {
        // On an empty list, min gives -1 and max lifts it to 0; the posted callback then skips the
        // listener.
        return Math.max(0, Math.min(position, items.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed to the visible rows, so offset 1 gives exactly three rows of
        // itemHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = downScrollY + (int) (downY - ev.getY());
                // The scroll is held between the first and the last item, so the middle row never
                // shows a blank padding row.
                scrollTo(0, Math.max(0, Math.min(y, (items.size() - 1) * itemHeight)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest row: a 130 px scroll with 80 px rows is 1.625, which rounds
                // to item 2.
                setSeletion(Math.round(getScrollY() / (float) itemHeight));
                break;
        }
        return true;
    }
}
