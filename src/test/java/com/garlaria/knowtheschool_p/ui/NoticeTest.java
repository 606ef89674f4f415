/*
 * Drives the app's class-notice and school-notice screens end to end under Robolectric, against a
 * SchoolServer that is started before each test and stopped after it. Each test signs in through
 * openTile and walks the screens with AppDriver. It then checks both the screen text and the
 * server's notice records, which notice() looks up by title. The class-notice tests cover sending
 * a notice with a picture to two recipients, refusing an incomplete one, read receipts, and
 * removal by a parent versus deletion by the author. The last test opens a school notice and its
 * picture gallery.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /** The class notice of the seed: teacher1 (王老师) to parent1 (李妈妈) and teacher2 (赵老师). */
    private static final String SEEDED = "一年级(1)班家长会";
    private SchoolServer server;

    /**
     * The server must be up before any test signs in, and permissions are granted before any
     * screen opens.
     */
    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and taps a tile of the home tab. */
    private <T extends Activity> T openTile(String account, int tile) {
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.waitUntil(() -> main.findViewById(tile) != null);
        AppDriver.tap(main.findViewById(tile));
        return AppDriver.next();
    }

    /**
     * Returns the first notice whose Title matches, or null when none does. This lets waits poll
     * for a notice to appear after sending or to vanish after deletion.
     */
    private JSONObject notice(String title) {
        for (int i = 0; i < server.notices().size(); i++) {
            if (title.equals(server.notices().getJSONObject(i).getString("Title"))) {
                return server.notices().getJSONObject(i);
            }
        }
        return null;
    }

    private SchoolNoticeAddActivity openAdd(SchooolNoticeActivity list) {
        // Waiting for the seeded row first makes sure the list has loaded before the add button is
        // tapped.
        AppDriver.waitForText(list, SEEDED);
        AppDriver.tap(list.findViewById(R.id.img_add));
        return AppDriver.next();
    }

    /** Taps the detail's first picture and returns the pictures that the gallery is started with. */
    private static List<?> galleryOf(SchooolNoticeDetailActivity detail) {
        AppDriver.clickRow((GridView) detail.findViewById(R.id.gv_img), 0);
        // A one-element array is used because a lambda may only capture effectively final locals.
        // The wait polls until the tap has started a screen and keeps that intent.
        Intent[] gallery = new Intent[1];
        AppDriver.waitUntil(() -> (gallery[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // img_data carries the pictures as a Serializable list, which the callers compare with a
        // list of URL strings.
        return (List<?>) gallery[0].getSerializableExtra("img_data");
    }

    @Test
    public void teacherWritesClassNoticeToTwoParents() throws Exception {
        // Prepares one photo for the album pick below.
        AppDriver.addPhotos(1);
        SchooolNoticeActivity list = openTile("teacher1", R.id.ll_gg);
        SchoolNoticeAddActivity add = openAdd(list);
        AppDriver.type(add.findViewById(R.id.et_1), "春游通知");
        AppDriver.type(add.findViewById(R.id.et_2), "下周三春游，请带好午餐。");
        GridView photos = (GridView) add.findViewById(R.id.gv_1);
        AppDriver.clickRow(photos, 0);
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), 1);   // 相册
        // Robolectric does not deliver the half screen's result by itself, so the result is handed
        // to the add screen here as if the half screen had returned.
        shadowOf(add).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), shadowOf(half).getResultIntent());
        AppDriver.pickPhotos(add, 1);
        // With one photo picked the grid shows two cells, so a count of 2 means the picture is in
        // place.
        AppDriver.waitUntil(() -> photos.getChildCount() == 2);
        byte[] picture = Files.readAllBytes(Paths.get(add.getFileList().get(0)));   // the copy that the app uploads
        AppDriver.tap(add.findViewById(R.id.rl_number));
        AppDriver.pickRecipients(add, "李妈妈", "赵老师");
        // The label must read 已选2人 before sending, which proves both picks were taken.
        AppDriver.waitForText(add, "已选2人");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitUntil(() -> notice("春游通知") != null);
        // The two picked recipients arrive as ids 1002 and 1003. Comparing sets ignores their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("1002", "1003")), new HashSet<>(notice("春游通知").getJSONArray("Recipients")));
        JSONObject resource = notice("春游通知").getJSONArray("Resources").getJSONObject(0);
        // The full address is UrlHost followed by Url. The server must hold exactly the bytes of
        // the local copy, and this same string must reach the parent's gallery at the end.
        String url = resource.getString("UrlHost") + resource.getString("Url");
        assertArrayEquals(picture, server.file(url));
        // Sending closes the add screen, and the teacher's list then shows the new title.
        AppDriver.waitUntil(add::isFinishing);
        AppDriver.waitForText(list, "春游通知");

        SchooolNoticeActivity parentList = openTile("parent1", R.id.ll_gg);
        AppDriver.waitForText(parentList, "春游通知");
        AppDriver.waitForText(parentList, "王老师");
        // Row 0 must be the new notice, because its gallery is expected to hold only the uploaded
        // picture's URL.
        AppDriver.clickRow((RecyclerView) parentList.findViewById(R.id.list), 0);
        assertEquals(Arrays.asList(url), galleryOf(AppDriver.next()));
    }

    @Test
    public void emptyTitleOrNoRecipientIsRefused() {
        SchoolNoticeAddActivity add = openAdd(openTile("teacher1", R.id.ll_gg));
        AppDriver.type(add.findViewById(R.id.et_2), "下周三春游，请带好午餐。");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // With a body but no recipient, the recipient check fires first and only shows a toast.
        assertEquals("请选择讨论组成员", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(add.findViewById(R.id.rl_number));
        AppDriver.pickRecipients(add, "李妈妈");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        // With a recipient but no title the screen shows 请输入标题!, so recipients are checked before
        // the title.
        AppDriver.waitForText(add, "请输入标题!");
        // The server still holds its three notices, so neither refused tap sent anything, and the
        // add screen stays open.
        assertEquals(3, server.notices().size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void parentReadsNoticeAndTeacherSeesReceipts() {
        SchooolNoticeActivity parentList = openTile("parent1", R.id.ll_gg);
        AppDriver.waitForText(parentList, SEEDED);
        AppDriver.clickRow((RecyclerView) parentList.findViewById(R.id.list), 0);
        SchooolNoticeDetailActivity read = AppDriver.next();
        AppDriver.waitForText(read, "本周五下午4点");
        // Opening the detail as parent1 adds id 1002 to the notice's ReadBy on the server.
        AppDriver.waitUntil(() -> notice(SEEDED).getJSONArray("ReadBy").contains("1002"));

        SchooolNoticeActivity teacherList = openTile("teacher1", R.id.ll_gg);
        AppDriver.waitForText(teacherList, SEEDED);
        AppDriver.clickRow((RecyclerView) teacherList.findViewById(R.id.list), 0);
        SchooolNoticeDetailActivity detail = AppDriver.next();
        AppDriver.tap(detail.findViewById(R.id.rl_number));
        SchooolNoticeDetailImgActivity receipts = AppDriver.next();
        // Of the two recipients one has read and one has not, and each grid below must show
        // exactly that one person.
        AppDriver.waitForText(receipts, "已读人数（1）人");
        AppDriver.waitForText(receipts, "未读人数（1）人");
        assertEquals("李妈妈", onlyName((GridView) receipts.findViewById(R.id.gc_gview)));
        assertEquals("赵老师", onlyName((GridView) receipts.findViewById(R.id.gc_gview2)));

        SchooolNoticeActivity again = openTile("teacher1", R.id.ll_gg);   // the author's own visit is no read
        AppDriver.waitForText(again, SEEDED);
        AppDriver.clickRow((RecyclerView) again.findViewById(R.id.list), 0);
        SchooolNoticeDetailActivity reread = AppDriver.next();
        // The count still reads 1: only parent1's earlier read is counted.
        assertEquals("1", ((TextView) reread.findViewById(R.id.tv_num)).getText().toString());
    }

    /** The name in a grid of receipts that shows one person. */
    private static String onlyName(GridView grid) {
        // Waits until the grid has laid out a child, then requires its adapter to hold exactly one
        // entry before reading that entry's name.
        AppDriver.waitUntil(() -> grid.getChildCount() > 0);
        assertEquals(1, grid.getCount());
        return ((TextView) grid.getChildAt(0).findViewById(R.id.gc_gview_text)).getText().toString();
    }

    @Test
    public void parentRemovesNoticeAndTeacherDeletesIt() {
        SchooolNoticeActivity parentList = openTile("parent1", R.id.ll_gg);
        AppDriver.waitForText(parentList, SEEDED);
        AppDriver.clickRow((RecyclerView) parentList.findViewById(R.id.list), 0);
        SchooolNoticeDetailActivity detail = AppDriver.next();
        // For a parent, the detail's img_add button removes the notice after a confirmation. The
        // server records id 1002 in DeletedBy and the parent's list drops the row.
        AppDriver.tap(detail.findViewById(R.id.img_add));
        AppDriver.confirm();
        AppDriver.waitUntil(() -> notice(SEEDED).getJSONArray("DeletedBy").contains("1002"));
        AppDriver.waitUntil(() -> !AppDriver.screen(parentList).contains(SEEDED));

        SchooolNoticeActivity teacherList = openTile("teacher1", R.id.ll_gg);
        // The notice still exists for its author, whose list must still show it.
        AppDriver.waitForText(teacherList, SEEDED);
        RecyclerView rows = (RecyclerView) teacherList.findViewById(R.id.list);
        // Waits for row 0 to be bound before long-pressing it.
        AppDriver.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        AppDriver.press(rows.findViewHolderForAdapterPosition(0).itemView);
        // A single ACTION_DOWN at (10, 10) on the popup that the long press opened is expected to
        // delete the notice. It must then leave both the server and the teacher's list.
        long now = SystemClock.uptimeMillis();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.waitUntil(() -> notice(SEEDED) == null);
        AppDriver.waitUntil(() -> !AppDriver.screen(teacherList).contains(SEEDED));
    }

    @Test
    public void schoolNoticesListAndOpenWithPicture() {
        SchoolNoticeActivity list = openTile("parent1", R.id.ll_sgg);
        AppDriver.waitForText(list, "清明节放假安排");
        AppDriver.waitForText(list, "2024年春季开学通知");
        // Row 1 is the notice the server keeps first, since opening it adds 1002 to the ReadBy of
        // notice index 0.
        AppDriver.clickRow((RecyclerView) list.findViewById(R.id.list), 1);
        SchooolNoticeDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, "学校公告");
        AppDriver.waitForText(detail, "本学期于2月26日正式开学");
        AppDriver.waitUntil(() -> server.notices().getJSONObject(0).getJSONArray("ReadBy").contains("1002"));
        // The gallery receives the picture's absolute URL as the server lists it.
        assertEquals(Arrays.asList("http://img.school.example/notice/spring_s.jpg"), galleryOf(detail));
    }
}
