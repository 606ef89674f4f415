/*
 * Checks what a start of the app opens when no one is signed in: the splash screen leading to
 * tourist mode, the upload of a saved crash log, and the tourist screens for news, services and
 * the login button. Each test launches the app through AppDriver against a SchoolServer that is
 * started before it and stopped after it.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.crash.RWCrashHandler;
import com.garlaria.knowtheschool_p.ui.tourst.TourstActivity;
import com.garlaria.knowtheschool_p.ui.tourst.TourstCloudeActivity;
import com.garlaria.knowtheschool_p.ui.tourst.TourstYiZhiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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

    @Test
    public void firstStartOpensTouristModeWithNewsAndServices() {
        // launch returns the splash screen, which moves on to tourist mode when there is no saved
        // login.
        assertTrue(AppDriver.launch() instanceof SplashActivity);
        TourstActivity tourist = AppDriver.next();
        AppDriver.waitForText(tourist, "春季开学安全提示");
        // The tourist home shows public news only, so the signed-in home's headline must not
        // appear.
        assertFalse(AppDriver.screen(tourist).contains("示例实验小学举行开学典礼"));
        AppDriver.tap(tourist.findViewById(R.id.tab_square));
        AppDriver.waitForText(tourist, "益智读物");
    }

    @Test
    public void startUploadsAndDeletesTheCrashLog() throws Exception {
        // The log is written under the crash handler's global path before launch, so the start
        // finds it.
        File log = new File(RWCrashHandler.getGlobalpath() + "crash-garlaria_p.log");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.IllegalStateException: boom\n");
        }
        AppDriver.launch();
        assertTrue(AppDriver.next() instanceof TourstActivity);
        // The start sends the log's text to the server as a suggestion and then deletes the file.
        // The assertion expects the text without its trailing newline.
        assertEquals("java.lang.IllegalStateException: boom", server.suggestions().get(0).getString("Info"));
        assertFalse(log.exists());
    }

    @Test
    public void touristOpensNewsServicesAndLogin() {
        AppDriver.launch();
        TourstActivity tourist = AppDriver.next();
        RecyclerView news = (RecyclerView) tourist.findViewById(R.id.recyle_view);
        AppDriver.clickRow(news, 1);
        NewsDetailActivity detail = AppDriver.next();
        // Row 1 opens the detail page of the news item with Id 2, with the uid parameter appended.
        assertTrue(AppDriver.loadedUrl(detail).startsWith("http://api.school.example/News/Detail?Id=2&uid="));

        AppDriver.tap(tourist.findViewById(R.id.tab_square));
        AppDriver.waitForText(tourist, "益智读物");
        GridView tiles = (GridView) tourist.findViewById(R.id.gv_data);
        // Tile 1 opens the cloud page and tile 2 the reading page, and each loads its service URL.
        AppDriver.clickRow(tiles, 1);
        Activity cloud = AppDriver.next();
        assertTrue(cloud instanceof TourstCloudeActivity);
        assertTrue(AppDriver.loadedUrl(cloud).startsWith("http://service.example/cloud?uid="));
        AppDriver.clickRow(tiles, 2);
        Activity read = AppDriver.next();
        assertTrue(read instanceof TourstYiZhiActivity);
        assertTrue(AppDriver.loadedUrl(read).startsWith("http://service.example/read"));

        AppDriver.tap(tourist.findViewById(R.id.tab_home));
        // The login button sits in the home list's first row. Tapping it opens the login screen
        // and finishes tourist mode.
        AppDriver.tap(news.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_login));
        assertTrue(AppDriver.next() instanceof LoginActivity);
        assertTrue(tourist.isFinishing());
    }
}
