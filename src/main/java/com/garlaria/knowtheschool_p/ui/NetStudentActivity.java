package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;

/**
 * 描述：中小学辅导网（与云成绩同为打开 url 的网页）
 */
public class NetStudentActivity extends GradeCloudeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.name)).setText("中小学辅导网");
    }
}
