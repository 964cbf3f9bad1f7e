/*
 * Drives LaunchActivity under Robolectric against StubServer and checks what each launch leaves
 * behind. Each test picks a version file, starts one or more launchers through launch(), then runs
 * the main looper with await() until the launcher opens another activity or shows a message. It
 * then checks the started Intent, the launcher's text view and the files written under the app's
 * files dir. The launched list is shared state: launch() appends controllers and destroyLaunched()
 * takes them through pause, stop and destroy. tearDown() empties that list before resetting the
 * version file and restarting the server, so the next test starts from version.json with a running
 * server.
 */
package com.g3367.mxsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LauncherRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Controllers of every launcher built by launch(), in start order; they are kept so
     * destroyLaunched() can pause, stop and destroy them, which setup() alone never does.
     */
    private final List<ActivityController<LaunchActivity>> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the version file is chosen; tearDown() starts it again because
        // serverStoppedShowsTheNetworkMessage stops it.
        StubServer.start();
        StubServer.launcherVersion("version.json");
    }

    @After
    public void tearDown() {
        // Every launcher is destroyed first, so none is still running when the version file is
        // reset for the next test.
        destroyLaunched(0);
        StubServer.launcherVersion("version.json");
        StubServer.start();
    }

    /** A device with the store app, which the update branch opens. */
    static void installStore() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // Registers the entry for a main launcher intent limited to the store's package, so a
        // package-manager query for that intent resolves to the store activity built above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
    }

    @Test
    public void checksVersionDownloadsResourcesAndOpensTheGame() throws Exception {
        // Counts the load-time reports already recorded, so the check at the end looks only at the
        // one this run adds, at index reports.
        int reports = StubServer.requests(LauncherRoutes.LOAD_TIME).size();
        Activity launcher = launch();
        Intent game = awaitStarted(launcher);

        // The game must get the DGame folder under the files dir, with a trailing slash, as its
        // preload path; the file checks below append resource paths to it directly.
        String preload = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/DGame/";
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(preload, game.getStringExtra("preloadPath"));
        // The changed files of the CDN list, taken by the first-load rules; the png of the ui atlas too.
        assertEquals("Checking game resources... 4/4", text(launcher));
        // The downloaded game.json must match the 1.0.1 copy in the stub CDN folder, compared as
        // text.
        assertEquals(new String(Files.readAllBytes(new File("stubs/launcher/cdn/mxsj/1.0.1/resource/config/game.json").toPath())),
                new String(Files.readAllBytes(new File(preload + "resource/config/game.json").toPath())));
        assertTrue(new File(preload + "resource/ui/main.png").isFile());
        assertTrue(new File(preload + "resource/heros/hero1/hero1.json").isFile());
        // A listed resource that the first load leaves out must not be written to the preload
        // folder.
        assertFalse(new File(preload + "resource/ui/loading.json").exists());
        // The report can arrive after the game intent, so the test waits for the count to grow
        // instead of reading it at once.
        await(() -> StubServer.requests(LauncherRoutes.LOAD_TIME).size() > reports);
        // The report from this first run must carry num=1 in its query.
        assertTrue(StubServer.requests(LauncherRoutes.LOAD_TIME).get(reports).contains("&num=1&"));
    }

    @Test
    public void secondRunDownloadsOnlyWhatChanged() throws Exception {
        awaitStarted(launch());
        destroyLaunched(0); // the finished launcher is destroyed; the process stays
        // The next launch sees version 1.0.2, so only files changed since 1.0.1 are counted: 1/1
        // instead of 4/4.
        StubServer.launcherVersion("version-1.0.2.json");
        Activity launcher = launch();
        Intent game = awaitStarted(launcher);

        assertEquals("Checking game resources... 1/1", text(launcher));
        assertTrue(new File(game.getStringExtra("preloadPath") + "resource/map/forest/forest.json").isFile());
    }

    @Test
    public void versionAskingForUpdateOpensTheStore() throws Exception {
        // Set before launch so the very first version request already asks for an update.
        StubServer.launcherVersion("version-update.json");
        installStore();

        Activity launcher = launch();
        Intent market = awaitStarted(launcher);

        // The store intent carries a market details URI for the game's package and must resolve to
        // the store's URL handler activity.
        assertEquals("market://details?id=com.idle.chaos", market.getDataString());
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", market.getComponent().getClassName());
        assertEquals("A new version is out: please update the game from the store.", text(launcher));
    }

    @Test
    public void serverStoppedShowsTheNetworkMessage() throws Exception {
        // With the server stopped the version request fails, and the message must show both in the
        // text view and as a toast.
        StubServer.stop();
        Activity launcher = launch();
        // The test waits on the message, not on a started activity, because a failed check opens
        // none.
        await(() -> text(launcher).startsWith("Please check"));

        assertEquals("Please check your network and try again", text(launcher));
        assertEquals("Please check your network and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherStartWhileLoadingFinishesAndTheFirstStillOpensTheGame() throws Exception {
        Activity first = launch();
        // A second launcher started while the first is still loading finishes at once; destroying
        // it (index 1 onward) must not stop the first one's load.
        Activity second = launch();
        assertTrue(second.isFinishing());
        destroyLaunched(1);

        assertEquals(MainActivity.class.getName(), awaitStarted(first).getComponent().getClassName());
        assertEquals("Checking game resources... 4/4", text(first));
    }

    private Activity launch() {
        // setup() runs create, start and resume, so the launcher starts its version check at once.
        launched.add(Robolectric.buildActivity(LaunchActivity.class).setup());
        return launched.get(launched.size() - 1).get();
    }

    /** Destroys the launchers started from the index on, as the system does once they finish. */
    private void destroyLaunched(int from) {
        while (launched.size() > from) {
            // Removing at the same index each time clears the tail of the list; from 0 it empties
            // the list.
            launched.remove(from).pause().stop().destroy();
        }
    }

    static String text(Activity launcher) {
        return ((TextView) launcher.findViewById(R.id.textView)).getText().toString();
    }

    static Intent awaitStarted(Activity launcher) {
        // peek leaves the intent queued; getNext then takes it off the shadow's queue, so a second
        // call would return the next intent.
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return shadowOf(launcher).getNextStartedActivity();
    }

    // The version answer comes on Volley's threads and the downloads on their own: the main looper
    // is run until the condition holds.
    static void await(BooleanSupplier condition) {
        // A 20 s deadline; each round runs queued main-looper tasks and sleeps 20 ms so background
        // threads can post their results.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
