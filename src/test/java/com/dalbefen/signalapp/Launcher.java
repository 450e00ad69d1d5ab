package com.dalbefen.signalapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android does, keeps its main looper running for -Dseconds (10 by default)
 * and prints what the screen shows. Run by the README's start command; the default test run leaves it out.
 */
public class Launcher extends AppTest {

    @Test
    public void start() throws InterruptedException {
        launch();
        startService();
        // Integer.getInteger gives 10 when -Dseconds is unset or not a number.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        while (System.currentTimeMillis() < end) {
            // Both fake looper time and real sleep pass, so delayed messages and posts from socket
            // threads both run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Signal app, user " + MainActivity.localUser.getUserId() + " (signaluser row 1, device id "
                + MainActivity.localUser.getDeviceId() + "), " + MainActivity.peers.size() + " users nearby");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its children too, so they are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, indented one space per level of depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
