/*
 * Stacks a text view capped at four lines above a toggle line that lifts or restores the cap.
 * setText resets the view to folded. Once the text is laid out, it shows the toggle only if the
 * text runs past four lines. The expanded flag is shared by the toggle's click handler and
 * setText.
 */
package com.garlaria.knowtheschool_p.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to a few lines, with a 展开全文/收起 switch when it is longer.
 */
public class ExpandTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 4;

    private TextView contentView;
    private TextView toggleView;
    /**
     * True while the line cap is lifted. It starts false, matching the four-line cap set in init.
     */
    private boolean expanded;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setLineSpacing(0, 1.2f);
        contentView.setMaxLines(COLLAPSED_LINES);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(Color.parseColor("#3A8FD9"));
        toggleView.setText("展开全文");
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE stands for no line limit while expanded.
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                toggleView.setText(expanded ? "收起" : "展开全文");
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        // Resetting here makes new text start folded even if the view was expanded.
        expanded = false;
        contentView.setMaxLines(COLLAPSED_LINES);
        contentView.setText(text);
        toggleView.setText("展开全文");
        // The line count is only known after layout, so the check runs in a posted task instead of
        // straight after setText.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                toggleView.setVisibility(contentView.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
            }
        });
    }
}
