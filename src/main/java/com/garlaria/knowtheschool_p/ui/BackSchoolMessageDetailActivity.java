/*
 * Displays a single pushed message about a student kept after school. It reads a BackSchoolMsg and
 * an isBackSchool flag from the launching Intent. The flag picks the icon and wording: either a
 * notice that the child is staying, with reason and time, or a notice that the teacher cancelled
 * the stay. The screen registers itself with the application object.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.BackSchoolMsg;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 推送消息详情
 */
public class BackSchoolMessageDetailActivity extends AppCompatActivity {

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.img_add)
    private ImageView img_add;

    @ViewInject(R.id.tv_1)
    private TextView tv_1;

    @ViewInject(R.id.tv_2)
    private TextView tv_2;

    @ViewInject(R.id.tv_3)
    private TextView tv_3;

    @ViewInject(R.id.img)
    private ImageView img;

    BackSchoolMsg dataList = null;
    /**
     * True selects the staying notice and false the cancellation notice; a missing extra defaults
     * to true.
     */
    private  Boolean isBackSchool = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_school_message_detail);

        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        x.view().inject(this);

        isBackSchool = getIntent().getBooleanExtra("isBackSchool",true);
        // The Intent must carry a BackSchoolMsg under "dataList", since every text below reads
        // from it.
        dataList = (BackSchoolMsg) getIntent().getSerializableExtra("dataList");

        name.setText("放学详情");
        tv_back.setText("应用消息");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.GONE);

        tv_1.setText(dataList.getStudentName()+"家长：");
        // Only the staying notice includes the reason and detention time; the cancellation notice
        // names the teacher and the student.
        if(isBackSchool){
            img.setBackgroundResource(R.drawable.ing_news_fangxue_leave);
            tv_2.setText("    您的孩子"+dataList.getStudentName()+"因"+dataList.getReason()+"而留校，留校时间："+dataList.getDetentionTime());
        }else{
            img.setBackgroundResource(R.drawable.ing_news_fangxue_delete);
            tv_2.setText("    "+dataList.getTeacherName()+"老师已经取消了您孩子"+dataList.getStudentName()+"的留校，请知晓");
        }
        tv_3.setText("留校老师："+dataList.getTeacherName());
    }

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }
}
