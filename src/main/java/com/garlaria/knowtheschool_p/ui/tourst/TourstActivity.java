package com.garlaria.knowtheschool_p.ui.tourst;

import android.support.v4.app.Fragment;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.MainActivity;

/**
 * 游客模式主界面：首页资讯、广场服务
 */
public class TourstActivity extends MainActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tourst;
    }

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new T_HiSchoolFragment(), new T_SquareFragment02()};
    }
}
