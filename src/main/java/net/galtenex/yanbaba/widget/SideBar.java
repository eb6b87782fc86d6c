/*
 * Draws the 27 index letters in equal rows down the view and maps a finger's height to one of
 * them. While the bar is touched, a newly reached row turns green, goes to the listener and
 * appears in the optional TextView. Lifting or cancelling clears the choice and hides that
 * TextView, and every touch event redraws the bar.
 */
package net.galtenex.yanbaba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS of the touched letter, or -1 when there is none; onDraw paints that row
	 * green.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// This is integer division: a 540 px bar gives 27 rows of 20 px with 14 px text, and the
		// baseline of row i sits at the bottom of that row.
		int singleHeight = height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2BB673") : Color.parseColor("#666666"));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finds the row under the finger: y 300 in a 540 px bar gives 300/540*27 = 15, which is
		// "P". Touches beyond either end fall outside 0..26 and are ignored below.
		int letterIndex = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (letterIndex != choose && letterIndex >= 0 && letterIndex < LETTERS.length) {
			choose = letterIndex;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[letterIndex]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[letterIndex]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
