/*
 * Robolectric tests of discussion groups against a SchoolServer started fresh for each test:
 * creating a group and its required fields, group chat, renaming and setting a discussion time,
 * the announcement unread dot, inviting and removing members, and leaving and dissolving. create()
 * has teacher1 make the one group a test uses. openChat and openDetail reach that group's screens
 * from sign-in for any account. Assertions compare the stored group in server.groups(), its
 * members as a set of ids, with what the screens show. Results between activities are handed back
 * by hand with receiveResult, since Robolectric does not pass them on.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.fragment.AddressFragment;
import com.garlaria.knowtheschool_p.ui.group.AddGroupMsgActivity;
import com.garlaria.knowtheschool_p.ui.group.CreateGroupActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupDetailActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupListActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupMemberActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupNameActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ids used throughout: teacher1 is "1001", parent1 is "1002", and the second contact picked in
 * create is "1003".
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so every test starts with no groups, as newGroup requires.
        server = SchoolServer.start();
        // Granted before any screen opens, so no step waits on a permission request.
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        // Runs after every test, also a failed one.
        server.stop();
    }

    /** Signs in, opens the address book from the messages tab and its discussion groups. */
    private static GroupListActivity groupList(String account) {
        AppDriver.tap(AppDriver.tabView(account, R.id.tab_message, AddressFragment.class, R.id.img_add));
        AppDriver.tap(AppDriver.next().findViewById(R.id.rel_group));
        return AppDriver.next();
    }

    /** teacher1 opens NewGroupActivity from the (empty) group list. */
    private NewGroupActivity newGroup() {
        GroupListActivity list = groupList("teacher1");
        // The prompt only shows while teacher1 has no group; tapping it opens the new-group
        // screen.
        AppDriver.waitForText(list, "你还没有讨论组，是否创建？");
        AppDriver.tap(list.findViewById(R.id.tv_remind));
        return AppDriver.next();
    }

    /** teacher1 creates the group 家委会 with the members of these names. */
    private void create(String... members) {
        NewGroupActivity add = newGroup();
        AppDriver.type(add.findViewById(R.id.edit_group_name), "家委会");
        AppDriver.type(add.findViewById(R.id.edit_group_introduction), "商量春游的事");
        AppDriver.tap(add.findViewById(R.id.ll_add_number));
        AppDriver.pickRecipients(add, members);
        // The screen shows the picked count before saving, for example "2人" for two names. This
        // confirms the picker's choice reached the screen.
        AppDriver.waitForText(add, members.length + "人");
        AppDriver.tap(add.findViewById(R.id.btn_save));
        // The group is read from the server after this, so the test waits for the success message.
        AppDriver.waitForText(add, "讨论组创建成功");
    }

    private ChatActivity openChat(String account) {
        GroupListActivity list = groupList(account);
        // Row 0 is the only group.
        AppDriver.clickRow((ListView) list.findViewById(R.id.lv_group_list), 0);
        return AppDriver.next();
    }

    private GroupDetailActivity openDetail(String account) {
        AppDriver.tap(openChat(account).findViewById(R.id.img_group_detail));
        GroupDetailActivity detail = AppDriver.next();
        // The member-count suffix shows once the detail has loaded the group.
        AppDriver.waitForText(detail, "名成员");
        return detail;
    }

    private JSONObject group() {
        // Tests create at most one group, so the first stored group is the one in use.
        return server.groups().getJSONObject(0);
    }

    private Set<Object> members() {
        // A set, so the order the server keeps members in does not matter; ids are strings.
        return new HashSet<>(group().getJSONArray("Members"));
    }

    private static Set<Object> set(Object... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void teacherCreatesGroupSeenByMemberParent() {
        create("李妈妈", "赵老师");
        // The creator is stored as a member too: two picked contacts plus teacher1 give three ids.
        assertEquals(set("1001", "1002", "1003"), members());
        assertEquals("商量春游的事", group().getString("GroupDesc"));
        // Both the creator and a picked member see the group in their lists.
        AppDriver.waitForText(groupList("teacher1"), "家委会");
        AppDriver.waitForText(groupList("parent1"), "家委会");
    }

    @Test
    public void groupWithoutNameOrMemberIsRefused() {
        NewGroupActivity add = newGroup();
        AppDriver.type(add.findViewById(R.id.edit_group_introduction), "商量春游的事");
        AppDriver.tap(add.findViewById(R.id.btn_save));
        // The name is checked before the members, and each refusal is a toast.
        assertEquals("请输入讨论组名称", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add.findViewById(R.id.edit_group_name), "家委会");
        AppDriver.tap(add.findViewById(R.id.btn_save));
        assertEquals("请选择讨论组成员", ShadowToast.getTextOfLatestToast());
        // Neither refused save stored a group.
        assertTrue(server.groups().isEmpty());
    }

    @Test
    public void messageInGroupChatReachesMember() {
        create("李妈妈", "赵老师");
        ChatActivity chat = openChat("teacher1");
        // The chat shows the group's name.
        AppDriver.waitForText(chat, "家委会");
        AppDriver.type(chat.findViewById(R.id.edt_send), "周五下午开会");
        AppDriver.tap(chat.findViewById(R.id.btn_send));
        AppDriver.waitForText(chat, "周五下午开会");

        // The member sees the message prefixed by the sender's chat account and a full-width
        // colon.
        AppDriver.waitForText(openChat("parent1"), "hx1001：周五下午开会");
    }

    @Test
    public void leaderRenamesGroupAndSetsDiscussionTime() {
        create("李妈妈", "赵老师");
        ChatActivity chat = openChat("teacher1");
        AppDriver.tap(chat.findViewById(R.id.img_group_info));
        // img_group_info opens a screen with the group's description.
        AppDriver.waitForText(AppDriver.next(), "商量春游的事");
        AppDriver.tap(chat.findViewById(R.id.img_group_detail));
        GroupDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "3名成员");
        // The screen text lists members before the count; the screen dump is the failure message.
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("王老师, 赵老师, 李妈妈, 3名成员"));

        AppDriver.tap(detail.findViewById(R.id.rel_for_gong_name));
        GroupNameActivity rename = AppDriver.next();
        AppDriver.type(rename.findViewById(R.id.edt_name), "家委会春游组");
        AppDriver.tap(rename.findViewById(R.id.tv_add));
        AppDriver.waitUntil(rename::isFinishing);
        // GroupNameActivity's result is passed to the detail by hand, so the detail can show the
        // new name.
        shadowOf(detail).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        AppDriver.waitForText(detail, "家委会春游组");
        String hxId = group().getString("HxOwnGroupId");
        // The rename also reaches the chat SDK's group whose id the server keeps in HxOwnGroupId.
        AppDriver.waitUntil(() -> "家委会春游组".equals(EMClient.getInstance().groupManager().getGroup(hxId).getGroupName()));

        AppDriver.tap(detail.findViewById(R.id.rel_for_gong_time));
        MyGroupTimeActivity time = AppDriver.next();
        // Turns on the discussion window before times can be picked.
        AppDriver.tap(time.findViewById(R.id.ll_istime));
        AppDriver.tap(time.findViewById(R.id.tv_start_time));
        // The start time is taken as the picker opens; the end time is moved to the last minute of
        // the year.
        pickTime(false);
        AppDriver.tap(time.findViewById(R.id.tv_end_time));
        pickTime(true);
        String begin = ((TextView) time.findViewById(R.id.tv_start_time)).getText().toString();
        String end = ((TextView) time.findViewById(R.id.tv_end_time)).getText().toString();
        AppDriver.tap(time.findViewById(R.id.tv_add));
        AppDriver.waitForText(time, "设置讨论组时间成功");
        assertEquals(1, group().getIntValue("IsOpenDiscuss"));
        assertEquals(begin, group().getString("BeginTime"));
        assertEquals(end, group().getString("EndTime"));
        // pickTime(true) sets month 11, which DatePicker counts from 0 as December, day 31 and
        // 23:59, so the end ends in "-12-31 23:59".
        assertTrue(end, end.endsWith("-12-31 23:59"));
        // Setting the time leaves the name and description as they were.
        assertEquals("家委会春游组", group().getString("GroupName"));
        assertEquals("商量春游的事", group().getString("GroupDesc"));
        // The detail shows the start time followed by 至.
        AppDriver.waitForText(detail, begin + "至");
    }

    @Test
    public void emptyDiscussionWindowIsRefused() {
        create("李妈妈");
        AppDriver.tap(openDetail("teacher1").findViewById(R.id.rel_for_gong_time));
        MyGroupTimeActivity time = AppDriver.next();
        AppDriver.tap(time.findViewById(R.id.ll_istime));   // 开启讨论时间, no times picked
        AppDriver.tap(time.findViewById(R.id.tv_add));
        // With the window on but no start time, saving is refused and nothing is stored.
        AppDriver.waitForText(time, "请选择开始时间");
        assertEquals(0, group().getIntValue("IsOpenDiscuss"));
    }

    @Test
    public void announcementRedDotLightsForMemberWhoHasNotReadIt() {
        create("李妈妈");
        // Seeded as if teacher1 posted it and has read it: ReadBy holds only "1001".
        JSONObject news = new JSONObject();   // teacher1 posted it before
        news.put("Id", 1);
        news.put("GroupId", group().getIntValue("Id"));
        news.put("Title", "春游通知");
        news.put("Infos", "本周五上午九点在校门口集合去春游");
        news.put("ImageList", new JSONArray());
        news.put("CreateBy", "1001");
        news.put("CreateTime", "2024-04-01 09:00");
        news.put("ReadBy", new JSONArray(Arrays.asList("1001")));
        server.groupNews().add(news);
        // parent1 has not read the seeded announcement, so the dot shows; teacher1 has read it, so
        // the dot is gone.
        for (String account : new String[]{"parent1", "teacher1"}) {
            AppDriver.tap(openDetail(account).findViewById(R.id.rel_for_gong_gao));
            AddGroupMsgActivity board = AppDriver.next();
            // The account is the failure message, so a failure names whose board was wrong.
            assertEquals(account, account.equals("parent1") ? View.VISIBLE : View.GONE, board.findViewById(R.id.img_red).getVisibility());
        }
    }

    /** Confirms the TimeSelector dialog on top: as it opens, or at the last minute of the year. */
    private static void pickTime(boolean endOfYear) {
        // The time picker is the latest dialog; its widgets are searched from the window's root
        // view.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (endOfYear) {
            DatePicker date = find(root, DatePicker.class, null);
            // Keeps the shown year; month 11 is December because months count from 0.
            date.updateDate(date.getYear(), 11, 31);
            find(root, TimePicker.class, null).setCurrentHour(23);
            find(root, TimePicker.class, null).setCurrentMinute(59);
        }
        // Confirms by the button whose text is 确定, whatever date is set.
        AppDriver.tap(find(root, TextView.class, "确定"));
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, the match is cast to TextView to compare it, so text is only used
        // with TextView types. Without text the first view of the type matches.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Depth first, children in order; the first match anywhere below wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }

    @Test
    public void leaderInvitesAndRemovesMembers() {
        create("李妈妈");
        GroupDetailActivity detail = openDetail("teacher1");
        CreateGroupActivity invite = (CreateGroupActivity) memberMenu(detail, 0);
        // Ticks the third contact, "1003", and the send is confirmed.
        AppDriver.tickContacts(invite, "赵老师");
        AppDriver.tap(invite.findViewById(R.id.tv_add));
        AppDriver.confirm();
        AppDriver.waitForText(detail, "3名成员");
        // The invited contact is now stored as a member.
        assertEquals(set("1001", "1002", "1003"), members());

        GroupMemberActivity members = (GroupMemberActivity) memberMenu(detail, 1);
        ListView rows = (ListView) members.findViewById(R.id.country_lvcountry);
        // Row 0 is the member "1002" (parent1), as the members left afterwards show.
        AppDriver.clickRow(rows, 0);
        AppDriver.tap(members.findViewById(R.id.tv_add));
        AppDriver.confirm();
        // The detail's count falls to two once the removal is confirmed.
        AppDriver.waitForText(detail, "2名成员");
        assertEquals(set("1001", "1003"), members());
    }

    /**
     * From the detail's member count to GroupMemberActivity, whose menu (HalfActivity) row is tapped: 0 invites
     * (returns CreateGroupActivity), 1 turns on delete mode (returns the member screen).
     */
    private static Activity memberMenu(GroupDetailActivity detail, int row) {
        AppDriver.tap(detail.findViewById(R.id.tv_user_number));
        GroupMemberActivity members = AppDriver.next();
        AppDriver.tap(members.findViewById(R.id.img_add));
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), row);
        // HalfActivity's result is passed by hand; the member screen acts on the row chosen.
        shadowOf(members).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), shadowOf(half).getResultIntent());
        // Inviting starts a new screen, taken with next(); delete mode stays on the member screen.
        return row == 0 ? AppDriver.next() : members;
    }

    @Test
    public void memberLeavesAndLeaderDissolves() {
        create("李妈妈", "赵老师");
        ChatActivity chat = openChat("parent1");
        AppDriver.tap(chat.findViewById(R.id.img_group_detail));
        GroupDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "退出该组");
        AppDriver.tap(detail.findViewById(R.id.btn_op));
        AppDriver.confirm();
        // Leaving closes the detail and removes "1002" from the stored members.
        AppDriver.waitUntil(detail::isFinishing);
        assertEquals(set("1001", "1003"), members());
        // The chat left open asks again: the refused detail offers none of the group's actions.
        AppDriver.tap(chat.findViewById(R.id.img_group_detail));
        detail = AppDriver.next();
        // Opened by someone no longer in the group, the detail says so and hides the member count
        // and the leave button.
        AppDriver.waitForText(detail, "你不在该讨论组中");
        assertFalse(detail.findViewById(R.id.tv_user_number).isShown());
        assertFalse(detail.findViewById(R.id.btn_op).isShown());
        // An account that was never invited sees this empty-list text instead of the creator's
        // prompt.
        AppDriver.waitForText(groupList("parent1"), "你还没有老师邀请你加入讨论组");

        detail = openDetail("teacher1");
        AppDriver.waitForText(detail, "解散该组");
        AppDriver.tap(detail.findViewById(R.id.btn_op));
        AppDriver.confirm();
        AppDriver.waitUntil(detail::isFinishing);
        // Dissolving deletes the group from the server, and teacher1's list goes back to the
        // prompt for creating one.
        assertTrue(server.groups().isEmpty());
        AppDriver.waitForText(groupList("teacher1"), "你还没有讨论组，是否创建？");
    }
}
