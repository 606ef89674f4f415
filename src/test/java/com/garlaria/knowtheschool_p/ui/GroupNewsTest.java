/*
 * Robolectric tests that drive a discussion group's announcement board and its notice through the
 * app's screens, against a SchoolServer started fresh for each test. Each test first has teacher1
 * create a group with parent1 as its member. It then walks screens with AppDriver, where
 * AppDriver.next() yields the activity the last tap started. Robolectric does not pass activity
 * results between activities by itself, so choose and back copy a finished child's result into its
 * caller. Assertions read the server's JSON stores (groupNews, groups, file) and the screens.
 * Tests keep JSONObjects taken from the server and later see changes in them, so the server's
 * stores update those same objects.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.fragment.AddressFragment;
import com.garlaria.knowtheschool_p.ui.group.AddGroupMsgActivity;
import com.garlaria.knowtheschool_p.ui.group.AddMsgActivity;
import com.garlaria.knowtheschool_p.ui.group.AddXuZhiActivity;
import com.garlaria.knowtheschool_p.ui.group.GongGaoDetailActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupDetailActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupListActivity;
import com.garlaria.knowtheschool_p.ui.group.XuZhiDetailActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A discussion group's announcements (公告) and its notice (须知). */
@RunWith(RobolectricTestRunner.class)
public class GroupNewsTest {
    /**
     * Long enough to pass the length check that refuses the short texts below, and shared by
     * announcement and notice so each screen can be searched for it.
     */
    private static final String TEXT = "本周五上午九点在校门口集合去春游";   // 16 characters: the code asks for 15
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so each test starts with no groups and no announcements,
        // which createGroup relies on.
        server = SchoolServer.start();
        // Granted before any screen opens, so no step of a test waits on a permission request.
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, also a failed one, so the next test's start does not
        // meet a running server.
        server.stop();
    }

    /** teacher1 creates the group 家委会 with 李妈妈 (parent1) from the (empty) group list, as GroupTest does. */
    private void createGroup() {
        GroupListActivity list = groupList("teacher1");
        // This prompt only shows while teacher1 has no group, so createGroup can run once per
        // test, and only before any other group exists.
        AppDriver.waitForText(list, "你还没有讨论组，是否创建？");
        AppDriver.tap(list.findViewById(R.id.tv_remind));
        NewGroupActivity add = AppDriver.next();
        type(add, R.id.edit_group_name, "家委会");
        type(add, R.id.edit_group_introduction, "商量春游的事");
        // Opens the contact picker, where pickRecipients ticks parent1's contact and returns the
        // choice to the new-group screen.
        AppDriver.tap(add.findViewById(R.id.ll_add_number));
        AppDriver.pickRecipients(add, "李妈妈");
        AppDriver.tap(add.findViewById(R.id.btn_save));
        // Later steps read server.groups().getJSONObject(0), so this waits for the screen's
        // success message before going on.
        AppDriver.waitForText(add, "讨论组创建成功");
    }

    /** Signs in, opens the address book from the messages tab and its discussion groups. */
    private static GroupListActivity groupList(String account) {
        // tabView signs the account in, selects the message tab and returns AddressFragment's
        // img_add view, whose tap opens the address book.
        AppDriver.tap(AppDriver.tabView(account, R.id.tab_message, AddressFragment.class, R.id.img_add));
        AppDriver.tap(AppDriver.next().findViewById(R.id.rel_group));
        return AppDriver.next();
    }

    /** The group's chat → its details → the announcements row: the group's announcement board. */
    private static AddGroupMsgActivity board(String account) {
        GroupListActivity list = groupList(account);
        // Row 0 is the only group, the one createGroup made.
        AppDriver.clickRow((ListView) list.findViewById(R.id.lv_group_list), 0);
        ChatActivity chat = AppDriver.next();
        AppDriver.tap(chat.findViewById(R.id.img_group_detail));
        GroupDetailActivity detail = AppDriver.next();
        // Waits for the member-count text so the detail screen has loaded the group before its
        // announcements row is tapped.
        AppDriver.waitForText(detail, "名成员");
        AppDriver.tap(detail.findViewById(R.id.rel_for_gong_gao));
        // Each call starts again from sign-in, so board("parent1") after board("teacher1")
        // switches the account in use.
        return AppDriver.next();
    }

    private static void type(Activity activity, int id, String text) {
        AppDriver.type(activity.findViewById(id), text);
    }

    /** The caller opened HalfActivity: taps its row and hands its result back, as the system does. */
    private static void choose(Activity caller, int row) {
        // HalfActivity is the bottom menu the caller started for a result; row picks one of its
        // options, such as 1 for the album.
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), row);
        // receiveResult gets HalfActivity's own starting intent so Robolectric can match it to the
        // caller's request and deliver the right request code.
        shadowOf(caller).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), shadowOf(half).getResultIntent());
    }

    /** The child activity finished: its result goes back to the caller, as the system does. */
    private static void back(Activity caller, Activity child) {
        // Waits until the child has finished, so the result code and data read below are the ones
        // it set before closing.
        AppDriver.waitUntil(child::isFinishing);
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static boolean unread(ListView rows, int row) {
        // img_isred is the row's unread dot. getChildAt counts the rows now laid out, so row is a
        // position among shown rows; with one announcement that is 0.
        return rows.getChildAt(row).findViewById(R.id.img_isred).getVisibility() == View.VISIBLE;
    }

    @Test
    public void leaderPostsAnnouncementWithPictureThatMemberReads() {
        // Puts one picture in the device album for the album picker to offer later.
        AppDriver.addPhotos(1);
        createGroup();
        AddGroupMsgActivity board = board("teacher1");
        AppDriver.tap(board.findViewById(R.id.img_add));
        AddMsgActivity add = AppDriver.next();
        type(add, R.id.suggesstion_email, "春游通知");
        type(add, R.id.suggesstion_content, "周五去春游");   // shorter than 15: refused
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // The refusal comes as a dialog; confirm dismisses it, and the screen keeps the title
        // already typed.
        AppDriver.waitForText(add, "请完善公告信息!");
        AppDriver.confirm();
        MyGridView photos = (MyGridView) add.findViewById(R.id.my_grid_suggestion);
        // Cell 0 of the picture grid is the add-picture cell; its tap starts the HalfActivity
        // menu.
        AppDriver.clickRow(photos, 0);
        choose(add, 1);   // 相册
        AppDriver.pickPhotos(add, 1);
        // One picture plus the add-picture cell makes two grid children.
        AppDriver.waitUntil(() -> photos.getChildCount() == 2);
        type(add, R.id.suggesstion_content, TEXT);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitUntil(add::isFinishing);
        JSONObject news = server.groupNews().getJSONObject(0);
        assertEquals("春游通知", news.getString("Title"));
        assertEquals(TEXT, news.getString("Infos"));
        // The picture was uploaded: its stored path names a file the server holds.
        assertNotNull(server.file(news.getJSONArray("ImageList").getString(0)));
        AppDriver.waitForText(board, "春游通知");

        AddGroupMsgActivity seen = board("parent1");
        // The author's display name shows once the board's list has loaded.
        AppDriver.waitForText(seen, "王老师");
        ListView rows = (ListView) seen.findViewById(R.id.lv_data);
        // Unread before parent1 opens it.
        assertTrue(unread(rows, 0));
        AppDriver.clickRow(rows, 0);
        GongGaoDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, TEXT);
        // Only the author gets the edit button, so a member's detail hides it.
        assertFalse(detail.findViewById(R.id.btn_edt).isShown());
        AppDriver.waitUntil(() -> ((MyGridView) detail.findViewById(R.id.gv_item)).getChildCount() == 1);
        // Opening the detail marks it read on the server; "1002" is parent1's id.
        AppDriver.waitUntil(() -> news.getJSONArray("ReadBy").contains("1002"));
        AddGroupMsgActivity again = board("parent1");
        AppDriver.waitForText(again, "春游通知");
        // A freshly opened board drops the dot for an announcement the member has read.
        assertFalse(unread((ListView) again.findViewById(R.id.lv_data), 0));
    }

    @Test
    public void authorEditsThenDeletesAnnouncement() {
        createGroup();
        // Seeded in the same shape as the server stored the one posted in the first test. CreateBy
        // "1001" makes teacher1 the author, so the edit button shows for teacher1.
        JSONObject news = new JSONObject();   // teacher1 posted it before
        news.put("Id", 1);
        // Ties the announcement to the group createGroup just made.
        news.put("GroupId", server.groups().getJSONObject(0).getIntValue("Id"));
        news.put("Title", "春游通知");
        news.put("Infos", TEXT);
        news.put("ImageList", new JSONArray());
        news.put("CreateBy", "1001");
        news.put("CreateTime", "2024-04-01 09:00");
        news.put("ReadBy", new JSONArray());
        server.groupNews().add(news);
        AddGroupMsgActivity board = board("teacher1");
        ListView rows = (ListView) board.findViewById(R.id.lv_data);
        AppDriver.clickRow(rows, 0);
        GongGaoDetailActivity detail = AppDriver.next();
        AppDriver.tap(detail.findViewById(R.id.btn_edt));
        AddMsgActivity edit = AppDriver.next();
        // The edit screen opens filled with the current text.
        AppDriver.waitForText(edit, TEXT);
        type(edit, R.id.suggesstion_content, "改为本周六上午九点在校门口集合去春游");
        AppDriver.tap(edit.findViewById(R.id.tv_add));
        AppDriver.waitUntil(edit::isFinishing);
        // The server changed the seeded object in place, so it holds the new text.
        assertEquals("改为本周六上午九点在校门口集合去春游", news.getString("Infos"));
        // The board reloads its list once the edit screen closes.
        AppDriver.waitForText(board, "改为本周六上午九点在校门口集合去春游");

        // The same board and ListView are still on screen after the edit, so rows is reused.
        AppDriver.clickRow(rows, 0);
        detail = AppDriver.next();
        AppDriver.tap(detail.findViewById(R.id.img_add));   // 删除
        // Deletion asks first; confirm accepts.
        AppDriver.confirm();
        AppDriver.waitUntil(detail::isFinishing);
        assertTrue(server.groupNews().isEmpty());
        // The board's list empties once the detail closes.
        AppDriver.waitUntil(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void leaderWritesNoticeMemberReadsItLeaderChangesAndDeletesIt() {
        // Keeps the added picture's Uri to hand back as the album's answer below.
        Uri photo = AppDriver.addPhotos(1).get(0);
        createGroup();
        AddGroupMsgActivity board = board("teacher1");
        // This placeholder shows while the group has no notice.
        AppDriver.waitForText(board, "对组员说点什么");
        AppDriver.tap(board.findViewById(R.id.rel_xuzhi));
        AddXuZhiActivity write = AppDriver.next();
        type(write, R.id.cet_for_content, "请按时参加活动");   // shorter than 15: refused
        AppDriver.tap(write.findViewById(R.id.tv_add));
        // Too short a notice is refused with a dialog, which confirm dismisses.
        AppDriver.waitForText(write, "字数不符合要求");
        AppDriver.confirm();
        AppDriver.tap(write.findViewById(R.id.img_choose));
        choose(write, 1);   // 从手机相册中选
        // After menu row 1, the notice screen starts the album for a result. No real album runs,
        // so the test answers it with RESULT_OK and the photo's Uri.
        Intent album = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        type(write, R.id.cet_for_content, TEXT);
        AppDriver.tap(write.findViewById(R.id.tv_add));
        // The notice screen closes after saving, and its result goes to the board so the board can
        // refresh.
        back(board, write);
        JSONObject group = server.groups().getJSONObject(0);
        assertEquals(TEXT, group.getString("NoticeDesc"));
        assertNotNull(server.file(group.getString("NoticeImageUrl")));
        // A notice written just now is shown with the relative time 0 minutes.
        AppDriver.waitForText(board, "0分钟前");

        AddGroupMsgActivity seen = board("parent1");
        AppDriver.tap(seen.findViewById(R.id.rel_xuzhi));
        XuZhiDetailActivity read = AppDriver.next();
        AppDriver.waitForText(read, TEXT);
        // A member may read the notice but gets no edit button.
        assertFalse(read.findViewById(R.id.btn_edt_xuzhi).isShown());

        // From here on board is teacher1's newly opened board.
        board = board("teacher1");
        AppDriver.tap(board.findViewById(R.id.rel_xuzhi));
        XuZhiDetailActivity notice = AppDriver.next();
        AppDriver.tap(notice.findViewById(R.id.btn_edt_xuzhi));
        AddXuZhiActivity change = AppDriver.next();
        AppDriver.waitForText(change, TEXT);
        type(change, R.id.cet_for_content, "改为本周六上午九点在校门口集合去春游");
        AppDriver.tap(change.findViewById(R.id.tv_add));
        // The change screen returns to the notice detail, which then finishes too, and its own
        // result goes back to the board.
        back(notice, change);
        back(board, notice);
        assertEquals("改为本周六上午九点在校门口集合去春游", group.getString("NoticeDesc"));
        // Changing only the text leaves the stored picture in place.
        assertNotNull(server.file(group.getString("NoticeImageUrl")));   // the picture stays

        AppDriver.tap(board.findViewById(R.id.rel_xuzhi));
        notice = AppDriver.next();
        AppDriver.waitForText(notice, "改为本周六上午九点在校门口集合去春游");
        // On the notice detail, tv_add clears the notice; confirm accepts.
        AppDriver.tap(notice.findViewById(R.id.tv_add));   // 清除
        AppDriver.confirm();
        back(board, notice);
        // Clearing removes NoticeDesc from the stored group.
        assertNull(group.get("NoticeDesc"));
        AppDriver.waitForText(board, "对组员说点什么");

        // the board still knows its group: the next announcement is listed on it
        AppDriver.tap(board.findViewById(R.id.img_add));
        // A new announcement from the same board must show up on it after the notice was cleared.
        AddMsgActivity add = AppDriver.next();
        type(add, R.id.suggesstion_email, "春游通知");
        type(add, R.id.suggesstion_content, TEXT);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(board, "春游通知");
    }
}
