/*
 * Tests the analytics path end to end against StubServer. It covers the demo's launch, login and
 * pay attempt, the rules LogUploader.zipAndUpload follows for keeping a batch or uploading it, and
 * the report of an uncaught crash. Records are posted as JSON lines holding a key and a data
 * object; each test finds its own by a unique marker. The server is started once for the class.
 * The default crash handler is put back after each test, because the crash test installs its own.
 */
package mobi.zendanix.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.math.BigInteger;
import java.util.Random;

import com.zendanix.over_seas_demo.DemoDriver;

import mobi.zendanix.integrate.crash.CrashHandler;
import mobi.zendanix.integrate.util.TjEvents;
import mobi.zendanix.tj.util.HttpUploader;
import mobi.zendanix.tj.util.LogUploader;
import stubserver.StubServer;

/**
 * The SDK's analytics as TjEvents feeds it: records appended to their file, zipped and uploaded
 * to the analytics stand-in; crash capture.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TjAnalyticsTest {
    private static final String INIT = "/api/sdk_data/init";
    private static final String CLICKS = "/api/sdk_data/clicks";
    /**
     * Ignores the outcome; the tests check zipAndUpload's return string instead.
     */
    private static final HttpUploader.UploadCallback NONE = new HttpUploader.UploadCallback() {
        public void onSuccess() {
        }

        public void onFailure() {
        }
    };
    /**
     * JUnit builds a new instance for each test, so this holds the handler as it was before that
     * test ran.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** The data of the record of the given key that holds marker, once the stand-in has it (20 s at most). */
    private static JSONObject record(String path, String key, String marker) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (String line : StubServer.requests(path)) {
                // The substring test comes first, so only candidate lines are parsed as JSON.
                if (!line.contains(marker)) continue;
                JSONObject r = new JSONObject(line);
                // The key must match too, because one marker can sit in several kinds of record,
                // as the login and click records of one account do.
                if (key.equals(r.getString("key"))) return r.getJSONObject("data");
            }
            Thread.sleep(100);
        }
        fail("no " + key + " with " + marker + " at " + path);
        return null;
    }

    private static long count(String path, String marker) {
        // Each posted line that holds the marker counts once, so a batch of two records counts 2.
        return StubServer.requests(path).stream().filter(l -> l.contains(marker)).count();
    }

    /** The demo app's start, a guest login and a payment attempt reach the analytics stand-in. */
    @Test
    public void demoLoginAndPaymentAttemptReachTheAnalyticsServer() throws Exception {
        // Counted before launch, so only this test's own init posts are searched for sdk_active.
        int actives = StubServer.requests(INIT).size();
        DemoDriver demo = DemoDriver.launch();
        String account = demo.loginAsGuest();
        demo.press("pay1");
        demo.click("confirm_pay");
        assertTrue(demo.waitToast("demo支付取消"));
        // Reset here because this class has no After hook that resets DemoDriver.
        DemoDriver.resetSingletons();

        assertTrue(StubServer.requests(INIT).subList(actives, StubServer.requests(INIT).size()).stream()
                .anyMatch(l -> l.contains("\"sdk_active\"")));
        assertEquals(account, record(INIT, "sdk_user_login", account).getString("core_account"));
        // The pay attempt's click is recorded with type 7 on the init path, and again on the
        // clicks path with page 4.
        assertEquals(7, record(INIT, "sdk_onclick", account).getInt("click_type"));
        JSONObject click = record(CLICKS, "sdk_onclick", account);
        assertEquals("4", click.getString("page"));
        assertEquals(7, click.getInt("click_type"));
    }

    @Test
    public void uploadWhenTheBatchAsksOrTheLogPasses512KB() {
        String m = "batch" + System.nanoTime(), url = "https://analytics.example" + CLICKS;
        assertEquals("record success",
                LogUploader.zipAndUpload(app, "b.txt", "b.zip", m + "-1\r\n", false, url, NONE));
        assertEquals(0, count(CLICKS, m));

        // This record takes the log past 512 KB, so both records are uploaded and b.txt is
        // deleted.
        String big = m + "-2" + "x".repeat(512 * 1024) + "\r\n";
        assertEquals("upload success",
                LogUploader.zipAndUpload(app, "b.txt", "b.zip", big, false, url, NONE));
        assertEquals(2, count(CLICKS, m));
        assertFalse(new File(app.getFilesDir(), "b.txt").exists());
    }

    @Test
    public void failedUploadIsKeptAndSentWithTheNext() {
        String m = "kept" + System.nanoTime();
        // 8*48*1024 = 393216 random bits give about 98 K hex digits. Random hex only compresses to
        // about half, so the zip stays well over 32 KB.
        String noise = new BigInteger(8 * 48 * 1024, new Random()).toString(16);
        assertEquals("upload fail", LogUploader.zipAndUpload(app, "k.txt", "k.zip", m + "-1" + noise + "\r\n",
                true, "https://offline.example" + INIT, NONE));
        assertTrue(new File(app.getFilesDir(), "k.txt").exists());
        assertTrue(new File(app.getFilesDir(), "k.zip").length() >= 32 * 1024);

        // The zip left over passes 32 KB, so even a record that only asks to be kept uploads both.
        assertEquals("upload success", LogUploader.zipAndUpload(app, "k.txt", "k.zip", m + "-2\r\n",
                false, "https://analytics.example" + INIT, NONE));
        // Both the kept record and the new one arrive, and the leftover zip is deleted once it has
        // been sent.
        assertEquals(2, count(INIT, m));
        assertFalse(new File(app.getFilesDir(), "k.zip").exists());
    }

    @Test
    public void uncaughtCrashIsRecordedAndReported() throws Exception {
        CrashHandler.getInstance().init(app); // as GameApplication.onCreate
        TjEvents.sendActiveEvent(app, 7, 9, System.currentTimeMillis(), "1.9.2"); // as the SDK's onCreate
        // parseInt throws on a thread that has no handler of its own, so the exception reaches the
        // default handler set by init.
        Thread demo = new Thread(() -> Log.e("===", Integer.parseInt("ttttttt") + "")); // the demo's sdk_log_7
        demo.start();
        // The join is bounded to 15 s, and the record is then polled for, since the report is
        // posted later.
        demo.join(15000);

        JSONObject crash = record(INIT, "sdk_wrong", "ttttttt");
        // This uncaught crash is recorded with error type 4, and its content begins with the
        // exception's toString.
        assertEquals("4", crash.getString("error_type"));
        assertTrue(crash.getString("error_content").startsWith(
                "java.lang.NumberFormatException: For input string: \"ttttttt\""));
    }
}
