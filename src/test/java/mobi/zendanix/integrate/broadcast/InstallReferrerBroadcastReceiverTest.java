/*
 * Checks that the install-referrer broadcast ends in a /log/install post to StubServer, for both
 * ways the referrer can be read. It comes either from the broadcast's referrer extra, or from
 * InstallReferrerClient once a Play Store package with a high enough version code is installed,
 * and then the client's timestamps go along. Each part tags its campaign with a fresh nanoTime
 * marker and polls for the body that holds it, so an earlier post is never taken for this one.
 */
package mobi.zendanix.integrate.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import mobi.zendanix.integrate.game.Constants;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallReferrerBroadcastReceiverTest {

    /** The /log/install body holding marker, once the stand-in has it (20 s at most). */
    private static JSONObject install(String marker) throws Exception {
        // Polls every 100 ms, since the post is made off the test thread after the broadcast
        // returns.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (String body : StubServer.requests("/log/install")) {
                if (body.contains(marker)) return new JSONObject(body);
            }
            Thread.sleep(100);
        }
        // fail throws, so the null return is never reached.
        fail("no /log/install with " + marker);
        return null;
    }

    private static void broadcast(Application app, String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Delivers the broadcast queued on the main looper before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installBroadcastReportsTheReferrerFromExtrasOrFromTheReferrerClient() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Set directly so the body can be checked to echo them as game_id and package_id.
        Constants.ZENDANIX_GAME_ID = 7;
        Constants.ZENDANIX_PACKET_ID = 9;
        String old = "o" + System.nanoTime(), fresh = "n" + System.nanoTime();

        // A Play Store older than 80837300: the referrer comes in the broadcast's extras.
        broadcast(app, "utm_source=google&utm_campaign=" + old);
        JSONObject sent = install(old);
        assertEquals("google", sent.getString("utm_source"));
        assertEquals(9, sent.getInt("package_id"));
        assertEquals(7, sent.getInt("game_id"));
        assertEquals(1, sent.getInt("platform"));
        assertEquals("1.9.2", sent.getString("sdk_version"));

        // A newer store: the referrer client is asked instead, and its timestamps go along.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // With this store version the referrer client is asked, and the extra sent next is
        // ignored, as the utm_source check shows.
        shadowOf(app.getPackageManager()).installPackage(store);
        InstallReferrerClient.setInstallReferrer("utm_source=store&utm_campaign=" + fresh);
        broadcast(app, "utm_source=ignored");
        sent = install(fresh);
        assertEquals("store", sent.getString("utm_source"));
        assertTrue(sent.getLong("referrerClickTimestampSeconds") > 0);
        assertTrue(sent.getLong("installBeginTimestampSeconds") > 0);
    }
}
