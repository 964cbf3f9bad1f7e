package com.zendanix.over_seas_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Runs the demo app and prints what its screen shows after start and after each step of
 * -Dpress (comma-separated): a main-screen button id (login, pay1, ...), "@text" to click the
 * view showing that text (or string resource name) in a dialog, "@#k" to click its k-th (from 0)
 * "<icon>" (an image button), "N=value" to type into the N-th text field (from 0) of the top
 * dialog, "ok" / "cancel" to answer a sign-in or share screen the app started, "back" for the
 * back key. Not a test: run it with
 * mvn test -Dtest=DemoRun -Dsurefire.failIfNoSpecifiedTests=false -Dpress=login,...
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    private int toastsSeen;
    private DemoDriver demo;
    private android.content.Intent lastStarted;
    private boolean ballShown;

    @Test
    public void run() {
        demo = DemoDriver.launch();
        System.out.println("== screen: " + DemoDriver.texts(demo.activity.getWindow().getDecorView()));
        report("start");
        for (String step : System.getProperty("press", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            try {
                if (step.startsWith("@#")) {
                    demo.clickIcon(Integer.parseInt(step.substring(2)));
                } else if (step.startsWith("@")) {
                    demo.click(step.substring(1));
                } else if (step.matches("\\d+=.*")) {
                    int eq = step.indexOf('=');
                    demo.type(Integer.parseInt(step.substring(0, eq)), step.substring(eq + 1));
                } else if (step.equals("ok") || step.equals("cancel")) {
                    demo.answer(step.equals("ok"));
                } else if (step.equals("back")) {
                    demo.activity.onBackPressed();
                } else {
                    demo.press(step);
                }
            } catch (RuntimeException e) {
                System.out.println("!! " + step + ": " + e);
            }
            demo.settle();
            report(step);
        }
    }

    private void report(String step) {
        System.out.println("== after " + step);
        android.content.Intent started = shadowOf(demo.activity).peekNextStartedActivity();
        if (started != null && started != lastStarted) {
            lastStarted = started;
            System.out.println("   started: " + started.getAction() + " " + (started.getData() != null ? started.getData() : started.getComponent()));
        }
        android.view.View ball = mobi.zendanix.integrate.game.DefaultGameMethod.getInstance().floatButton;
        boolean ballShown = ball != null && ball.isShown();
        if (ballShown != this.ballShown) {
            this.ballShown = ballShown;
            System.out.println("   float ball: " + (ballShown ? "shown" : "hidden"));
        }
        List<String> toasts = DemoDriver.toasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + toasts.get(toastsSeen));
        }
        for (Dialog d : DemoDriver.dialogs()) {
            System.out.println("   dialog " + d.getClass().getSimpleName() + ": " + DemoDriver.texts(d.getWindow().getDecorView()));
        }
    }
}
