/*
 * Runs the launcher once under Robolectric and prints what it shows, with no assertions. It
 * prepares StubServer from system properties and registers lifecycle callbacks that hook a text
 * watcher onto the text view of every created activity. It then builds LaunchActivity and spins
 * the main looper until the launcher starts another activity or its text has been unchanged for 5
 * s. If the game is started, it builds MainActivity with that intent, prints the text of its first
 * content view and lists every file under the preload path.
 */
package com.g3367.mxsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubserver.LauncherRoutes;
import stubserver.StubServer;

/**
 * Starts the launcher in Robolectric against the server stand-in and prints its progress texts and
 * the activity it ends on (README). -Dlauncher.version=version-update.json serves another version
 * file of stubs/launcher; -Dlauncher.server=off runs with the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        StubServer.start();
        // Defaults to version.json, the same file LaunchActivityTest starts from.
        StubServer.launcherVersion(System.getProperty("launcher.version", "version.json"));
        if ("off".equals(System.getProperty("launcher.server"))) StubServer.stop();
        // The store is always installed, so a version that asks for an update can open it.
        LaunchActivityTest.installStore();

        // Prints each new text of the launcher's text view, from its creation on.
        String[] last = {""};
        // One-element arrays let the anonymous callbacks update these values, since inner classes
        // can only capture effectively final locals; changed holds the time of the last text
        // change.
        long[] changed = {System.currentTimeMillis()};
        // Registered before the launcher is built, so onActivityPostCreated also fires for the
        // launcher and its first text is printed.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostCreated(Activity activity, Bundle state) {
                TextView text = activity.findViewById(R.id.textView);
                // Activities without that view id get no watcher.
                if (text == null) return;
                text.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        // Only a text that differs from the last one printed is printed, but every
                        // change, even one that sets the same text again, resets the idle timer.
                        if (!last[0].equals(s.toString())) System.out.println("[launcher] " + s);
                        last[0] = s.toString();
                        changed[0] = System.currentTimeMillis();
                    }
                });
                // Prints the text set during creation, which the watcher added afterwards never
                // saw.
                System.out.println("[launcher] " + text.getText());
                last[0] = text.getText().toString();
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView text = launcher.findViewById(R.id.textView);
        // Runs until it opens another activity, or until the text has stayed the same for 5 s.
        while (shadowOf(launcher).peekNextStartedActivity() == null && System.currentTimeMillis() - changed[0] < 5000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // getNext removes the intent; null means the loop ended on the 5 s idle rule.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            System.out.println("[launcher] stays on LaunchActivity: " + text.getText());
            return;
        }
        System.out.println("[launcher] ends on " + next.getComponent().getClassName()
                + (next.getData() != null ? " " + next.getData() : ""));
        if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // The game is built with the launcher's own intent, so it reads the same preloadPath
            // extra.
            Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // The first child of the content frame is cast to TextView, so the cast fails if the
            // game shows another kind of view there.
            TextView shown = (TextView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("[game] MainActivity shows " + shown.getText());
            Path preload = Paths.get(next.getStringExtra("preloadPath"));
            // try-with-resources closes the walk's stream; each path is printed relative to the
            // preload folder.
            try (Stream<Path> files = Files.walk(preload)) {
                files.filter(Files::isRegularFile).forEach(f -> System.out.println("[game]   " + preload.relativize(f)));
            }
        }
    }
}
