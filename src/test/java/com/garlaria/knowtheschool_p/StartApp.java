package com.garlaria.knowtheschool_p;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: starts the school-server stand-in, launches the app through its launcher
 * intent, follows the activities it starts and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        AppDriver.grantPermissions();
        Activity activity = AppDriver.launch();
        long quiet = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < quiet) {
            AppDriver.waitUntil(() -> true);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("-> " + AppDriver.screen(activity));
                activity = AppDriver.start(next);
                quiet = System.currentTimeMillis() + 4000;
            }
            Thread.sleep(50);
        }
        System.out.println("== " + AppDriver.screen(activity));
        server.stop();
    }
}
