/*
 * Steps the demo app by hand from the command line. After launch it goes through the
 * comma-separated steps and maps each one to a DemoDriver action by its prefix. It then settles
 * the app, prints the moves the driver followed, and report() prints only what changed since the
 * last step. The fields carry that memory between reports: how many toasts were printed, the last
 * started intent, and whether the float ball was up. A step that throws is printed and the run
 * goes on, so one bad step does not end the session.
 */
package com.zendanix.over_seas_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the demo app and prints what its screen shows after start and after each step of
 * -Dpress (comma-separated): a main-screen button id (login, pay1, ...), "@text" to tap the
 * view showing that text (or string resource name) in the top window holding it, "@#k" to tap the
 * k-th (from 0) "<icon>" (an image button) of the top window, "ball" to tap the float ball,
 * "N=value" to type into the N-th text field (from 0) of the top dialog, "ok" / "cancel" to answer
 * a sign-in or share screen the app started ("ok=a|b" chooses those friends on a friends request
 * screen), "back" for the back key, "home" / "return" to send the app to the background and back,
 * "referrer=query" for the store's install broadcast. The server stand-in prints each request and
 * mail; an exception a step throws goes to the thread's uncaught-exception handler. Not a test:
 * run it with mvn test -Dtest=DemoRun -Dsurefire.failIfNoSpecifiedTests=false -Dpress=login,...
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DemoRun {
    /**
     * Index into DemoDriver.toasts() of the first toast not yet printed; report() moves it
     * forward, so each toast is printed once.
     */
    private int toastsSeen;
    private DemoDriver demo;
    /**
     * The started intent printed last, compared by identity so a peeked intent still in the queue
     * is not printed again at every report.
     */
    private Intent lastStarted;
    /**
     * Float ball visibility at the last report; a line is printed only when it flips.
     */
    private boolean ballShown;

    @Test
    public void run() {
        System.setProperty("stubserver.print", "true");
        System.out.println("== start");
        demo = DemoDriver.launch();
        System.out.println("   screen: " + DemoDriver.texts(demo.activity.getWindow().getDecorView()));
        report();
        // With no -Dpress the split gives one blank step, which the next line skips, so only the
        // start screen is reported.
        for (String step : System.getProperty("press", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's taps come a second apart
            System.out.println("== " + step);
            try {
                // "@#" is tested before "@" because every "@#" step also starts with "@" and would
                // otherwise be taken as a text tap.
                if (step.startsWith("@#")) {
                    demo.clickIcon(Integer.parseInt(step.substring(2)));
                } else if (step.startsWith("@")) {
                    demo.click(step.substring(1));
                } else if (step.matches("\\d+=.*")) {
                    // Splits at the first '=', so the value may itself hold '=': "2=a=b" types
                    // "a=b" into field 2.
                    int eq = step.indexOf('=');
                    demo.type(Integer.parseInt(step.substring(0, eq)), step.substring(eq + 1));
                } else if (step.equals("ok") || step.equals("cancel")) {
                    demo.answer(step.equals("ok"));
                } else if (step.startsWith("ok=")) {
                    // The bar is escaped because split takes a regex; "ok=a|b" chooses friends a
                    // and b.
                    demo.answer(true, Arrays.asList(step.substring(3).split("\\|")));
                } else if (step.startsWith("referrer=")) {
                    // substring(9) drops the "referrer=" prefix, and the rest goes as the referrer
                    // extra of an install broadcast aimed at the app's own package.
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                            .setPackage(demo.activity.getPackageName()).putExtra("referrer", step.substring(9)));
                } else if (step.equals("ball")) {
                    demo.tapBall();
                } else if (step.equals("back")) {
                    demo.back();
                } else if (step.equals("home")) {
                    System.out.println("   " + demo.home());
                } else if (step.equals("return")) {
                    System.out.println("   " + demo.comeBack());
                } else {
                    // Anything not matched above is taken as a main-screen button id.
                    demo.press(step);
                }
            } catch (RuntimeException e) {
                // Only an app crash goes to the default handler, as it would on a device. A driver
                // failure, or any exception when no handler is set, is only printed.
                if (fromApp(e) && Thread.getDefaultUncaughtExceptionHandler() != null) {
                    System.out.println("!! " + step + ": " + e + ", handed to the uncaught-exception handler");
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } else {
                    System.out.println("!! " + step + ": " + e);
                }
            }
            // Runs whether or not the step threw, so whatever the step started still shows in the
            // report.
            demo.settle();
            for (String move : demo.follow()) System.out.println("   " + move);
            report();
        }
    }

    /** True for an exception thrown while the app handled a step (a crash), not by a step that found nothing. */
    private static boolean fromApp(Throwable e) {
        // The first frame outside the JDK is where the throw came from. If it is in DemoDriver,
        // DemoRun or Robolectric, the step itself failed; any other class is app code. For
        // example, a NumberFormatException whose first non-JDK frame is in the demo activity
        // counts as a crash.
        for (StackTraceElement frame : e.getStackTrace()) {
            String c = frame.getClassName();
            if (c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.")) continue;
            return !c.startsWith(DemoDriver.class.getName()) && !c.startsWith(DemoRun.class.getName()) && !c.startsWith("org.robolectric.");
        }
        // An exception with only JDK frames, or none at all, is not counted as a crash.
        return false;
    }

    /** A dialog's class, or for a dialog fragment's dialog the fragment's. */
    private String name(Dialog d) {
        // Only a FragmentActivity can hold dialog fragments; for any other top window the dialog's
        // own class is named.
        if (demo.top() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) demo.top()).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d) return f.getClass().getSimpleName();
            }
        }
        return d.getClass().getSimpleName();
    }

    private void report() {
        // The main activity's screen is printed once at start; at each step only another activity
        // on top of it is printed.
        if (demo.top() != demo.activity) {
            System.out.println("   screen " + demo.top().getClass().getSimpleName() + ": " + DemoDriver.texts(demo.top().getWindow().getDecorView()));
        }
        // A peek leaves the intent queued, so the same object comes back on later reports; the
        // identity check against lastStarted keeps it to one line.
        Intent started = shadowOf(demo.activity).peekNextStartedActivity();
        if (started != null && started != lastStarted) {
            lastStarted = started;
            // An intent with data shows its URI; otherwise it shows its component.
            System.out.println("   started: " + started.getAction() + " " + (started.getData() != null ? started.getData() : started.getComponent()));
        }
        // The local holds the current state and this.ballShown the state last printed.
        boolean ballShown = demo.ball() != null;
        if (ballShown != this.ballShown) {
            this.ballShown = ballShown;
            System.out.println("   float ball: " + (ballShown ? "shown" : "hidden"));
        }
        // While the menu is open its texts are printed at every report, not only when it changes.
        if (demo.ballMenuOpen()) System.out.println("   float ball menu: " + DemoDriver.texts(demo.ball()));
        List<String> toasts = DemoDriver.toasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("   toast: " + toasts.get(toastsSeen));
        }
        // Every open dialog is listed at every report, so a dialog that stays up is printed again
        // after each step.
        for (Dialog d : DemoDriver.dialogs()) {
            System.out.println("   dialog " + name(d) + ": " + DemoDriver.texts(d.getWindow().getDecorView()));
        }
    }
}
