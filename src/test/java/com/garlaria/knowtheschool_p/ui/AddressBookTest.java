/*
 * Exercises the address books, call history and family contacts of both roles under Robolectric
 * against a SchoolServer started per test. A test reaches a tab's button through
 * AppDriver.tabView, reads lists through their bound rows or adapters, and taps. Each call is
 * checked twice: by the ACTION_CALL intent that the app starts, and by the call records that the
 * server stores for each caller. callsOf flattens those records into "id notice" strings in stored
 * order, so a whole call history compares as one list string. Sub-screens hand their results back
 * through receiveResult, and dialogs are confirmed with AppDriver.confirm or, where several may be
 * open, with confirmShown by title.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.fragment.AddressFragment;
import com.garlaria.knowtheschool_p.ui.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    /**
     * Fresh per test, so every call history starts from the seeded records.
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

    /** The messages tab's address book (P_AddressActivity for a parent, T_AddressActivity for a teacher). */
    private static <T extends Activity> T addressBook(String account) {
        // The return type comes from the assignment: a parent gets P_AddressActivity and a teacher
        // T_AddressActivity, and a mismatch throws ClassCastException at the caller.
        AppDriver.tap(AppDriver.tabView(account, R.id.tab_message, AddressFragment.class, R.id.img_add));
        return AppDriver.next();
    }

    /** The number dialled by the ACTION_CALL the app starts next. */
    private static String dialled() {
        // An array because the lambda cannot assign a local; it keeps the intent taken by the
        // successful poll.
        Intent[] call = new Intent[1];
        AppDriver.waitUntil(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        // The dialled number is the data URI's part after its scheme.
        return call[0].getData().getSchemeSpecificPart();
    }

    /** Calls held by the stand-in for the caller: "CallUserId Notice" each, in the order stored. */
    private List<String> callsOf(String uid) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < server.calls().size(); i++) {
            JSONObject call = server.calls().getJSONObject(i);
            if (uid.equals(call.getString("UserId"))) {
                // trim drops the trailing space when Notice is empty: CallUserId 1001 with no
                // notice gives "1001", and with a notice gives "1001 " plus the notice.
                result.add((call.getString("CallUserId") + " " + call.getString("Notice")).trim());
            }
        }
        return result;
    }

    /** The rows of the A-Z list: the letter heading a row (if shown) and the name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so this sees what is on screen rather than the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView letter = (TextView) list.getChildAt(i).findViewById(R.id.tv_catalog);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_sort_name);
            // The letter heading shows only on the first row of its letter, so entries look like
            // "C name" followed by bare names.
            rows.add((letter.isShown() ? letter.getText() + " " : "") + name.getText());
        }
        return rows;
    }

    /** Taps the first contact of that name in the expandable address book. */
    private static void tapContact(ExpandableListView groups, String name) {
        ExpandableListAdapter book = groups.getExpandableListAdapter();
        // The adapter fills only after the server answers, so it is polled for groups first.
        AppDriver.waitUntil(() -> book.getGroupCount() > 0);
        for (int g = 0; g < book.getGroupCount(); g++) {
            for (int c = 0; c < book.getChildrenCount(g); c++) {
                if (name.equals(((UsersList) book.getChild(g, c)).getRealName())) {
                    // A child has a flat list position only while its group is expanded, so the
                    // group is opened before the packed position is converted.
                    groups.expandGroup(g);
                    int row = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    AppDriver.clickRow(groups, row);
                    return;
                }
            }
        }
        // Fails the test when no group holds that name.
        throw new AssertionError("no contact " + name);
    }

    /** Presses confirm on the shown dialog with that title (the screen behind may have opened a dialog since). */
    private static void confirmShown(String title) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitUntil(() -> {
            // Scans every shown dialog and keeps the last match that is still showing; title_text
            // comes from the SweetAlert library's layout.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = (TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
                // contentEquals compares against the title's CharSequence, whatever its concrete
                // type.
                if (d.isShowing() && t != null && title.contentEquals(t.getText())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        AppDriver.tap(found[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    @Test
    public void parentFiltersTeachersAndCallsOne() {
        P_AddressActivity book = addressBook("parent1");
        AppDriver.waitUntil(() -> book.findViewById(R.id.lin_content).isShown());
        AppDriver.tap(book.findViewById(R.id.rel_teacher));
        ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
        // Three teachers, each heading a letter group of its own, in letter order.
        AppDriver.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("[C 陈老师, L 刘老师, W 王老师]", rows(list).toString());

        // The filter matches the romanised spelling and leaves one teacher.
        AppDriver.type(book.findViewById(R.id.filter_edit), "liu");
        AppDriver.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("[L 刘老师]", rows(list).toString());
        AppDriver.clickRow(list, 0);
        P_TeacherAddressDetailActivity card = AppDriver.next();
        AppDriver.waitForText(card, "刘老师");
        AppDriver.waitForText(card, "语文");
        AppDriver.tap(card.findViewById(R.id.btn_call));
        AppDriver.confirm();
        // The call asks for confirmation, then the app both starts it and records it.
        assertEquals("13800000005", dialled());
        // parent1 (1002) already holds three seeded calls, so the new call to 1005 is at index 3.
        assertEquals("1005", callsOf("1002").get(3));
    }

    @Test
    public void teacherCallsAFatherAndCallsAndWritesToAColleague() {
        T_AddressActivity book = addressBook("teacher1");
        AppDriver.waitUntil(() -> book.findViewById(R.id.lin_content).isShown());
        AppDriver.tap(book.findViewById(R.id.rel_parent));
        // The class heading appears once the parent groups have loaded.
        AppDriver.waitForText(book, "一年级(1)班");
        ExpandableListView groups = (ExpandableListView) book.findViewById(R.id.user_address_expand);
        // The contact is found in the adapter's data and clicked through its flat position, so it
        // need not be visible first.
        tapContact(groups, "赵老师");
        UserAddresDetailActivity family = AppDriver.next();
        AppDriver.waitForText(family, "赵小雨");
        AppDriver.tap(family.findViewById(R.id.dad_lin));
        AppDriver.confirm();
        assertEquals("13800000003", dialled());
        // teacher1 (1001) had one seeded call to 1002, and calling the father adds one to 1003.
        assertEquals("[1002, 1003]", callsOf("1001").toString());

        // tv_back leaves the open sub-list for the book's front view.
        AppDriver.tap(book.findViewById(R.id.tv_back));
        AppDriver.tap(book.findViewById(R.id.rel_friend));
        ExpandableListAdapter colleagues = groups.getExpandableListAdapter();
        // Colleagues form a single group; their names are read from the adapter in its order.
        AppDriver.waitUntil(() -> colleagues.getGroupCount() == 1);
        List<String> names = new ArrayList<>();
        for (int c = 0; c < colleagues.getChildrenCount(0); c++) {
            names.add(((UsersList) colleagues.getChild(0, c)).getRealName());
        }
        assertEquals("[赵老师, 陈老师, 刘老师]", names.toString());

        AppDriver.tap(book.findViewById(R.id.tv_back));
        AppDriver.type(book.findViewById(R.id.search_edit), "陈");
        AppDriver.tap(book.findViewById(R.id.search));
        RecyclerView found = (RecyclerView) book.findViewById(R.id.user_address_search);
        // Counted through the adapter, so rows not yet laid out would also count.
        AppDriver.waitUntil(() -> found.getAdapter().getItemCount() == 1);
        AppDriver.clickRow(found, 0);
        TeacherAddressDetailActivity colleague = AppDriver.next();
        AppDriver.waitForText(colleague, "陈老师");
        AppDriver.tap(colleague.findViewById(R.id.btn_short_phone));
        AppDriver.confirm();
        // The short-number button dials the short number and records another call, to 1004.
        assertEquals("661004", dialled());
        assertEquals("[1002, 1003, 1004]", callsOf("1001").toString());
        AppDriver.tap(colleague.findViewById(R.id.btn_sms));
        MySendMsgActivity write = AppDriver.next();
        // The message screen gets the colleague's uid as an int extra.
        assertEquals(1004, write.getIntent().getIntExtra("uid", 0));
        AppDriver.waitForText(write, "陈老师");
    }

    @Test
    public void callHistoryRemarkThenDeleteOneAndAllWithAContact() {
        AppDriver.tap(AppDriver.tabView("parent1", R.id.tab_message, AddressFragment.class, R.id.rel_click_03_for_main));
        PhoneRecordActivity all = AppDriver.next();
        // Waiting for the oldest seeded call ensures the whole history has been bound.
        AppDriver.waitForText(all, "03-01 08:30");
        String shown = AppDriver.screen(all);
        // The newest call comes first, and this full history spans more than one contact.
        assertTrue(shown, shown.indexOf("03-08 12:00") < shown.indexOf("03-05 17:10")
                && shown.indexOf("03-05 17:10") < shown.indexOf("03-01 08:30") && shown.contains("刘老师"));

        RecyclerView rows = (RecyclerView) all.findViewById(R.id.list);
        // Row 0 is the newest call, the last record stored, so the remark lands on the third entry
        // of parent1's history.
        AppDriver.clickRow(rows, 0);
        PhoneDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "13800000001");
        AppDriver.type(detail.findViewById(R.id.edt_for_register), "约了家长会");
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        AppDriver.waitUntil(detail::isFinishing);
        // The detail closes after saving; handing its result back makes the history show the
        // remark.
        shadowOf(all).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppDriver.waitForText(all, "约了家长会");
        assertEquals("[1001, 1005, 1001 约了家长会]", callsOf("1002").toString());

        // img_add turns on edit mode, in which each row shows its own tv_ignore control.
        AppDriver.tap(all.findViewById(R.id.img_add));
        // Position 2 is the oldest call; its view holder exists only once three rows are bound.
        AppDriver.waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_ignore));
        AppDriver.waitUntil(() -> !AppDriver.screen(all).contains("03-01 08:30"));
        // Deleting that row removes the first stored record on the server.
        assertEquals("[1005, 1001 约了家长会]", callsOf("1002").toString());

        P_AddressActivity book = addressBook("parent1");
        AppDriver.waitUntil(() -> book.findViewById(R.id.lin_content).isShown());
        AppDriver.tap(book.findViewById(R.id.rel_teacher));
        // Row 2 of the sorted teacher list is teacher1 (1001), whose history with parent1 holds
        // only the remarked call.
        AppDriver.clickRow((ListView) book.findViewById(R.id.country_lvcountry), 2);
        P_TeacherAddressDetailActivity card = AppDriver.next();
        AppDriver.tap(card.findViewById(R.id.btn_call_record));
        PhoneRecordActivity withTeacher = AppDriver.next();
        AppDriver.waitForText(withTeacher, "约了家长会");
        assertFalse(AppDriver.screen(withTeacher).contains("刘老师"));
        // In edit mode this button opens a two-row sheet, whose row 0 deletes every call with this
        // contact.
        AppDriver.tap(withTeacher.findViewById(R.id.img_add));
        AppDriver.tap(withTeacher.findViewById(R.id.tv_back_no_arrow));
        Two_Item_HalfActivity sheet = AppDriver.next();
        AppDriver.clickRow((ListView) sheet.findViewById(R.id.iv_half_screenlist), 0);
        shadowOf(withTeacher).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // The empty view shows once no call with the contact remains.
        AppDriver.waitUntil(() -> withTeacher.findViewById(R.id.rl_null).isShown());
        assertEquals("[1005]", callsOf("1002").toString());
        // Deleting touches only parent1's records, so teacher1's seeded call to 1002 stays.
        assertEquals("[1002]", callsOf("1001").toString());
    }

    @Test
    public void parentEditsFamilyContacts() {
        AppDriver.tap(AppDriver.tabView("parent1", R.id.tab_my, MyFragment.class, R.id.rel_home_info));
        HomeInfoActivity home = AppDriver.next();
        AppDriver.waitForText(home, "李小明");
        AppDriver.waitForText(home, "13800000002");
        AppDriver.tap(home.findViewById(R.id.img_add));
        HomeInfoEditActivity edit = AppDriver.next();
        // The form is prefilled from the stored record; tv_1 to tv_4 map to the father's name and
        // mobile and the mother's name and mobile, as the saved JSON shows.
        assertEquals("李妈妈", ((EditText) edit.findViewById(R.id.tv_3)).getText().toString());
        AppDriver.type(edit.findViewById(R.id.tv_1), "李爸爸");
        AppDriver.type(edit.findViewById(R.id.tv_2), "13900000011");
        AppDriver.type(edit.findViewById(R.id.tv_4), "13900000012");
        AppDriver.tap(edit.findViewById(R.id.tv_add));
        // Polled on the server until the home record for key 2001 is written.
        AppDriver.waitUntil(() -> server.home(2001) != null);
        // Whole-object equality, so the saved record holds exactly these four fields.
        assertEquals(JSON.parseObject("{\"FatherName\":\"李爸爸\",\"FatherMobile\":\"13900000011\",\"MotherName\":\"李妈妈\",\"MotherMobile\":\"13900000012\"}"),
                server.home(2001));
        // Other dialogs may also be open, so the success dialog is found by its title; confirming
        // it finishes the edit screen.
        confirmShown("修改成功");
        assertTrue(edit.isFinishing());
        // The family screen shows the new values without being reopened.
        AppDriver.waitForText(home, "李爸爸");
        AppDriver.waitForText(home, "13900000011");
        AppDriver.waitForText(home, "13900000012");
    }

    @Test
    public void noMobileNoMatchOrEmptyRemarkIsRefused() {
        T_AddressActivity book = addressBook("teacher1");
        AppDriver.waitUntil(() -> book.findViewById(R.id.lin_content).isShown());
        // A name with no match shows the not-found dialog, which confirm then dismisses.
        AppDriver.type(book.findViewById(R.id.search_edit), "钱");
        AppDriver.tap(book.findViewById(R.id.search));
        AppDriver.waitForText(book, "未找到相关信息");
        AppDriver.confirm();

        AppDriver.tap(book.findViewById(R.id.rel_parent));
        tapContact((ExpandableListView) book.findViewById(R.id.user_address_expand), "李妈妈");
        UserAddresDetailActivity family = AppDriver.next();
        AppDriver.waitForText(family, "李小明");
        // No father mobile is available for this family, so the app shows a message instead of
        // calling.
        AppDriver.tap(family.findViewById(R.id.dad_lin));
        AppDriver.waitForText(family, "未获取到用户手机");
        AppDriver.confirm();

        AppDriver.tap(family.findViewById(R.id.history_call));
        PhoneRecordActivity history = AppDriver.next();
        AppDriver.clickRow((RecyclerView) history.findViewById(R.id.list), 0);
        PhoneDetailActivity detail = AppDriver.next();
        AppDriver.tap(detail.findViewById(R.id.tv_add));
        // An empty remark is refused on the detail screen itself.
        AppDriver.waitForText(detail, "请输入备注后提交");
        // Nothing was called or changed, so teacher1 keeps its single seeded call.
        assertEquals("[1002]", callsOf("1001").toString());
        // The application's started intents hold nothing further, so no call was placed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
