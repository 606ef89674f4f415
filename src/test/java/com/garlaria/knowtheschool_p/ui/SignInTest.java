/*
 * Checks signing in, staying signed in and signing out against a SchoolServer started for each
 * test. After each step it reads the saved session through Cookie's shared preferences (UserId,
 * LogType, StudentId, login_state), so the tests depend on the keys the app writes there. Besides
 * the plain sign-in, the tests cover refused logins, relaunch with a saved login, the tabs and QR
 * code of the account page, switching to the parent identity, changing the password, and logging
 * out.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.tourst.TourstActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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

    /**
     * Builds a fresh login screen each time, run through create, start and resume by setup(). It
     * types both fields, taps the button and returns the screen so the caller can wait for its
     * message.
     */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.type(login.findViewById(R.id.user_name), account);
        AppDriver.type(login.findViewById(R.id.user_pssword), password);
        AppDriver.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void signInReachesTheHomeTab() {
        MainActivity main = AppDriver.signIn("teacher1", "123456");
        AppDriver.waitForText(main, "示例实验小学举行开学典礼");
        // The signed-in user's id is saved under UserId in the shared preferences.
        assertEquals("1001", new Cookie(main).getShare().getString("UserId", ""));
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        LoginActivity login = typeLogin("teacher1", "654321");
        // The three calls show the message for a wrong password, an empty password and an empty
        // account in turn. The final line checks that none of them started another screen.
        AppDriver.waitForText(login, "用户名或密码错误");
        login = typeLogin("teacher1", "");
        AppDriver.waitForText(login, "请输入密码!");
        login = typeLogin("", "123456");
        AppDriver.waitForText(login, "请输入用户名!");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void savedLoginSignsInAgainAtStart() {
        AppDriver.signIn("parent1", "123456");
        // Relaunching with parent1's saved login goes straight to the main screen.
        AppDriver.launch();
        MainActivity main = AppDriver.next();
        // parent1's saved session holds LogType 3 and StudentId 2001.
        assertEquals(3, new Cookie(main).getShare().getInt("LogType", 0));
        assertEquals("2001", new Cookie(main).getShare().getString("StudentId", ""));
    }

    @Test
    public void eachTabShows() throws Exception {
        MainActivity main = AppDriver.signIn("teacher1", "123456");
        AppDriver.tap(main.findViewById(R.id.tab_square));
        AppDriver.waitForText(main, "基础教育");
        AppDriver.tap(main.findViewById(R.id.tab_message));
        AppDriver.waitUntil(() -> main.findViewById(R.id.tab_message) != null);
        AppDriver.tap(main.findViewById(R.id.tab_my));
        AppDriver.waitForText(main, "账号:teacher1");
        AppDriver.waitForText(main, "王老师");
        // Reads the QR bitmap shown on the account page.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_zxing)).getDrawable()).getBitmap();
        // getPixels fills the array row by row, with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects. ZXing then binarizes the image and decodes it.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // The QR code holds the user id, the same 1001 that was saved as UserId at sign-in.
        assertEquals("1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void switchIdentityReopensMainAsTheOtherIdentity() {
        // teacher2 can also act as a parent: the role list offers 家长, and row 1 is picked.
        MainActivity main = AppDriver.signIn("teacher2", "123456");
        AppDriver.tap(main.findViewById(R.id.tab_my));
        AppDriver.waitUntil(() -> main.findViewById(R.id.get_hole) != null);
        AppDriver.tap(main.findViewById(R.id.get_hole));
        RoleActivity role = AppDriver.next();
        ListView roles = (ListView) role.findViewById(R.id.role_list);
        AppDriver.waitForText(role, "家长");
        AppDriver.clickRow(roles, 1);
        AppDriver.tap(role.findViewById(R.id.tv_add));
        AppDriver.confirm();
        MainActivity again = AppDriver.next();
        Cookie cookie = new Cookie(again);
        // After confirming, the reopened main screen saves the same LogType as parent1's login,
        // and StudentId 2002.
        assertEquals(3, cookie.getShare().getInt("LogType", 0));
        assertEquals("2002", cookie.getShare().getString("StudentId", ""));
    }

    @Test
    public void changePasswordFromSettings() {
        MainActivity main = AppDriver.signIn("teacher1", "123456");
        AppDriver.tap(main.findViewById(R.id.tab_my));
        AppDriver.waitUntil(() -> main.findViewById(R.id.setting_lay) != null);
        AppDriver.tap(main.findViewById(R.id.setting_lay));
        SettingActivity setting = AppDriver.next();
        AppDriver.tap(setting.findViewById(R.id.setting_pwd));
        ModityPwdActivity modify = AppDriver.next();
        AppDriver.type(modify.findViewById(R.id.edit_old_pwd), "123456");
        AppDriver.type(modify.findViewById(R.id.edit_new_pwd), "abcdef");
        AppDriver.type(modify.findViewById(R.id.edit_re_pwd), "abcdef");
        AppDriver.tap(modify.findViewById(R.id.tv_add));
        AppDriver.waitForText(modify, "密码修改成功");
        // The server now stores the new password.
        assertEquals("abcdef", server.user("teacher1").getString("Password"));
        AppDriver.launch();   // the next start signs in with the new password
        assertTrue(AppDriver.next() instanceof MainActivity);
        // The old password is refused from now on.
        LoginActivity login = typeLogin("teacher1", "123456");
        AppDriver.waitForText(login, "用户名或密码错误");
    }

    @Test
    public void logoutReturnsToTouristModeForGood() {
        MainActivity main = AppDriver.signIn("teacher1", "123456");
        AppDriver.tap(main.findViewById(R.id.tab_my));
        AppDriver.waitUntil(() -> main.findViewById(R.id.setting_lay) != null);
        AppDriver.tap(main.findViewById(R.id.setting_lay));
        SettingActivity setting = AppDriver.next();
        AppDriver.tap(setting.findViewById(R.id.setting_logout));
        Activity tourist = AppDriver.next();
        assertTrue(tourist instanceof TourstActivity);
        // Logging out also finishes the main screen.
        assertTrue(main.isFinishing());
        AppDriver.launch();
        // A later start opens tourist mode again instead of signing in.
        assertTrue(AppDriver.next() instanceof TourstActivity);
        // The default is true, so this passes only if login_state was written as false.
        assertFalse(new Cookie(tourist).getShare().getBoolean("login_state", true));
    }
}
