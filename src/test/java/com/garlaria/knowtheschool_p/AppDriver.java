package com.garlaria.knowtheschool_p;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.ChoiceGroupNumberActivity;
import com.garlaria.knowtheschool_p.ui.LoginActivity;
import com.garlaria.knowtheschool_p.ui.MainActivity;
import com.hyphenate.EMCallBack;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in Robolectric as a user would: starts activities, lets the network replies of the
 * school-server stand-in arrive, follows the activities that the app starts and reads the screen.
 */
public class AppDriver {

    /** Grants what the manifest asks for, as the user would on the device. */
    public static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * Puts n new photos (PNG, each of its own size and colour) into the device's media store (Robolectric's
     * MediaStore provider) in DCIM/Camera, as the camera app would, and returns their content Uris.
     */
    public static List<Uri> addPhotos(int n) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<Uri> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int k = i + 1;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + k + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            BufferedImage image = new BufferedImage(30 + 10 * k, 20 + 10 * k, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(40 * k % 256, 90, 200));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            try (OutputStream out = resolver.openOutputStream(uri)) {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            added.add(uri);
        }
        return added;
    }

    /**
     * After the app started the photo picker (TestPicActivity): opens the first album, ticks its first
     * count photos, taps 完成 and returns to the caller (which then restarts, as on the device).
     */
    public static void pickPhotos(Activity caller, int count) {
        Activity albums = next();
        clickRow((AdapterView<?>) albums.findViewById(R.id.gridview), 0);
        Activity grid = next();
        for (int i = 0; i < count; i++) {
            clickRow((AdapterView<?>) grid.findViewById(R.id.gridview), i);
        }
        tap(grid.findViewById(R.id.tv_add));
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(caller);
    }

    /** Starts the launcher activity the way the host does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity with its intent carried through a Parcel, as the system carries it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(carried.getComponent().getClassName());
            return (T) Robolectric.buildActivity(cls, carried).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts and starts it. */
    public static <T extends Activity> T next() {
        final Intent[] next = new Intent[1];
        // an intent without a component goes to another app (album, camera, dialler): the host's part
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return start(next[0]);
    }

    /** Signs in through LoginActivity as the user does and returns the MainActivity it opens. */
    public static MainActivity signIn(String account, String password) {
        if (DemoHelper.getInstance().isLoggedIn()) {
            // another user's phone: the one signed in before signs out first
            DemoHelper.getInstance().logout(false, new EMCallBack() {
                public void onSuccess() {
                }

                public void onError(int code, String message) {
                }

                public void onProgress(int progress, String status) {
                }
            });
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.user_name), account);
        type(login.findViewById(R.id.user_pssword), password);
        tap(login.findViewById(R.id.btn_login));
        return next();
    }

    /**
     * The caller has just opened the recipient picker (ChoiceGroupNumberActivity) for a result: in it, opens the
     * group and ticks the contact of each name (its first row of that name), confirms, and hands the picker's
     * result back to the caller as the host does.
     */
    public static ChoiceGroupNumberActivity pickRecipients(Activity caller, String... names) {
        final Intent[] request = new Intent[1];
        waitUntil(() -> (request[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ChoiceGroupNumberActivity picker = start(request[0]);
        tickContacts(picker, names);
        tap(picker.findViewById(R.id.tv_add));
        shadowOf(caller).receiveResult(request[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * In a screen with the address book's contact list (user_address_expand: ChoiceGroupNumberActivity,
     * CreateGroupActivity), opens the group and ticks the contact of each name (its first row of that name).
     */
    public static void tickContacts(Activity picker, String... names) {
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.user_address_expand);
        ExpandableListAdapter book = groups.getExpandableListAdapter();
        waitUntil(() -> book.getGroupCount() > 0);
        for (String name : names) {
            int[] found = null;
            for (int g = 0; found == null && g < book.getGroupCount(); g++) {
                for (int c = 0; found == null && c < book.getChildrenCount(g); c++) {
                    if (name.equals(((UsersList) book.getChild(g, c)).getRealName())) {
                        found = new int[]{g, c};
                    }
                }
            }
            if (found == null) {
                throw new AssertionError("no contact " + name + " in " + screen(picker));
            }
            groups.expandGroup(found[0]);
            int row = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(found[0], found[1]));
            groups.setSelection(row);
            waitUntil(() -> row >= groups.getFirstVisiblePosition() && row <= groups.getLastVisiblePosition());
            reach(groups.getChildAt(row - groups.getFirstVisiblePosition()));
            groups.performItemClick(groups.getChildAt(row - groups.getFirstVisiblePosition()), row, groups.getItemIdAtPosition(row));
        }
    }

    private static long lastTap;

    /**
     * Taps a view as a finger does: it must show, have a size and, once its scrolling parents scroll to it as
     * the user would, lie within its window. xUtils drops a tap within 300 ms of the last one, as a double tap.
     */
    public static void tap(View view) {
        reach(view);
        try {
            Thread.sleep(Math.max(0, lastTap + 310 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap = System.currentTimeMillis();
        view.performClick();
    }

    /** Types into a field as a user does after tapping it: the field must be reachable as for a tap. */
    public static void type(View field, CharSequence text) {
        reach(field);
        ((EditText) field).setText(text);
    }

    /** Presses and holds a view (a long click) as a finger does. */
    public static void press(View view) {
        reach(view);
        view.performLongClick();
    }

    /** Waits until the view can be seen and touched, scrolling to it as the user would; fails if it never can. */
    private static void reach(View view) {
        Rect seen = new Rect();
        try {
            waitUntil(() -> {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                View window = view.getRootView();
                return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                        && seen.intersect(0, 0, window.getWidth(), window.getHeight());
            });
        } catch (AssertionError e) {
            throw new AssertionError("cannot be tapped: " + view + " " + view.getWidth() + "x" + view.getHeight()
                    + " at " + seen + " in a window of " + view.getRootView().getWidth() + "x" + view.getRootView().getHeight());
        }
    }

    /** Presses the confirm button of the alert dialog on top. */
    public static void confirm() {
        int button = cn.pedant.SweetAlert.R.id.confirm_button;
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** Taps the row at the position once the list shows it. */
    public static void clickRow(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    public static void clickRow(AdapterView<?> list, int position) {
        waitUntil(() -> list.getChildCount() > position);
        reach(list.getChildAt(position));
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The URL that the activity's web view (id webview) loaded last. */
    public static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Waits until a visible text of the activity (or of its dialog) contains the given one. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitUntil(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity), e);
        }
    }

    /** The activity's name and its visible texts, then those of the dialog on top. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return activity.getClass().getSimpleName() + " " + texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Signs in, opens a tab and returns the view of that tab's fragment with the id. */
    public static View tabView(String account, int tab, Class<? extends Fragment> fragment, int id) {
        MainActivity main = signIn(account, "123456");
        tap(main.findViewById(tab));
        View[] found = new View[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
