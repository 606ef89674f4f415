/*
 * Robolectric tests of homework against a SchoolServer started fresh for each test: a teacher
 * assigns it to classes, missing fields are refused, a parent of the class reads it and one
 * outside the class does not see it, and the teacher deletes it. assign drives the whole teacher
 * flow: subject and class pickers, two album pictures and the text. It then taps today's date on
 * the list's calendar so the list reloads for today. Pickers and menus hand their results to the
 * caller by hand with receiveResult. Checks compare server.homeworks() and the stored files with
 * text read off the screens.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.ResourcesList2;
import com.garlaria.knowtheschool_p.view.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so every test starts with no homework.
        server = SchoolServer.start();
        // Granted before any screen opens, so no step waits on a permission request.
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        // Runs after every test, also a failed one.
        server.stop();
    }

    /** Signs in and opens the home tab's 作业 tile. */
    private static <T extends Activity> T homework(String account) {
        MainActivity main = AppDriver.signIn(account, "123456");
        // The tile appears only once the home tab has laid out, so the test waits for it before
        // tapping.
        AppDriver.waitUntil(() -> main.findViewById(R.id.ll_zy) != null);
        AppDriver.tap(main.findViewById(R.id.ll_zy));
        // Generic because the account decides the screen: Homework_TActivity for teacher1,
        // HomeworkActivity for parents.
        return AppDriver.next();
    }

    /** In the picker the caller started for a result: ticks the rows, confirms, and hands the result back. */
    private static void pick(Activity caller, String shown, int... rows) {
        Activity picker = AppDriver.next();
        // Waits for the given text so the picker's list has loaded before rows are ticked.
        AppDriver.waitForText(picker, shown);
        for (int row : rows) {
            AppDriver.clickRow((RecyclerView) picker.findViewById(R.id.list), row);
        }
        AppDriver.tap(picker.findViewById(R.id.tv_add));
        // The picker's result goes to the caller by hand, matched through the picker's own
        // starting intent.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps today's cell of the screen's month calendar (a week header, then six rows of seven days). */
    private static void tapToday(Activity activity) {
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
        // Draws the calendar once into a throwaway bitmap before any touch, so whatever the view
        // works out while drawing is in place.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Columns run Sunday to Saturday, and day 1 is shifted by its weekday with Monday 1 up to
        // Sunday 7. A month starting on Sunday thus begins in the second row. Example: the 1st on
        // a Wednesday gives offset 3; today the 10th gives cell 12, column 5, row 1.
        int cell = (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1) + today - 1;
        // The week header takes 0.91/7 of the height, and the rest is six equal rows. For a 700 by
        // 700 view the header is 91, and cell 12 lands at x = 5.5 × 100 = 550 and y = 91 + 1.5 ×
        // 101.5 = 243.25.
        float week = 0.91f * calendar.getHeight() / 7;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = week + (cell / 7 + 0.5f) * (calendar.getHeight() - week) / 6;
        // A down and an up at one point make a tap on that cell.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How often the text shows on the screen. */
    private static int shown(Activity activity, String text) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts; two
        // matches give three pieces.
        return AppDriver.screen(activity).split(text, -1).length - 1;
    }

    /**
     * teacher1 assigns 语文 homework with two photos from the album to the classes (rows of 一年级(1)班, (2)班)
     * from HomeworkAddActivity; returns the homework list, reloaded.
     */
    private static Homework_TActivity assign(String text, int... classRows) {
        AppDriver.addPhotos(2);
        Homework_TActivity list = homework("teacher1");
        AppDriver.tap(list.findViewById(R.id.img_add));
        HomeworkAddActivity add = AppDriver.next();
        AppDriver.tap(add.findViewById(R.id.rl_subject));
        // Subject row 0 is 语文.
        pick(add, "语文", 0);
        AppDriver.tap(add.findViewById(R.id.rl_number));
        // The class picker has loaded once its second class shows; classRows picks rows 0 and/or
        // 1.
        pick(add, "一年级(2)班", classRows);
        GridView photos = (GridView) add.findViewById(R.id.gv_1);
        // Cell 0 of the picture grid opens the HalfActivity menu.
        AppDriver.clickRow(photos, 0);
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), 1);   // 相册
        shadowOf(add).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), null);
        AppDriver.pickPhotos(add, 2);
        // Two pictures plus the add-picture cell make three grid children.
        AppDriver.waitUntil(() -> photos.getChildCount() == 3);
        AppDriver.type(add.findViewById(R.id.et_2), text);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitUntil(add::isFinishing);
        // Tapping today makes the list load that day's homework for the checks below.
        tapToday(list);
        AppDriver.waitForText(list, "一年级(2)班");
        return list;
    }

    @Test
    public void teacherAssignsHomeworkToTwoClasses() {
        Homework_TActivity list = assign("背诵第三课", 0, 1);
        JSONObject stored = server.homeworks().getJSONObject(0);
        // Rows 0 and 1 of the class picker are stored as class ids 101 and 102; subject row 0 is
        // stored as id 1.
        assertEquals(Arrays.asList(101, 102), stored.getJSONArray("SchoolClassIds"));
        assertEquals(1, stored.getIntValue("SubjectId"));
        // The first picture was uploaded and the server holds its file.
        assertNotNull(server.file(stored.getJSONArray("Resources").getString(0)));
        ExpandableListView classes = (ExpandableListView) list.findViewById(R.id.user_address_expand);
        // Row 0 expands the first class; with its one homework below it, row 2 is the second
        // class, which this expands too.
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, 2);
        AppDriver.waitUntil(() -> shown(list, "背诵第三课") == 2);
        // Each class shows the homework once, with subject, text and the teacher's display name.
        assertTrue(AppDriver.screen(list).contains("一年级(1)班, 语文作业, 背诵第三课, 王老师, 一年级(2)班, 语文作业, 背诵第三课, 王老师"));
    }

    @Test
    public void sendingWithoutSubjectOrClassIsRefused() {
        Homework_TActivity list = homework("teacher1");
        AppDriver.tap(list.findViewById(R.id.img_add));
        HomeworkAddActivity add = AppDriver.next();
        AppDriver.type(add.findViewById(R.id.et_2), "背诵第三课");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // The subject is checked before the class, and no homework is stored either time.
        AppDriver.waitForText(add, "请选择学科!");
        AppDriver.tap(add.findViewById(R.id.rl_subject));
        pick(add, "语文", 0);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "请选择班级!");
        assertTrue(server.homeworks().isEmpty());
    }

    @Test
    public void parentOfTheClassReadsIt() {
        assign("背诵第三课", 0);
        // parent1's class got the homework, so it shows on the parent's screen for today.
        HomeworkActivity today = homework("parent1");
        AppDriver.waitForText(today, "背诵第三课");
        AppDriver.tap(today.findViewById(R.id.img_add));
        Homework_PActivity byDate = AppDriver.next();
        // The by-date list loads only after a date is tapped.
        tapToday(byDate);
        AppDriver.waitForText(byDate, "背诵第三课");
        AppDriver.clickRow((RecyclerView) byDate.findViewById(R.id.list), 0);
        HomeworkDetailActivity detail = AppDriver.next();
        // Waits until no loading text is left, so the detail's content is in before it is checked.
        AppDriver.waitUntil(() -> !AppDriver.screen(detail).contains("加载"));
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("王老师") && shown(detail, "语文作业") == 1 && shown(detail, "背诵第三课") == 1);
        GridView photos = (GridView) detail.findViewById(R.id.gv_img);
        ResourcesList2 photo = (ResourcesList2) photos.getAdapter().getItem(0);
        assertTrue(photos.isShown());
        assertEquals(2, photos.getAdapter().getCount());   // the two pictures, each once
        // The picture the detail shows is byte for byte the first file uploaded; its path is the
        // item's host followed by its urls.
        assertArrayEquals(server.file(server.homeworks().getJSONObject(0).getJSONArray("Resources").getString(0)), server.file(photo.getHost() + photo.getUrls()));
        HomeworkActivity other = homework("parent2");
        // parent2 is not in that class, so the screen shows its empty state and not the homework.
        AppDriver.waitUntil(() -> other.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals(0, shown(other, "背诵第三课"));
    }

    @Test
    public void teacherDeletesIt() {
        Homework_TActivity list = assign("背诵第三课", 0);
        ExpandableListView classes = (ExpandableListView) list.findViewById(R.id.user_address_expand);
        AppDriver.clickRow(classes, 0);
        // After the class expands, row 1 is its one homework, and tapping it opens the detail.
        AppDriver.clickRow(classes, 1);
        HomeworkDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "背诵第三课");
        // On the teacher's detail, img_add deletes the homework.
        AppDriver.tap(detail.findViewById(R.id.img_add));
        AppDriver.waitForText(detail, "删除成功");
        assertTrue(server.homeworks().isEmpty());
        // Reloads today's list, which no longer shows the deleted homework, and parent1 gets the
        // empty state.
        tapToday(list);
        AppDriver.waitUntil(() -> shown(list, "背诵第三课") == 0);
        HomeworkActivity parent = homework("parent1");
        AppDriver.waitUntil(() -> parent.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }
}
