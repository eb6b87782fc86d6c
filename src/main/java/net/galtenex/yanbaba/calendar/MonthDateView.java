package net.galtenex.yanbaba.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：一行星期标题加六行日期，点击某天即选中并回调 DateClick
 */
public class MonthDateView extends View {
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 7;
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    private Paint mPaint;
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;
    private int downX, downY;
    private int touchSlop;
    private TextView tv_date, tv_week;
    private DateClick dateClick;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DATE);
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * NUM_ROWS / NUM_COLUMNS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columnSize = getWidth() / NUM_COLUMNS;
        int rowSize = getHeight() / NUM_ROWS;
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < NUM_COLUMNS; i++) {
            canvas.drawText(WEEKS[i], columnSize * i + columnSize / 2f, rowSize / 2f - textOffset, mPaint);
        }
        int offset = getFirstDayOffset();
        int days = getDaysOfMonth(mSelYear, mSelMonth);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float x = columnSize * (index % NUM_COLUMNS) + columnSize / 2f;
            float y = rowSize * (index / NUM_COLUMNS + 1) + rowSize / 2f;
            int compare = compareToToday(day);
            if (day == mSelDay) {
                mPaint.setColor(Color.parseColor("#2BB673"));
                canvas.drawCircle(x, y, Math.min(columnSize, rowSize) / 2f - 2, mPaint);
                mPaint.setColor(Color.WHITE);
            } else if (compare == 0) {
                mPaint.setColor(Color.parseColor("#2BB673"));
            } else if (compare < 0) {
                mPaint.setColor(Color.LTGRAY);
            } else {
                mPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), x, y - textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    performClick();
                    doClickAction(upX, upY);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Selects the day under (x, y) and calls DateClick. The title row and empty cells do nothing.
     */
    private void doClickAction(int x, int y) {
        int columnSize = getWidth() / NUM_COLUMNS;
        int rowSize = getHeight() / NUM_ROWS;
        if (columnSize == 0 || rowSize == 0) {
            return;
        }
        int row = y / rowSize - 1;
        int column = x / columnSize;
        if (row < 0 || column >= NUM_COLUMNS) {
            return;
        }
        int day = row * NUM_COLUMNS + column - getFirstDayOffset() + 1;
        if (day < 1 || day > getDaysOfMonth(mSelYear, mSelMonth)) {
            return;
        }
        setSelectYearMonth(mSelYear, mSelMonth, day);
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * 上一月
     */
    public void onLeftClick() {
        if (mSelMonth == 0) {
            setSelectYearMonth(mSelYear - 1, 11, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
        }
        invalidate();
    }

    /**
     * 下一月
     */
    public void onRightClick() {
        if (mSelMonth == 11) {
            setSelectYearMonth(mSelYear + 1, 0, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
        }
        invalidate();
    }

    /**
     * 回到今天
     */
    public void setTodayToView() {
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }

    public void setTextView(TextView tv_date, TextView tv_week) {
        this.tv_date = tv_date;
        this.tv_week = tv_week;
        setSelectYearMonth(mSelYear, mSelMonth, mSelDay);
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * 1 to 12.
     */
    public int getmSelMonth() {
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * month is 0-based; a day past the month's end becomes its last day.
     */
    private void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = Math.min(day, getDaysOfMonth(year, month));
        if (tv_date != null) {
            tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (tv_week != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(mSelYear, mSelMonth, mSelDay);
            tv_week.setText("星期" + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    private int getFirstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int compareToToday(int day) {
        if (mSelYear != mCurrYear) {
            return mSelYear - mCurrYear;
        }
        if (mSelMonth != mCurrMonth) {
            return mSelMonth - mCurrMonth;
        }
        return day - mCurrDay;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
