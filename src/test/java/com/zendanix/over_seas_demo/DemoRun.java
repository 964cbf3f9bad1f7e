package com.zendanix.over_seas_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Runs the demo app and prints what its screen shows after start and after each step of
 * -Dpress (comma-separated): a main-screen button id (login, pay1, ...), "@text" to click the
 * view showing that text (or string resource name) in a dialog, "N=value" to type into the N-th
 * text field (from 0) of the top dialog. Not a test: run it with
 * mvn test -Dtest=DemoRun -Dsurefire.failIfNoSpecifiedTests=false -Dpress=login,...
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    private int toastsSeen;

    @Test
    public void run() {
        DemoDriver demo = DemoDriver.launch();
        System.out.println("== screen: " + DemoDriver.texts(demo.activity.getWindow().getDecorView()));
        report("start");
        for (String step : System.getProperty("press", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            try {
                if (step.startsWith("@")) {
                    demo.click(step.substring(1));
                } else if (step.matches("\\d+=.*")) {
                    int eq = step.indexOf('=');
                    demo.type(Integer.parseInt(step.substring(0, eq)), step.substring(eq + 1));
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
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        for (Dialog d : DemoDriver.dialogs()) {
            System.out.println("   dialog " + d.getClass().getSimpleName() + ": " + DemoDriver.texts(d.getWindow().getDecorView()));
        }
    }
}
