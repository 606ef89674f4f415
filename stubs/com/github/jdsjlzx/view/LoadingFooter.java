/*
 * Each state shows only a grey text here, while the library's footer inflates its own layout with
 * a progress indicator while loading.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the LRecyclerView library's LoadingFooter: the load-more row at the end of a list.
 */
public class LoadingFooter extends LinearLayout {

    private final TextView textView;
    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case TheEnd:
                textView.setText("已经到底了");
                break;
            case Loading:
                textView.setText("加载中...");
                break;
            case NetWorkError:
                textView.setText("网络不给力，点击重试");
                break;
            default:
                textView.setText("");
                break;
        }
        setVisibility(state == State.Normal ? GONE : VISIBLE);
    }

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }
}
