/*
 * Robolectric tests drive the app through AppDriver against a SchoolServer that is started fresh
 * before each test and stopped after it, and they check both the screens and the server's card log
 * and detention list. The attendance tests reach CalendarActivity in one of three ways: by picking
 * a student as teacher1, through a parent's tile, or from a teacher's inbox notice. They then use
 * tapDayUntil, which turns a day of the current month into a touch point on the calendar. The
 * detention tests walk BackSchoolActivity and its detail, reason and student screens. Each
 * finished child screen's result is handed back to its caller with returnResult.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.view.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance (the school card's calendar, a teacher's sign-in) and after-school detention. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Each test gets its own server from setUp, so card logs and detentions added by one test
     * never reach the next.
     */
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

    @Test
    public void teacherPicksAStudentSeesTheMonthAndSignsThemIn() {
        // Row 1 is the first student under the class header, and the sign-in at 66 expects
        // StudentId 2001 for that student.
        CalendarActivity calendar = pickStudent(1);
        // Day 1 is tapped until its first record appears; the second time is then awaited on the
        // same day.
        tapDayUntil(calendar, 1, "07:42");
        AppDriver.waitForText(calendar, "16:35");

        AppDriver.tap(calendar.findViewById(R.id.tv_add));
        // The log size is taken before confirming, so the wait below sees exactly the one record
        // this sign-in adds.
        int before = server.cardLog().size();
        AppDriver.confirm();
        AppDriver.waitUntil(() -> server.cardLog().size() == before + 1);
        // The newest record is the last one in the log.
        JSONObject signIn = server.cardLog().getJSONObject(server.cardLog().size() - 1);
        assertEquals(2001, signIn.getIntValue("StudentId"));
        assertEquals(2, signIn.getIntValue("OptType"));
        // substring(11) drops the first 11 characters, the "yyyy-MM-dd " date prefix in a time
        // such as "2024-03-01 07:42:10", which leaves "07:42:10" as the day's list shows it.
        tapDayUntil(calendar, LocalDate.now().getDayOfMonth(), signIn.getString("Time").substring(11));
    }

    @Test
    public void teacherWhoIsAParentOpensTheChildsSignInFromTheInbox() {
        CalendarActivity card = pickStudent(2);   // 赵小雨, whose father is 赵老师
        AppDriver.tap(card.findViewById(R.id.tv_add));
        int before = server.cardLog().size();
        AppDriver.confirm();
        AppDriver.waitUntil(() -> server.cardLog().size() == before + 1);

        // The second sign-in happens after the record exists, so the inbox already holds its
        // notice.
        MainActivity teacher = AppDriver.signIn("teacher2", "123456");   // signed in as a teacher
        AppDriver.tap(teacher.findViewById(R.id.tab_message));
        // The inbox row is only tapped once it has been inflated.
        AppDriver.waitUntil(() -> teacher.findViewById(R.id.rel_click_02_for_main) != null);
        AppDriver.tap(teacher.findViewById(R.id.rel_click_02_for_main));
        SystemMessageActivity inbox = AppDriver.next();
        AppDriver.waitForText(inbox, "考勤通知");
        AppDriver.clickRow((RecyclerView) inbox.findViewById(R.id.list), 0);
        // Index before is the first record added after the count was taken, which is this test's
        // sign-in.
        String time = server.cardLog().getJSONObject(before).getString("Time").substring(11);
        tapDayUntil(AppDriver.next(), LocalDate.now().getDayOfMonth(), time);
    }

    @Test
    public void parentSeesTheChildsCardRecords() {
        CalendarActivity calendar = openTile(AppDriver.signIn("parent1", "123456"), "智能考勤");
        tapDayUntil(calendar, 1, "07:42");
        AppDriver.waitForText(calendar, "16:35");
        // A parent can read the records but gets no sign-in button.
        assertEquals(View.GONE, calendar.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void teacherAddsADetentionForTwoStudents() {
        // The activity type is inferred from the assignment, so a tile that opens a different
        // screen fails here with a cast error.
        BackSchoolActivity back = openTile(AppDriver.signIn("teacher1", "123456"), "放学系统");
        AppDriver.waitForText(back, "添加留校学生");
        AppDriver.tap(back.findViewById(R.id.btn_get_school_student));
        BackSchoolDetailActivity detail = AppDriver.next();

        AppDriver.tap(detail.findViewById(R.id.rel_reson));
        BackSchoolResonActivity reason = AppDriver.next();
        // btn_02 is a preset reason whose text, "班级值日", is checked on the detail screen and on the
        // server.
        AppDriver.tap(reason.findViewById(R.id.btn_02));
        AppDriver.tap(reason.findViewById(R.id.tv_add));
        returnResult(detail, reason);
        AppDriver.waitForText(detail, "班级值日");
        // Saving with a reason but no students is refused, and the check at 113 shows nothing
        // reached the server.
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        AppDriver.waitForText(detail, "请输入留校学生");
        assertTrue(server.detentions().isEmpty());

        AppDriver.tap(detail.findViewById(R.id.rel_student));
        BaskSchoolStudentActivity students = AppDriver.next();
        ExpandableListView classes = (ExpandableListView) students.findViewById(R.id.expand_student);
        AppDriver.waitForText(students, "一年级(1)班");
        // In the ExpandableListView, position 0 expands the class, and positions 1 and 2 are its
        // first two students; that is why the detail then shows "2人".
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, 1);
        AppDriver.clickRow(classes, 2);
        AppDriver.tap(students.findViewById(R.id.tv_add));
        returnResult(detail, students);
        AppDriver.waitForText(detail, "2人");

        AppDriver.tap(detail.findViewById(R.id.rel_time));
        // The time picker is a dialog, so its "确定" button is found by text inside the latest
        // dialog's window.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The chosen time is read from the screen so that it can be compared with each stored
        // DTime.
        String time = ((TextView) detail.findViewById(R.id.school_time)).getText().toString();
        assertFalse(time.isEmpty());
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        // The detail screen finishes only after a successful save, and returnResult needs it
        // finished.
        AppDriver.waitUntil(detail::isFinishing);
        returnResult(back, detail);
        AppDriver.waitForText(back, "赵小雨");
        AppDriver.waitForText(back, "一年级(1)班");
        AppDriver.waitForText(back, "李小明");

        JSONArray held = server.detentions();
        assertEquals(2, held.size());
        for (int i = 0; i < held.size(); i++) {
            assertEquals("班级值日", held.getJSONObject(i).getString("Reason"));
            assertEquals(time, held.getJSONObject(i).getString("DTime"));
            assertEquals(101, held.getJSONObject(i).getIntValue("SchoolClassId"));
        }
    }

    @Test
    public void teacherCancelsOneStudentThenTheRestOfTheClass() {
        // Two detentions are seeded in class 101 and one in class 102, so the first row of the
        // list holds two students.
        detain(1, 2001, 101);
        detain(2, 2002, 101);
        detain(3, 2004, 102);
        BackSchoolActivity back = openTile(AppDriver.signIn("teacher1", "123456"), "放学系统");
        AppDriver.waitForText(back, "张小红");
        ListView rows = (ListView) back.findViewById(R.id.lv_data);
        // Position 0 of the first class's grid is the student named in the confirmation at 156.
        GridView firstClass = (GridView) rows.getChildAt(0).findViewById(R.id.grid_student_data);
        AppDriver.clickRow(firstClass, 0);
        AppDriver.waitForText(back, "是否取消李小明留校");
        AppDriver.confirm();
        AppDriver.waitUntil(() -> !AppDriver.screen(back).contains("李小明"));
        assertEquals(2, server.detentions().size());
        AppDriver.waitForText(back, "赵小雨");

        // The row's delete icon cancels everyone left in that class; only 2004 in class 102 should
        // remain.
        AppDriver.tap(rows.getChildAt(0).findViewById(R.id.img_delete_student));
        AppDriver.waitForText(back, "是否取消(1)班留校");
        AppDriver.confirm();
        AppDriver.waitUntil(() -> !AppDriver.screen(back).contains("赵小雨"));
        assertEquals(1, server.detentions().size());
        assertEquals(2004, server.detentions().getJSONObject(0).getIntValue("StudentId"));
        AppDriver.waitForText(back, "一年级(2)班");
    }

    @Test
    public void detentionFormsRefuseIncompleteInput() {
        BackSchoolActivity back = openTile(AppDriver.signIn("teacher1", "123456"), "放学系统");
        AppDriver.waitForText(back, "添加留校学生");
        AppDriver.tap(back.findViewById(R.id.btn_get_school_student));
        BackSchoolDetailActivity detail = AppDriver.next();
        // Saving an empty form asks for the reason first.
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        AppDriver.waitForText(detail, "请输入留校原因");

        AppDriver.tap(detail.findViewById(R.id.rel_reson));
        BackSchoolResonActivity reason = AppDriver.next();
        AppDriver.type(reason.findViewById(R.id.back_school_reson), "参加合唱团排练");
        AppDriver.tap(reason.findViewById(R.id.tv_add));
        // The typed reason is refused as too long, and the reason screen stays open.
        AppDriver.waitForText(reason, "输入内容过长");
        assertFalse(reason.isFinishing());

        AppDriver.tap(detail.findViewById(R.id.rel_student));
        BaskSchoolStudentActivity students = AppDriver.next();
        AppDriver.waitForText(students, "一年级(1)班");
        // Confirming with no student ticked is refused, and the check at 193 shows nothing was
        // stored.
        AppDriver.tap(students.findViewById(R.id.tv_add));
        AppDriver.waitForText(students, "未选取任何学生！");
        assertFalse(students.isFinishing());
        assertTrue(server.detentions().isEmpty());
    }

    // ---- helpers ----

    /** A detention for today, as the server holds one after AddNoLeaveStudent. */
    private void detain(int id, int studentId, int classId) {
        // The record is put straight into the server's list with the fields a saved detention has,
        // so the detention screen shows it when it loads.
        JSONObject d = new JSONObject();
        d.put("Id", id);
        d.put("StudentId", studentId);
        d.put("SchoolClassId", classId);
        d.put("Date", LocalDate.now().toString());
        // LocalDate prints as yyyy-MM-dd, giving a DTime such as "2024-03-01 17:30".
        d.put("DTime", LocalDate.now() + " 17:30");
        d.put("Reason", "个人辅导");
        d.put("CreateBy", "1001");
        server.detentions().add(d);
    }

    /** As teacher1, opens 智能考勤 and picks the student in this row of the opened first class. */
    private CalendarActivity pickStudent(int row) {
        Get_StudentActivity pick = openTile(AppDriver.signIn("teacher1", "123456"), "智能考勤");
        ExpandableListView classes = (ExpandableListView) pick.findViewById(R.id.expand_student);
        AppDriver.waitForText(pick, "一年级(1)班");
        // The first click expands the class so that its students become flat rows 1, 2 and so on.
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, row);
        return AppDriver.next();
    }

    /** Opens the square tab and taps the service tile with this name; returns the screen it opens. */
    private <T extends Activity> T openTile(MainActivity main, String tile) {
        // Every grid of the square's list is searched for a tile whose subtree has a TextView with
        // exactly this text. Only children that are laid out are counted, so a tile off screen is
        // not found.
        AppDriver.tap(main.findViewById(R.id.tab_square));
        AppDriver.waitForText(main, tile);
        ListView groups = (ListView) main.findViewById(R.id.lv_data);
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView tiles = (GridView) groups.getChildAt(g).findViewById(R.id.mg_gv);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (hasText(tiles.getChildAt(i), tile)) {
                    AppDriver.clickRow(tiles, i);
                    return AppDriver.next();
                }
            }
        }
        // No tile matched anywhere in the square.
        throw new AssertionError("no tile " + tile);
    }

    /**
     * Taps a day of the shown month on the calendar (drawn first, as the screen does) until the
     * screen shows the text.
     */
    private void tapDayUntil(CalendarActivity activity, int day, String text) {
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
        AppDriver.waitUntil(() -> calendar.getHeight() > 0);
        Bitmap screen = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(screen));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Column 0 is Sunday, and a month that starts on Sunday begins in the second row (cell 7).
        // DAY_OF_WEEK runs from Sunday = 1, so Monday gives 1 and Saturday gives 6. For example, a
        // month that starts on a Wednesday gives start 3, so day 1 falls in cell 3: row 0, fourth
        // column.
        int start = first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : first.get(Calendar.DAY_OF_WEEK) - 1;
        int cell = start + day - 1;
        // A band of weekday names takes the top of the view. For a height of 700: 700 / 7 = 100,
        // times 1.3 is 130, times 0.7 is 91.
        float weekHeight = (float) (calendar.getHeight() / 7f * 1.3f * 0.7);
        // x is the centre of the column; with width 700 and cell 3 it is 3.5 × 100 = 350.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
        // The rows share the height below the band six ways. With the numbers above, cell 3 gives
        // y = 91 + 0.5 × 609 / 6 ≈ 141.75.
        float y = weekHeight + (cell / 7 + 0.5f) * (calendar.getHeight() - weekHeight) / 6f;
        try {
            // The tap repeats on each poll until the text appears, because the month's records may
            // arrive after the first tap.
            AppDriver.waitUntil(() -> {
                if (AppDriver.screen(activity).contains(text)) {
                    return true;
                }
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on day " + day + ": " + AppDriver.screen(activity), e);
        }
    }

    /** The child hands its result back to the activity that started it for a result. */
    private static void returnResult(Activity caller, Activity child) {
        // Only a finished child has a result to hand back.
        assertTrue(child.isFinishing());
        // The child's own start intent tells the caller which result request is being answered.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps each TextView whose whole text matches. The search does not stop at siblings after a
     * match, so every match in the tree is tapped.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            AppDriver.tap(root);
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
