/*
 * Draws LETTERS as a column of equal slots and turns a touch's y position into a slot index.
 * choose is the highlighted slot, shared by onDraw and dispatchTouchEvent. Entering a new slot
 * calls the listener, shows the letter in the dialog TextView and redraws. Lifting or cancelling
 * clears all of that. setTextView and setOnTouchingLetterChangedListener must both be called
 * before the bar is first touched, because touch handling calls into both.
 */
package com.garlaria.knowtheschool_p.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index bar beside a sorted list: touching a letter reports it and shows it in a TextView.
 */
public class SideBar extends View {
    /**
     * 27 slots: A to Z, then "#". There is no "@" slot.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no slot is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The TextView that shows the touched letter in large while the bar is touched.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
        // The dialog starts hidden and is shown only while a letter is touched.
        mTextDialog.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Slot height is the height inside the padding divided by 27. Example: 540 px with no
        // padding gives 20 px per slot.
        float singleHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Text is 80% of a slot, capped at 12sp, so letters stay small on a tall bar.
        float textSize = Math.min(singleHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextSize(textSize);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3A8FD9") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline is the slot top plus half of (slot + text size), which roughly centres
            // the glyph. Example: slot 20, text 16, first slot gives y = 18.
            float y = getPaddingTop() + singleHeight * i + (singleHeight + textSize) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The finger's share of the inner height, scaled to 27. Example: height 540, y 95 gives
        // 95/540*27 = 4.75, truncated to 4, so "E". The int cast truncates toward zero, so a point
        // just above the first slot still yields 0.
        int c = (int) ((event.getY() - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom()) * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            mTextDialog.setVisibility(View.INVISIBLE);
        } else {
            // A translucent shade marks the bar as pressed.
            setBackgroundColor(Color.parseColor("#20000000"));
            // Fires only on a change of slot, so a finger resting on one letter notifies once.
            // Out-of-range indexes from touches beyond the padding are ignored.
            if (choose != c && c >= 0 && c < LETTERS.length) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
                choose = c;
                invalidate();
            }
        }
        // Claiming every event keeps the bar receiving the moves and the lift that follow a press.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Told the letter under the finger each time it changes.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
