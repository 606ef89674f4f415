package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.view.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home tab's 作业 tile. */
    private static <T extends Activity> T homework(String account) {
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.waitUntil(() -> main.findViewById(R.id.ll_zy) != null);
        main.findViewById(R.id.ll_zy).performClick();
        return AppDriver.next();
    }

    /** Picks in a picker started for a result (rows by position), confirms, and hands the result back. */
    private static void pick(Activity caller, String shown, int... rows) {
        Activity picker = AppDriver.next();
        AppDriver.waitForText(picker, shown);
        for (int row : rows) {
            AppDriver.clickRow((RecyclerView) picker.findViewById(R.id.list), row);
        }
        picker.findViewById(R.id.tv_add).performClick();
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps today's cell of the screen's month calendar (its week header, then six rows of seven days). */
    private static void tapToday(Activity activity) {
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int cell = (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1) + today - 1;
        float week = 0.91f * calendar.getHeight() / 7;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = week + (cell / 7 + 0.5f) * (calendar.getHeight() - week) / 6;
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How often the text shows on the screen. */
    private static int shown(Activity activity, String text) {
        return AppDriver.screen(activity).split(text, -1).length - 1;
    }

    @Test
    public void teacherAssignsHomeworkToTwoClasses() {
        Homework_TActivity list = homework("teacher1");
        AppDriver.tap(list.findViewById(R.id.img_add));
        HomeworkAddActivity add = AppDriver.next();
        add.findViewById(R.id.rl_subject).performClick();
        pick(add, "语文", 0);
        add.findViewById(R.id.rl_number).performClick();
        pick(add, "一年级(2)班", 0, 1);
        ((EditText) add.findViewById(R.id.et_2)).setText("背诵第三课");
        add.findViewById(R.id.tv_add).performClick();
        AppDriver.waitUntil(add::isFinishing);
        JSONObject stored = server.homeworks().getJSONObject(0);
        assertEquals(Arrays.asList(101, 102), stored.getJSONArray("SchoolClassIds"));
        assertEquals(1, stored.getIntValue("SubjectId"));
        tapToday(list);
        ExpandableListView classes = (ExpandableListView) list.findViewById(R.id.user_address_expand);
        AppDriver.waitUntil(() -> classes.getCount() > 1);
        AppDriver.waitForText(list, "一年级(2)班");
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, 2);
        AppDriver.waitUntil(() -> shown(list, "背诵第三课") == 2);
        System.out.println(AppDriver.screen(list));
    }
}
