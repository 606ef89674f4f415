/*
 * Robolectric tests of short messages against a fresh SchoolServer. teacher1 composes a message
 * with recipients, text, an album picture and a recorded voice clip, and the message the server
 * stores is compared field by field. parent1 opens the seeded message, which plays its clip and
 * marks it read, and can comment on it; teacher1 then sees read counts, the comment and a
 * new-comment prompt that can be deleted without removing the comment. openMessages keeps the
 * signed-in MainActivity in the static main, which a test later reuses to reopen the box.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.view.LeafVoiceView;
import com.google.common.io.ByteStreams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Short messages with a picture and a voice clip; read receipts, comments and their prompts. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /** The seeded message: teacher1 (王老师) to parent1 (李妈妈) and teacher2 (赵老师), with a picture and a voice clip. */
    private static final String SEEDED = "明天上午开运动会，请给孩子穿运动服。";
    /**
     * Replaced in every setUp, so seeded messages such as the one at index 0 of shortMessages are
     * fresh for each test.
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

    /** Signs in and taps 短消息 on the home tab: MyMessageActivity for a teacher, MyPMessageActivity for a parent. */
    private static MainActivity main;

    /**
     * Assigns main before returning so that a test can tap lin_notification on it again later. The
     * tile appears only after sign-in, hence the wait.
     */
    private static <T extends Activity> T openMessages(String account) {
        main = AppDriver.signIn(account, "123456");
        AppDriver.waitUntil(() -> main.findViewById(R.id.lin_notification) != null);
        AppDriver.tap(main.findViewById(R.id.lin_notification));
        return AppDriver.next();
    }

    /** The teacher's 我发出的 tab, once it shows the text. */
    private static RecyclerView sentTab(MyMessageActivity box, String text) {
        AppDriver.tap(box.findViewById(R.id.my_accept_msg));
        AppDriver.waitForText(box, text);
        // Fragment index 1 is the sent tab. Its lv_data is read only after the expected text
        // shows, so the list is already filled.
        View tab = box.getSupportFragmentManager().getFragments().get(1).getView();
        return (RecyclerView) tab.findViewById(R.id.lv_data);
    }

    /** The caller opened HalfActivity: taps its row and hands its result back, as the system does. */
    private static void choose(Activity caller, int row) {
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), row);
        shadowOf(caller).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), shadowOf(half).getResultIntent());
    }

    /**
     * Down time and event time are both the current uptime, at position (10, 10) with no meta
     * state, and the event goes through dispatchTouchEvent as a finger touch would.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /**
     * Sending is refused without text. With text, a picture, a signature and a 2 s clip, the
     * stored message carries all of them, and both recipients' ids appear in SendUserIds.
     */
    @Test
    public void teacherSendsTextPhotoAndVoiceToTwoRecipients() throws Exception {
        Uri photo = AppDriver.addPhotos(1).get(0);
        MyMessageActivity box = openMessages("teacher1");
        AppDriver.tap(box.findViewById(R.id.img_add));
        MySendMsgActivity send = AppDriver.next();
        AppDriver.tap(send.findViewById(R.id.rl_1));
        AppDriver.pickRecipients(send, "李妈妈", "赵老师");
        AppDriver.waitForText(send, "2人");
        AppDriver.tap(send.findViewById(R.id.tv_add));   // no text yet: refused
        assertFalse(AppDriver.screen(send).contains("正在发送"));

        AppDriver.type(send.findViewById(R.id.edit_info), "下周一交春游回执");
        AppDriver.tap(send.findViewById(R.id.img_pic));
        choose(send, 1);   // 从手机相册中选
        // The album request is taken from send's started-for-result list so it can be answered
        // with the photo; ACTION_PICK shows that row 1 led to a pick.
        Intent album = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        AppDriver.tap(send.findViewById(R.id.rl_2));
        choose(send, 1);   // RealName + 老师
        AppDriver.waitForText(send, "王老师老师");

        // hold to record for 2 s (the recorder times the clip by the wall clock); the microphone's clip is what
        // the device's recorder writes to the file
        View voice = send.findViewById(R.id.btn_voice);
        touch(voice, MotionEvent.ACTION_DOWN);
        // AudioTime is a public String field on send holding whole seconds, so the wait ends once
        // "2" is shown while the button is held.
        AppDriver.waitUntil(() -> "2".equals(send.AudioTime));
        touch(voice, MotionEvent.ACTION_UP);
        // The recorded file at send.Audio is overwritten with known bytes so the upload can be
        // compared byte for byte with the file the server stored.
        byte[] clip = "#!AMR\nclip".getBytes("US-ASCII");
        Files.write(Paths.get(send.Audio), clip);

        AppDriver.tap(send.findViewById(R.id.tv_add));
        AppDriver.waitForText(send, "发送成功");
        AppDriver.confirm();
        AppDriver.waitUntil(send::isFinishing);
        // Index 0 is the seeded message and index 1 is the one just sent.
        JSONObject sent = server.shortMessages().getJSONObject(1);
        assertEquals("下周一交春游回执", sent.getString("Infos"));
        // Compared as sets so the order of recipients does not matter; the two ids belong to the
        // two picked accounts, and 1002 is parent1.
        assertEquals(new HashSet<>(Arrays.asList("1002", "1003")), new HashSet<>(sent.getJSONArray("SendUserIds")));
        assertEquals("王老师老师", sent.getString("SignName"));
        assertEquals(2, sent.getIntValue("AudioTime"));
        assertArrayEquals(clip, server.file(sent.getString("Audio")));
        // The photo's bytes are reread through the content resolver and must equal the uploaded
        // Image file exactly.
        try (InputStream in = send.getContentResolver().openInputStream(photo)) {
            assertArrayEquals(ByteStreams.toByteArray(in), server.file(sent.getString("Image")));
        }

        // Finishing the box and tapping the home tile again opens a new MyMessageActivity, whose
        // sent tab must list the new message.
        box.finish();
        AppDriver.tap(main.findViewById(R.id.lin_notification));
        sentTab(AppDriver.next(), "下周一交春游回执");
    }

    /**
     * A 1 s clip is recorded and then deleted through the clip view's delete control, which hides
     * the view. The message is still sent, and the server stores an empty Audio.
     */
    @Test
    public void teacherDropsARecordedClipAndSendsWithoutIt() {
        MyMessageActivity box = openMessages("teacher1");
        AppDriver.tap(box.findViewById(R.id.img_add));
        MySendMsgActivity send = AppDriver.next();
        AppDriver.tap(send.findViewById(R.id.rl_1));
        AppDriver.pickRecipients(send, "李妈妈");
        AppDriver.type(send.findViewById(R.id.edit_info), "语音录错了，不发");
        View voice = send.findViewById(R.id.btn_voice);
        touch(voice, MotionEvent.ACTION_DOWN);
        AppDriver.waitUntil(() -> "1".equals(send.AudioTime));
        touch(voice, MotionEvent.ACTION_UP);
        LeafVoiceView clip = (LeafVoiceView) send.findViewById(R.id.lv_voice_view);
        AppDriver.tap(clip.getDelteView());
        assertFalse(clip.isShown());
        AppDriver.tap(send.findViewById(R.id.tv_add));
        AppDriver.waitForText(send, "发送成功");
        JSONObject sent = server.shortMessages().getJSONObject(1);
        assertEquals("语音录错了，不发", sent.getString("Infos"));
        assertEquals("", sent.getString("Audio"));
    }

    /** The parent opens the seeded message from 短消息. */
    private static MyPMessageDetailActivity parentOpensSeeded() {
        MyPMessageActivity inbox = openMessages("parent1");
        AppDriver.waitForText(inbox, SEEDED);
        AppDriver.clickRow((RecyclerView) inbox.findViewById(R.id.rv_data), 0);
        MyPMessageDetailActivity detail = AppDriver.next();
        AppDriver.waitForText(detail, SEEDED);
        return detail;
    }

    /**
     * Opening the detail loads the picture and plays the clip, and afterwards the server lists
     * 1002 in ReadBy. teacher1's view then shows one reader and one non-reader out of the two
     * recipients.
     */
    @Test
    public void parentReadsTextPictureAndVoiceAndTeacherSeesItRead() {
        MyPMessageDetailActivity detail = parentOpensSeeded();
        ImageView picture = (ImageView) detail.findViewById(R.id.img);
        // The wait ends once the ImageView holds a BitmapDrawable, that is, once the picture has
        // been set.
        AppDriver.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        // the device's player can play the clip at its URL
        String clip = server.shortMessages().getJSONObject(0).getString("Audio");
        // ShadowMediaPlayer needs media info for a data source before it can play it; the clip's
        // URL is registered with an 8000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(8000, 0));
        LeafVoiceView voice = (LeafVoiceView) detail.findViewById(R.id.lv_voice_view);
        // The first child of the voice view is tapped to start playback, and 播放中 shows while the
        // clip plays.
        AppDriver.tap(voice.getChildAt(0));
        AppDriver.waitForText(detail, "播放中");
        assertTrue(server.shortMessages().getJSONObject(0).getJSONArray("ReadBy").contains("1002"));

        MyMessageActivity box = openMessages("teacher1");
        AppDriver.clickRow(sentTab(box, SEEDED), 0);
        MyPMessageDetailActivity teacherView = AppDriver.next();
        AppDriver.waitForText(teacherView, "已读(1)：李妈妈");
        AppDriver.waitForText(teacherView, "未读(1)：赵老师");
    }

    /**
     * An empty comment is refused with a dialog. A typed comment is posted, added to lv_comment
     * and cleared from the input, and teacher1 then sees it both on the message and as a prompt.
     */
    @Test
    public void parentCommentsAndTeacherSeesCommentAndPrompt() {
        MyPMessageDetailActivity detail = parentOpensSeeded();
        AppDriver.tap(detail.findViewById(R.id.btn_send));   // nothing typed: refused
        AppDriver.waitForText(detail, "请输入评论内容");
        AppDriver.confirm();
        EditText comment = (EditText) detail.findViewById(R.id.edt_send);
        AppDriver.type(comment, "收到，谢谢老师");
        AppDriver.tap(detail.findViewById(R.id.btn_send));
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        // The send has finished only when both hold: the list shows one comment row and the input
        // box is empty.
        AppDriver.waitUntil(() -> comments.getChildCount() == 1 && comment.length() == 0);
        AppDriver.waitForText(detail, "收到，谢谢老师");

        MyMessageActivity box = openMessages("teacher1");
        RecyclerView sent = sentTab(box, "1条新评论");
        // On the sent tab, row 1 is the message itself and row 0 above it is the new-comment
        // prompt row, which opens MyNewMsgActivity.
        AppDriver.clickRow(sent, 1);
        MyPMessageDetailActivity teacherView = AppDriver.next();
        AppDriver.waitForText(teacherView, "收到，谢谢老师");
        teacherView.finish();

        AppDriver.clickRow(sent, 0);
        MyNewMsgActivity prompts = AppDriver.next();
        AppDriver.waitForText(prompts, "收到，谢谢老师");
        AppDriver.waitForText(prompts, "李妈妈");
        RecyclerView rows = (RecyclerView) prompts.findViewById(R.id.lrecyclerview);
        // Long-pressing the first prompt row asks whether to delete it, and the confirmation
        // removes it.
        AppDriver.press(rows.findViewHolderForAdapterPosition(0).itemView);
        AppDriver.confirm();
        AppDriver.waitForText(prompts, "该评论已删除");
        // The prompt store is empty while the message's Comments still holds its one entry, so
        // deleting a prompt leaves the comment itself in place.
        assertTrue(server.prompts().isEmpty());
        assertEquals(1, server.shortMessages().getJSONObject(0).getJSONArray("Comments").size());
    }
}
