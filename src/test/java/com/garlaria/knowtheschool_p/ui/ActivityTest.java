/*
 * Covers the school-activity flows by driving the app under Robolectric against a SchoolServer
 * started per test: publishing an activity with a picture, joining and quitting, cancelling by the
 * creator, and refusals. Tests sign in through openList and reach a detail screen with openDetail
 * or tapRow. They check each outcome both on screen and in server.activities(), where activity()
 * finds an activity by its title. Child screens that return results are finished by a tap, and
 * back then hands their result to the caller, since results are not delivered on their own here.
 * Some tests edit the server's lists directly while a screen is open, so the app meets a change it
 * did not make.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /** Seeded: teacher1 (王老师) to parent1 (李妈妈) and teacher2 (赵老师), at most 2 join. */
    private static final String SEEDED = "春季亲子运动会";
    /** Seeded: teacher2 to teacher1 and parent1, at most 1 joins. */
    private static final String ONE_PLACE = "家长志愿者招募";
    /**
     * Fresh per test, so each test starts with exactly the two seeded activities.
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

    /** Signs in and taps the activity tile of the home tab. */
    private GarlariaActivity openList(String account) {
        // Each call signs in anew, so a second call opens a list for another user on top of the
        // first.
        MainActivity main = AppDriver.signIn(account, "123456");
        // The home tab's tile exists only once MainActivity's fragment has been laid out.
        AppDriver.waitUntil(() -> main.findViewById(R.id.activity_lin) != null);
        AppDriver.tap(main.findViewById(R.id.activity_lin));
        return AppDriver.next();
    }

    private JSONObject activity(String title) {
        // Returns the first activity with that title, or null when the server holds none; tests
        // check both creation and deletion this way.
        for (JSONObject a : server.activities()) {
            if (title.equals(a.getString("Title"))) {
                return a;
            }
        }
        return null;
    }

    /** Opens the activity's detail from the list and waits until it shows the activity. */
    private GarlariaDetailActivity openDetail(GarlariaActivity list, String title) {
        GarlariaDetailActivity detail = tapRow(list, title);
        AppDriver.waitForText(detail, title);
        return detail;
    }

    /** Taps the list's row of the activity once it shows. */
    private GarlariaDetailActivity tapRow(GarlariaActivity list, String title) {
        // Waiting for the title first ensures that rows are bound; only the rows currently laid
        // out are searched.
        AppDriver.waitForText(list, title);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_data);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i).findViewById(R.id.tv_activity_title);
            if (row != null && title.equals(row.getText().toString())) {
                // Every laid-out row with a matching title is tapped, and next() then picks up the
                // detail screen it started.
                AppDriver.tap(rows.getChildAt(i));
            }
        }
        return AppDriver.next();
    }

    /** Hands the result of a screen that the caller started for a result back to it, as the system does. */
    private static void back(Activity caller, Activity child) {
        // Works only after the child has called setResult and finished; the child's own intent
        // serves as the request the caller made.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps a time row and confirms the time selector with its proposed time. */
    private static void pickTime(View row) {
        AppDriver.tap(row);
        // The selector is the dialog shown most recently; confirming it keeps its preset time, so
        // no wheel is moved.
        Dialog selector = ShadowDialog.getLatestDialog();
        AppDriver.tap(button((ViewGroup) selector.getWindow().getDecorView(), "确定"));
    }

    /**
     * Searches the view tree depth first for a Button with exactly that text and returns null when
     * none matches.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
            if (v instanceof ViewGroup && button((ViewGroup) v, text) != null) {
                return button((ViewGroup) v, text);
            }
        }
        return null;
    }

    private static void type(Activity child, int field, String text) {
        AppDriver.type(child.findViewById(field), text);
    }

    @Test
    public void teacherPublishesActivityWithPicture() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());   // the device's clock shows today, as the server's
        Uri photo = AppDriver.addPhotos(1).get(0);
        GarlariaActivity list = openList("teacher1");
        AppDriver.waitForText(list, SEEDED);
        AppDriver.tap(list.findViewById(R.id.img_add));
        AddJxActivity add = AppDriver.next();
        type(add, R.id.ed_activity_title, "校园读书分享会");
        pickTime(add.findViewById(R.id.begin_time));
        pickTime(add.findViewById(R.id.end_time));
        AppDriver.tap(add.findViewById(R.id.rel_activity_address));
        AddJxAddressActivity place = AppDriver.next();
        type(place, R.id.ed_address, "学校图书馆");
        AppDriver.tap(place.findViewById(R.id.tv_add));
        // Handing back each sub-screen's result is what carries its text into the form.
        back(add, place);
        AppDriver.tap(add.findViewById(R.id.rel_activity_content));
        AddJxContentActivity intro = AppDriver.next();
        type(intro, R.id.ed_address, "每人带一本喜欢的书，和同学分享。");
        AppDriver.tap(intro.findViewById(R.id.tv_add));
        back(add, intro);
        AppDriver.tap(add.findViewById(R.id.rel_activity_person));
        AppDriver.pickRecipients(add, "李妈妈", "赵老师");
        AppDriver.tap(add.findViewById(R.id.rel_activity_limit));
        AddActivityLimitActivity limit = AppDriver.next();
        type(limit, R.id.tv_person, "1");
        AppDriver.tap(limit.findViewById(R.id.tv_add));
        back(add, limit);
        AppDriver.tap(add.findViewById(R.id.rel_activity_img));
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), 1);   // 从手机相册中选
        back(add, half);
        // The picker is taken from the application's started intents, where the form's ACTION_PICK
        // lands.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Hands the photo back as the picker would, in the result's data.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        // The filled intro, the two recipients and the limit of 1 show as these labels.
        AppDriver.waitForText(add, "已填写");
        AppDriver.waitForText(add, "2人");
        AppDriver.waitForText(add, "1人");

        AppDriver.tap(add.findViewById(R.id.tv_add));
        // Publishing asks for confirmation first.
        AppDriver.confirm();
        AppDriver.waitUntil(() -> activity("校园读书分享会") != null);
        JSONObject created = activity("校园读书分享会");
        // Compared as sets so that the order of recipients does not matter; CreateBy 1001 below is
        // the signed-in teacher1.
        assertEquals(new HashSet<>(Arrays.asList("1002", "1003")), new HashSet<>(created.getJSONArray("Recipients")));
        assertEquals("学校图书馆", created.getString("Place"));
        assertEquals("每人带一本喜欢的书，和同学分享。", created.getString("Contents"));
        assertEquals(1, created.getIntValue("UserLimit"));
        assertEquals("1001", created.getString("CreateBy"));
        assertNotNull(server.file(created.getString("ImageUrl")));
        // The form closes only after the server has stored the activity.
        AppDriver.waitUntil(add::isFinishing);

        // vote_my_rel switches the list, and the new activity must appear there too.
        AppDriver.tap(list.findViewById(R.id.vote_my_rel));
        AppDriver.waitForText(list, "校园读书分享会");
        // A recipient sees the new activity with the join button, since nobody has joined yet.
        GarlariaDetailActivity detail = openDetail(openList("parent1"), "校园读书分享会");
        AppDriver.waitForText(detail, "学校图书馆");
        AppDriver.waitForText(detail, "王老师");
        AppDriver.waitForText(detail, "立即报名");
    }

    @Test
    public void recipientJoinsAndQuits() {
        GarlariaActivity list = openList("parent1");
        GarlariaDetailActivity detail = openDetail(list, SEEDED);
        AppDriver.waitForText(detail, "立即报名");
        AppDriver.tap(detail.findViewById(R.id.btn_state));
        AppDriver.confirm();
        // The button changes to the quit label only after the join is stored; Joined then holds
        // parent1's id alone.
        AppDriver.waitForText(detail, "取消报名");
        assertEquals(Arrays.asList("1002"), activity(SEEDED).getJSONArray("Joined"));

        detail.finish();
        // Reopening reloads the detail from the server, so the count of 1 comes from the stored
        // join.
        detail = openDetail(list, SEEDED);
        TextView joined = (TextView) detail.findViewById(R.id.tv_join_count);
        AppDriver.waitUntil(() -> "1".equals(joined.getText().toString()));
        AppDriver.tap(detail.findViewById(R.id.user_head_lin));
        GridHeadActivity heads = AppDriver.next();
        GridView grid = (GridView) heads.findViewById(R.id.gv_person);
        // The heads screen shows one cell per joiner, and here there is one.
        AppDriver.waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("李妈妈", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());

        // The same button now quits, and Joined must end empty.
        AppDriver.tap(detail.findViewById(R.id.btn_state));
        AppDriver.confirm();
        AppDriver.waitForText(detail, "立即报名");
        assertTrue(activity(SEEDED).getJSONArray("Joined").isEmpty());
    }

    @Test
    public void aJoinerOfAFullActivityIsOfferedToQuit() {
        GarlariaActivity list = openList("parent1");
        // The limit is 1, so once parent1 joins the activity is full.
        GarlariaDetailActivity detail = openDetail(list, ONE_PLACE);
        AppDriver.waitForText(detail, "立即报名");
        AppDriver.tap(detail.findViewById(R.id.btn_state));
        AppDriver.confirm();
        AppDriver.waitForText(detail, "取消报名");

        detail.finish();
        GarlariaDetailActivity full = openDetail(list, ONE_PLACE);
        // A full activity still offers quitting to a user who has joined it.
        AppDriver.waitForText(full, "取消报名");
    }

    @Test
    public void creatorCancelsActivity() {
        GarlariaActivity list = openList("teacher1");
        GarlariaDetailActivity detail = openDetail(list, SEEDED);
        // The cancel action is polled for until it shows; only the creator cancels here.
        AppDriver.waitUntil(() -> detail.findViewById(R.id.img_add).isShown());
        AppDriver.tap(detail.findViewById(R.id.img_add));
        AppDriver.confirm();
        AppDriver.waitUntil(detail::isFinishing);
        assertNull(activity(SEEDED));
        // The list refreshes without the cancelled activity; the other one still showing proves it
        // was reloaded rather than emptied.
        AppDriver.waitUntil(() -> !AppDriver.screen(list).contains(SEEDED));
        AppDriver.waitForText(list, ONE_PLACE);
        // parent1 was a recipient, so the cancelled activity must be gone from that list too.
        GarlariaActivity parentList = openList("parent1");
        AppDriver.waitForText(parentList, ONE_PLACE);
        assertFalse(AppDriver.screen(parentList).contains(SEEDED));
    }

    @Test
    public void emptyTitleAndJoiningAFullActivityAreRefused() {
        GarlariaActivity list = openList("teacher1");
        AppDriver.waitForText(list, SEEDED);
        AppDriver.tap(list.findViewById(R.id.img_add));
        AddJxActivity add = AppDriver.next();
        // Submitting an empty form stops at the title check, so the server still holds only the
        // two seeded activities.
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "请输入活动名称!");
        assertEquals(2, server.activities().size());

        GarlariaActivity parentList = openList("parent1");
        GarlariaDetailActivity detail = openDetail(parentList, ONE_PLACE);
        AppDriver.waitForText(detail, "立即报名");
        // Fills the single place on the server alone, so the screen still offers joining while the
        // server is already full.
        activity(ONE_PLACE).getJSONArray("Joined").add("1001");   // 王老师 joins on his phone meanwhile
        AppDriver.tap(detail.findViewById(R.id.btn_state));
        AppDriver.confirm();
        // The server refuses and the app shows the full message; Joined keeps only the earlier
        // joiner.
        AppDriver.waitForText(detail, "报名人数已满");
        assertEquals(Arrays.asList("1001"), activity(ONE_PLACE).getJSONArray("Joined"));

        detail.finish();
        // Deleted on the server while the list still shows its row; tapRow is used because
        // openDetail would wait for a title that never appears.
        server.activities().remove(activity(SEEDED));   // 王老师 cancels it meanwhile
        GarlariaDetailActivity gone = tapRow(parentList, SEEDED);
        AppDriver.waitForText(gone, "活动不存在");
        // A missing activity also hides the join button.
        assertFalse(gone.findViewById(R.id.btn_state).isShown());
    }
}
