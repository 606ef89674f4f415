/*
 * Drives the account screens of the app under Robolectric against a SchoolServer that is started
 * for each test and stopped after it, so every test begins from the seeded users. Each test taps
 * and types through AppDriver. It then polls the server's records (users, verification codes,
 * stored files, suggestions) until the app's request has landed, and reads the screen to check
 * what the app shows. Results from screens opened for a result are not delivered on their own
 * here, so choose and the crop step hand them back through receiveResult. Chooser rows are picked
 * by position, so their order matters.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password, phone binding, profile and avatar, feedback with pictures. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Tests use it both to read what the app sent and to change seeded data before the app reads
     * it.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        // Granted before any activity is built, so screens that check runtime permissions on start
        // find them held.
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        AppDriver.type(activity.findViewById(id), text);
    }

    /** The caller opened HalfActivity: taps its row and hands its result back, as the system does. */
    private static void choose(Activity caller, int row) {
        // The caller must have just started HalfActivity; otherwise next() returns another screen
        // and the cast fails.
        HalfActivity half = AppDriver.next();
        AppDriver.clickRow((ListView) half.findViewById(R.id.iv_half_screenlist), row);
        // The tap must set a result and also finish the sheet, so the result code read below is
        // final.
        assertTrue(half.isFinishing());
        // Calls the caller's onActivityResult with the sheet's own intent, its result code and its
        // data, as the system would on return.
        shadowOf(caller).receiveResult(half.getIntent(), shadowOf(half).getResultCode(), shadowOf(half).getResultIntent());
    }

    /** Taps the row of the "my" tab (the home tab's news rows reuse the id head_lin). */
    private static Activity myTab(MainActivity main, int id) {
        AppDriver.tap(main.findViewById(R.id.tab_my));
        // The tab's fragment is attached only after the tap settles, so its root is polled for
        // rather than looked up at once.
        AppDriver.waitUntil(() -> main.findViewById(R.id.setting_lay) != null);
        View my = main.findViewById(R.id.setting_lay);
        // Walks up from setting_lay to the nearest ancestor that holds the id, so the lookup stays
        // inside the "my" tab; the loop has no other exit, so the id must exist above.
        while (my.findViewById(id) == null) {
            my = (View) my.getParent();
        }
        AppDriver.tap(my.findViewById(id));
        return AppDriver.next();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.tap(login.findViewById(R.id.forget_pwd));
        ForgetPwdActivity forget = AppDriver.next();
        type(forget, R.id.edit_phone, "13800000001");
        AppDriver.tap(forget.findViewById(R.id.btn_get_mobile));
        // The server records the code it generates for each phone number; it is null until the
        // app's SMS request arrives.
        AppDriver.waitUntil(() -> server.verifyCode("13800000001") != null);
        String code = server.verifyCode("13800000001");
        // The wrong code surely differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(forget, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        AppDriver.tap(forget.findViewById(R.id.tv_add));
        AppDriver.waitForText(forget, "验证码错误");
        type(forget, R.id.edit_code, code);
        AppDriver.tap(forget.findViewById(R.id.tv_add));
        RePwdActivity reset = AppDriver.next();
        type(reset, R.id.new_pwd, "newpassword1234567");
        type(reset, R.id.re_pwd, "newpassword1234567");
        AppDriver.tap(reset.findViewById(R.id.tv_add));
        // The reset is checked only on the server, by polling the stored Password until it holds
        // the new value.
        AppDriver.waitUntil(() -> "newpassword1234567".equals(server.user("teacher1").getString("Password")));

        // A fresh login screen: the old password must now be refused and the new one accepted.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name, "teacher1");
        type(login, R.id.user_pssword, "123456");
        AppDriver.tap(login.findViewById(R.id.btn_login));
        AppDriver.waitForText(login, "用户名或密码错误");
        assertNotNull(AppDriver.signIn("teacher1", "newpassword1234567"));
    }

    @Test
    public void bindAPhoneThenChangeIt() {
        // With Mobile empty, the phone row opens the binding screen; once a phone is stored the
        // same row opens ChangeBind_MobileActivity, as the second half shows.
        server.user("parent1").put("Mobile", "");   // a user with no phone yet
        Activity info = myTab(AppDriver.signIn("parent1", "123456"), R.id.head_lin);
        AppDriver.tap(info.findViewById(R.id.bind_mobile_lin));
        Bind_MobileActivity bind = AppDriver.next();
        type(bind, R.id.edit_email, "13900000002");
        AppDriver.tap(bind.findViewById(R.id.btn_get_code));
        AppDriver.waitUntil(() -> server.verifyCode("13900000002") != null);
        type(bind, R.id.edit_email_code, server.verifyCode("13900000002"));
        AppDriver.tap(bind.findViewById(R.id.tv_add));
        AppDriver.waitUntil(() -> "13900000002".equals(server.user("parent1").getString("Mobile")));

        // the next start signs in again and brings the bound phone along
        AppDriver.launch();
        // next() picks up the MainActivity that the launch starts, and the info screen must then
        // show the phone the server holds.
        info = myTab(AppDriver.next(), R.id.head_lin);
        AppDriver.waitForText(info, "13900000002");
        AppDriver.tap(info.findViewById(R.id.bind_mobile_lin));
        ChangeBind_MobileActivity change = AppDriver.next();
        AppDriver.waitForText(change, "当前已绑定手机:13900000002");
        type(change, R.id.edit_email, "13700000002");
        AppDriver.tap(change.findViewById(R.id.btn_get_code));
        AppDriver.waitUntil(() -> server.verifyCode("13700000002") != null);
        type(change, R.id.edit_email_code, server.verifyCode("13700000002"));
        AppDriver.tap(change.findViewById(R.id.tv_add));
        AppDriver.waitUntil(() -> "13700000002".equals(server.user("parent1").getString("Mobile")));
    }

    @Test
    public void profileShowsTheUserAndSavesANewAvatarAndSex() throws Exception {
        // The photos are added before sign-in so that the album can hand back the second one.
        List<Uri> photos = AppDriver.addPhotos(2);
        Activity info = myTab(AppDriver.signIn("teacher1", "123456"), R.id.head_lin);
        AppDriver.waitForText(info, "王老师");
        AppDriver.waitForText(info, "女");
        AppDriver.waitForText(info, "teacher1");

        AppDriver.tap(info.findViewById(R.id.head_lin));
        choose(info, 1);   // 从手机相册中选
        // the album hands back the second photo; the crop screen writes its output where it was asked to
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photos.get(1)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(photos.get(1), crop.getData());
        // The test writes these bytes itself, so the upload can be compared with them byte for
        // byte.
        ContentResolver resolver = info.getContentResolver();
        byte[] photo;
        try (InputStream in = resolver.openInputStream(photos.get(1)); OutputStream out = resolver.openOutputStream(ImageUtils.cropImageUri)) {
            photo = ByteStreams.toByteArray(in);
            out.write(photo);
        }
        // Null data is enough here, because the app reads the cropped image from cropImageUri.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        // Head stays empty until the upload is stored.
        AppDriver.waitUntil(() -> server.user("teacher1").getString("Head").length() > 0);
        assertArrayEquals(photo, server.file(server.user("teacher1").getString("Head")));
        ImageView avatar = (ImageView) info.findViewById(R.id.user_head);
        // Waits until the view holds a decoded bitmap that is 50 pixels wide.
        AppDriver.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 50);

        AppDriver.tap(info.findViewById(R.id.rl_sex));
        // Row 0 is stored as Sex 1 on the server and shown as 男.
        choose(info, 0);   // 男
        AppDriver.waitUntil(() -> server.user("teacher1").getIntValue("Sex") == 1);
        AppDriver.waitForText(info, "男");
    }

    @Test
    public void feedbackWithTwoPictures() {
        AppDriver.addPhotos(3);
        SuggesstionActivity suggest = (SuggesstionActivity) myTab(AppDriver.signIn("teacher1", "123456"), R.id.suggestion_rel);
        type(suggest, R.id.suggesstion_content, "希望增加夜间模式");
        type(suggest, R.id.suggesstion_email, "wang@mail");
        MyGridView grid = (MyGridView) suggest.findViewById(R.id.my_grid_suggestion);
        // Cell 0 of the empty grid opens the picture chooser, and its row 1 leads to the photo
        // picker.
        AppDriver.clickRow(grid, 0);
        choose(suggest, 1);   // 相册
        AppDriver.pickPhotos(suggest, 2);
        // The two picked pictures and one further cell make three children.
        AppDriver.waitUntil(() -> grid.getChildCount() == 3);

        // Cell 1 is now a picture, so row 0 of the chooser previews it, and the gallery counts it
        // as picture 2 of 2.
        AppDriver.clickRow(grid, 1);
        choose(suggest, 0);   // 预览
        GallaryActivity gallery = AppDriver.next();
        AppDriver.waitForText(gallery, "2/2");

        // The first email has no domain suffix, so it must be refused before anything is sent.
        AppDriver.tap(suggest.findViewById(R.id.tv_add));
        AppDriver.waitForText(suggest, "邮箱格式不正确!");
        type(suggest, R.id.suggesstion_email, "wang@school.cn");
        AppDriver.tap(suggest.findViewById(R.id.tv_add));
        AppDriver.waitUntil(suggest::isFinishing);
        JSONObject sent = server.suggestions().get(0);
        assertEquals("希望增加夜间模式", sent.getString("Info"));
        assertEquals("wang@school.cn", sent.getString("E"));
        // ImageUrls holds the picture paths joined by commas; each must name a file the server
        // stored.
        String[] urls = sent.getString("ImageUrls").split(",");
        assertEquals(2, urls.length);
        assertNotNull(server.file(urls[0]));
        assertNotNull(server.file(urls[1]));
    }
}
