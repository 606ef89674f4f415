package com.garlaria.knowtheschool_p.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * An EditText whose input is cut at a maximum length, with a hint when the limit is reached.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Limits the input to max characters and says so when more is typed.
     */
    public void setLength(int max) {
        setLength(max, true);
    }

    /**
     * Limits the input to max characters; showTip tells whether to say so when more is typed.
     */
    public void setLength(final int max, final boolean showTip) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null && showTip) {
                    Toast.makeText(getContext(), "最多只能输入" + max + "个字", Toast.LENGTH_SHORT).show();
                }
                return result;
            }
        }});
    }
}
