/*
 * Starts the app's launcher activity under Robolectric and follows every screen it opens. Each
 * started intent is built into its activity, the main looper is run for a while, and the visible
 * text of the window is printed, along with any dialog showing for the first time. An account
 * taken from system properties is saved first when given, so the launch can take the path of a
 * device that logged in earlier. The loop stops only when no started intent is pending and the
 * launch.seconds limit (8 by default) has passed.
 */
package com.ralreno.ymgame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.ymgame.util.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start: runs the launcher activity under Robolectric and follows the screens it opens (README step 2). */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the app the same device id on each run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
        if (System.getProperty("launch.uid") != null) {
            // a saved account, as a phone keeps it from an earlier login
            LocalStore.saveAccount(app, System.getProperty("launch.uid"), System.getProperty("launch.password", ""));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long seconds = Long.getLong("launch.seconds", 8);
        long end = System.currentTimeMillis() + seconds * 1000;
        Dialog shown = null;
        // The loop goes on past the deadline while intents are pending. Before the deadline it
        // keeps polling even with none, so screens opened later by timers are still followed.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("== " + activity.getClass().getName());
                settle();
                print(activity.getWindow().getDecorView());
            }
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // shown holds the last printed dialog, so the same dialog is not printed again on
            // later rounds.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("== dialog " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView());
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void settle() throws InterruptedException {
        // There are twenty rounds, each with 200 ms of looper time and a 50 ms real sleep. That
        // gives 4 s of scheduled main-thread work and about 1 s of wall time for background
        // threads to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        // isShown also checks ancestors, so a hidden container prunes its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
