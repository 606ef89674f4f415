/*
 * Robolectric tests that drive the app's real screens against a SchoolServer started fresh for
 * each test: a teacher account creates homework, a notice, a survey, a detention, an attendance
 * sign-in or an activity, and then another account signs in and checks its 应用消息 inbox. Each test's
 * steps run in order on one server, and later inbox checks depend on earlier creations having
 * reached it. For that reason every creation step waits for its add screen to finish before the
 * next one starts. The private helpers handle the navigation that repeats: openInbox, tile and
 * squareTile return the activity a tap starts, and pickRow and returnResult hand a child screen's
 * result back to its caller through shadowOf(caller).receiveResult.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The inbox (应用消息, SystemMessageActivity): what teachers create for a user shows there and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees only the server's seeded data
     * plus what its own steps create.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());   // the device's clock shows today, as the server's
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so a test that breaks midway does not
        // leave its server running.
        server.stop();
    }

    /**
     * teacher1 creates four items, each finished before the next, and they appear as the first
     * four rows of parent1's inbox, newest first: detention, survey, notice, homework.
     */
    @Test
    public void parentOpensHomeworkNoticeSurveyAndDetentionFromTheInbox() {
        MainActivity teacher = AppDriver.signIn("teacher1", "123456");
        Homework_TActivity homework = tile(teacher, R.id.ll_zy);
        AppDriver.tap(homework.findViewById(R.id.img_add));
        HomeworkAddActivity add = AppDriver.next();
        // The subject and class pickers are both started for a result, and pickRow ticks row 0 of
        // each and forwards the result; the first class row is the child's class.
        AppDriver.tap(add.findViewById(R.id.rl_subject));
        pickRow(add, 0);
        AppDriver.tap(add.findViewById(R.id.rl_number));
        pickRow(add, 0);   // 一年级(1)班, 李小明's
        type(add, R.id.et_2, "背诵第三课");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // The add screen finishing is the sign that the homework was saved, and the notice steps
        // begin only after it.
        AppDriver.waitUntil(add::isFinishing);

        SchooolNoticeActivity notices = tile(teacher, R.id.ll_gg);
        AppDriver.tap(notices.findViewById(R.id.img_add));
        SchoolNoticeAddActivity notice = AppDriver.next();
        type(notice, R.id.et_1, "春游通知");
        type(notice, R.id.et_2, "下周三春游，请带好午餐。");
        AppDriver.tap(notice.findViewById(R.id.rl_number));
        // parent1's account is the only recipient picked, so the notice lands in that inbox.
        AppDriver.pickRecipients(notice, "李妈妈");
        AppDriver.tap(notice.findViewById(R.id.tv_add));
        AppDriver.waitUntil(notice::isFinishing);

        VoteActivity votes = tile(teacher, R.id.vote_lin);   // publishes the draft 春游意向调查 (to 李妈妈)
        AppDriver.tap(votes.findViewById(R.id.img_add));
        // The add button opens a popup window, not an activity, so its rl_2 entry is looked up in
        // the application's latest popup and tapped to reach the drafts list.
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_2));
        DraftVoteListActivity drafts = AppDriver.next();
        AppDriver.waitForText(drafts, "春游意向调查");
        RecyclerView draftRows = (RecyclerView) drafts.findViewById(R.id.lv_draftvotelist_data);
        // The draft sits at adapter position 1. findViewHolderForAdapterPosition returns null
        // until the RecyclerView has laid out and bound that row, so the test waits for the holder
        // to appear.
        AppDriver.waitUntil(() -> draftRows.findViewHolderForAdapterPosition(1) != null);
        View draft = draftRows.findViewHolderForAdapterPosition(1).itemView;
        // Selecting the draft's content and then its add area, followed by confirming the dialog,
        // publishes the survey, and the drafts screen finishing marks completion.
        AppDriver.tap(draft.findViewById(R.id.vote_content_lin));
        AppDriver.tap(draft.findViewById(R.id.add_lin));
        AppDriver.confirm();
        AppDriver.waitUntil(drafts::isFinishing);

        BackSchoolActivity back = squareTile(teacher, "放学系统");   // keeps 李小明 after school
        AppDriver.waitForText(back, "添加留校学生");
        // The reason screen and the student screen are each started for a result. Each choice
        // reaches the detention screen only through returnResult, which is called before the next
        // field is tapped.
        AppDriver.tap(back.findViewById(R.id.btn_get_school_student));
        BackSchoolDetailActivity detention = AppDriver.next();
        AppDriver.tap(detention.findViewById(R.id.rel_reson));
        BackSchoolResonActivity reason = AppDriver.next();
        AppDriver.tap(reason.findViewById(R.id.btn_02));
        AppDriver.tap(reason.findViewById(R.id.tv_add));
        returnResult(detention, reason);
        AppDriver.tap(detention.findViewById(R.id.rel_student));
        BaskSchoolStudentActivity students = AppDriver.next();
        ExpandableListView classes = (ExpandableListView) students.findViewById(R.id.expand_student);
        AppDriver.waitForText(students, "一年级(1)班");
        // Row 0 expands the class group, which makes flat row 1 the first student under it: the
        // child being kept.
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, 1);
        AppDriver.tap(students.findViewById(R.id.tv_add));
        returnResult(detention, students);
        AppDriver.tap(detention.findViewById(R.id.rel_time));
        // The time field opens a dialog, and clickText finds and taps its 确定 button, which accepts
        // the dialog's default time.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppDriver.tap(detention.findViewById(R.id.tv_add));
        AppDriver.waitUntil(detention::isFinishing);

        // parent1 signs in on the same server, so the inbox reflects everything teacher1 just
        // created.
        SystemMessageActivity inbox = openInbox("parent1");
        AppDriver.waitForText(inbox, "留校通知");
        RecyclerView rows = (RecyclerView) inbox.findViewById(R.id.list);
        // The inner adapter is counted rather than the LRecyclerViewAdapter wrapper, so only
        // message rows count: the 4 created items plus 2 seeded school notices give 6.
        assertEquals(6, ((LRecyclerViewAdapter) rows.getAdapter()).getInnerAdapter().getItemCount());   // and the school's 2 notices
        // Each row must open the detail activity matching its message type and show the created
        // content, so this checks both the row order and the routing by type.
        AppDriver.clickRow(rows, 0);
        AppDriver.waitForText(AppDriver.<BackSchoolMessageDetailActivity>next(), "您的孩子李小明因班级值日而留校");
        AppDriver.clickRow(rows, 1);
        AppDriver.waitForText(AppDriver.<VoteIngActivity>next(), "春游去哪里？");
        AppDriver.clickRow(rows, 2);
        AppDriver.waitForText(AppDriver.<SchooolNoticeDetailActivity>next(), "下周三春游，请带好午餐。");
        AppDriver.clickRow(rows, 3);
        AppDriver.waitForText(AppDriver.<HomeworkDetailActivity>next(), "背诵第三课");
    }

    @Test
    public void parentOpensCancelledDetentionAndSignInFromTheInbox() {
        // The detention is written straight into the server's store, and teacher1 then cancels it
        // and signs the child in through the screens.
        JSONObject kept = new JSONObject();   // teacher1 kept 李小明 back today (as AddNoLeaveStudent stores it)
        kept.put("Id", 1);
        kept.put("StudentId", 2001);
        kept.put("SchoolClassId", 101);
        // Date and DTime use LocalDate.now(), which agrees with the device clock set in setUp, so
        // the detention counts as today's and is listed on the 放学系统 screen.
        kept.put("Date", LocalDate.now().toString());
        kept.put("DTime", LocalDate.now() + " 17:30");
        kept.put("Reason", "个人辅导");
        kept.put("CreateBy", "1001");
        server.detentions().add(kept);
        MainActivity teacher = AppDriver.signIn("teacher1", "123456");
        BackSchoolActivity back = squareTile(teacher, "放学系统");
        AppDriver.waitForText(back, "李小明");
        // The first group in lv_data holds a grid of kept students. Clicking its first cell and
        // confirming cancels that detention, and the wait checks the server's store rather than
        // the screen.
        AppDriver.clickRow((GridView) ((ListView) back.findViewById(R.id.lv_data)).getChildAt(0).findViewById(R.id.grid_student_data), 0);
        AppDriver.confirm();
        AppDriver.waitUntil(() -> server.detentions().isEmpty());
        // 智能考勤 lists classes. Expanding group 0 makes row 1 the child, and tapping that row opens
        // the child's attendance calendar.
        Get_StudentActivity pick = squareTile(teacher, "智能考勤");
        ExpandableListView classes = (ExpandableListView) pick.findViewById(R.id.expand_student);
        AppDriver.waitForText(pick, "一年级(1)班");
        AppDriver.clickRow(classes, 0);
        AppDriver.clickRow(classes, 1);   // 李小明
        CalendarActivity card = AppDriver.next();
        AppDriver.tap(card.findViewById(R.id.tv_add));   // 今日签到
        AppDriver.confirm();

        SystemMessageActivity inbox = openInbox("parent1");
        AppDriver.waitForText(inbox, "考勤通知");
        RecyclerView rows = (RecyclerView) inbox.findViewById(R.id.list);
        // The inbox is newest first, so row 1 is the earlier cancellation and row 0 is the later
        // sign-in, which opens CalendarActivity.
        AppDriver.clickRow(rows, 1);
        AppDriver.waitForText(AppDriver.<BackSchoolMessageDetailActivity>next(), "已经取消了您孩子李小明的留校");
        AppDriver.clickRow(rows, 0);
        CalendarActivity calendar = AppDriver.next();
        AppDriver.waitForText(calendar, "考勤记录");
        // The calendar from which teacher1 signed the child in keeps its sign-in button hidden
        // when a parent opens it.
        assertEquals(View.GONE, calendar.findViewById(R.id.tv_add).getVisibility());   // the parent's view
    }

    /**
     * An activity reaches only its chosen recipients: teacher2, picked as the only recipient, gets
     * a row for it, while parent1 sees only the seeded school notices.
     */
    @Test
    public void teacherRecipientOpensAnActivityFromTheInbox() {
        // addPhotos places one image on the device, and its Uri is later returned as the album's
        // pick.
        Uri photo = AppDriver.addPhotos(1).get(0);
        GarlariaActivity list = tile(AppDriver.signIn("teacher1", "123456"), R.id.activity_lin);
        AppDriver.tap(list.findViewById(R.id.img_add));
        AddJxActivity add = AppDriver.next();
        type(add, R.id.ed_activity_title, "校园读书分享会");
        // The begin and end time fields each open a dialog, and each dialog is confirmed with its
        // default value.
        for (int time : new int[]{R.id.begin_time, R.id.end_time}) {
            AppDriver.tap(add.findViewById(time));
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        AppDriver.tap(add.findViewById(R.id.rel_activity_address));
        AddJxAddressActivity place = AppDriver.next();
        type(place, R.id.ed_address, "学校图书馆");
        AppDriver.tap(place.findViewById(R.id.tv_add));
        returnResult(add, place);
        AppDriver.tap(add.findViewById(R.id.rel_activity_person));
        AppDriver.pickRecipients(add, "赵老师");
        AppDriver.tap(add.findViewById(R.id.rel_activity_img));
        HalfActivity half = AppDriver.next();
        // HalfActivity row 1 chooses the album. After its result is handed back, the add screen
        // starts the album request, which is read from the application's started activities and
        // answered with RESULT_OK and the photo's Uri.
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), 1);   // 从手机相册中选
        returnResult(add, half);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.confirm();
        AppDriver.waitUntil(add::isFinishing);

        SystemMessageActivity inbox = openInbox("teacher2");
        AppDriver.waitForText(inbox, "校园读书分享会");
        AppDriver.clickRow((RecyclerView) inbox.findViewById(R.id.list), 0);
        GarlariaDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "学校图书馆");
        // 立即报名 appearing shows that the detail page offers sign-up to the recipient.
        AppDriver.waitForText(detail, "立即报名");

        SystemMessageActivity other = openInbox("parent1");   // not a recipient: the school's notices only
        AppDriver.waitForText(other, "清明节放假安排");
        // The absence check runs only after a seeded notice is visible, so it cannot pass merely
        // because the list was still empty.
        assertFalse(AppDriver.screen(other).contains("校园读书分享会"));
    }

    // ---- helpers ----

    /** Signs in, opens the messages tab and taps 应用消息. */
    private static SystemMessageActivity openInbox(String account) {
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.tap(main.findViewById(R.id.tab_message));
        // The messages tab builds its content after the tap, so rel_click_02_for_main is waited
        // for before it is tapped.
        AppDriver.waitUntil(() -> main.findViewById(R.id.rel_click_02_for_main) != null);
        AppDriver.tap(main.findViewById(R.id.rel_click_02_for_main));
        return AppDriver.next();
    }

    /** Taps a tile of the home tab. */
    private static <T extends Activity> T tile(MainActivity main, int tile) {
        // T is inferred from the assignment at the call site. If the activity started is of
        // another type, the ClassCastException is thrown there rather than inside this helper.
        AppDriver.waitUntil(() -> main.findViewById(tile) != null);
        AppDriver.tap(main.findViewById(tile));
        return AppDriver.next();
    }

    /** Opens the square tab and taps the service tile with this name. */
    private static <T extends Activity> T squareTile(MainActivity main, String name) {
        AppDriver.tap(main.findViewById(R.id.tab_square));
        AppDriver.waitForText(main, name);
        ListView groups = (ListView) main.findViewById(R.id.lv_data);
        // Only laid-out children of the list and grids are searched (getChildCount), so a tile
        // scrolled out of view is not found and the AssertionError names it.
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView tiles = (GridView) groups.getChildAt(g).findViewById(R.id.mg_gv);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (name.equals(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_icon_name)).getText().toString())) {
                    AppDriver.clickRow(tiles, i);
                    return AppDriver.next();
                }
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** In the list picker the caller started for a result: ticks a row, confirms, and hands the result back. */
    private static void pickRow(Activity caller, int row) {
        // picker must be the activity the caller just started; tapping its tv_add sets the result
        // that returnResult forwards.
        Activity picker = AppDriver.next();
        AppDriver.clickRow((RecyclerView) picker.findViewById(R.id.list), row);
        AppDriver.tap(picker.findViewById(R.id.tv_add));
        returnResult(caller, picker);
    }

    /** The child hands its result back to the activity that started it for a result. */
    private static void returnResult(Activity caller, Activity child) {
        // The child's own starting intent is passed so that receiveResult can match it to the
        // caller's original request; the result code and data are whatever the child set.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(Activity activity, int field, String text) {
        AppDriver.type(activity.findViewById(field), text);
    }

    /**
     * Depth-first search that taps every TextView whose text equals the given text. After a match
     * it returns only from that branch, so matching views in sibling branches are tapped too, and
     * visibility is not checked.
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
