/*
 * Robolectric tests that drive the demo app through DemoDriver against StubServer. They check the
 * toasts it shows, the bodies the server received, and the views of the SDK's dialogs. Each test
 * launches its own MyActivity, and the @After hook drains pending requests and clears SDK
 * singletons, so login state does not carry into the next test.
 */
package com.zendanix.over_seas_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.object.IntegrateConfig;
import stubserver.StubServer;

/** Account login and registration, guest and third-party login, and logout of the demo app. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

    @After
    public void reset() {
        // Needed after every test: the SDK's singletons and DemoDriver's static shown outlive a
        // single test.
        DemoDriver.resetSingletons();
    }


    private static long logins() {
        // Counts every login toast since the test started, so the tests below wait for the count
        // to reach 1, 2 and then 3.
        return DemoDriver.toasts().stream().filter(t -> t.startsWith("demo登录成功")).count();
    }

    @Test
    public void registerLogOutAndLogInAgainWithItsRules() {
        DemoDriver demo = DemoDriver.launch();
        demo.register();
        // The test expects the logged-in account to equal the app id that IntegrateConfig holds.
        String account = IntegrateConfig.getInstance().getAppId();
        assertEquals("demo登录成功 loginAccount = " + account + ",包号：2001", DemoDriver.toastStarting("demo登录成功"));
        // The request body is JSON text, checked by substring.
        assertTrue(DemoDriver.lastRequest("/muser/register").contains("\"login_account\":\"" + account + "\""));

        demo.press("logout");
        assertTrue(DemoDriver.toasts().contains("demo登出成功"));
        assertNotNull(demo.dialogWith("mg_login_sign_in"));
        // Back on the login dialog cancels the login: exactly one cancel toast, and the dialog is
        // gone.
        demo.back();
        assertEquals(1, DemoDriver.toasts().stream().filter("demo登录取消"::equals).count());
        assertNull(demo.dialogWith("mg_login_sign_in"));
        demo.press("login");
        // Field 0 is the account and field 1 the password, in the tree order of the last dialog
        // with fields.
        demo.type(1, "wrong");
        demo.click("mg_login_sign_in");
        assertTrue(demo.waitToast("Wrong account or password"));
        demo.type(0, "");
        demo.click("mg_login_sign_in");
        // The toast is compared with the resolved string resource, not with its name.
        assertTrue(DemoDriver.toasts().contains(demo.string("account_unable_blank")));

        demo.type(0, account);
        // Pulls the password value out of the last register body. For example,
        // {"login_account":"a","password":"p1"} gives "p1". If there is no password, the whole
        // body is typed.
        demo.type(1, DemoDriver.lastRequest("/muser/register").replaceAll(".*\"password\":\"([^\"]*)\".*", "$1"));
        // Only toasts after this index are checked, because registration already showed the same
        // login toast.
        int logins = DemoDriver.toasts().size();
        demo.click("mg_login_sign_in");
        assertTrue(demo.waitFor(() -> DemoDriver.toasts().subList(logins, DemoDriver.toasts().size())
                .contains("demo登录成功 loginAccount = " + account + ",包号：2001")));
    }

    @Test
    public void guestAccountIsMadeAtTheServerAndUsedAgain() {
        DemoDriver demo = DemoDriver.launch();
        String guest = demo.loginAsGuest();
        assertTrue(guest.startsWith("guest"));
        // The guest account is stored in the "config" preferences under the key "UN".
        assertEquals(guest, demo.activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("UN", ""));
        int toasts = DemoDriver.toasts().size();
        demo.press("login");
        // The second login shows a new login toast for the same guest account.
        assertTrue(demo.waitFor(() -> DemoDriver.toasts().subList(toasts, DemoDriver.toasts().size())
                .contains("demo登录成功 loginAccount = " + guest + ",包号：2001")));
    }

    /** The loading box shown while logging in is padded as its nine-patch background marks: 4 px on each side. */
    @Test
    public void loadingBoxIsPaddedAsItsNinePatchMarks() {
        DemoDriver demo = DemoDriver.launch();
        demo.loginAsGuest();
        ViewGroup overlay = ReflectionHelpers.getField(DefaultGameMethod.getInstance(), "loadingOverlay");
        // The box is the first child of the overlay's first child. Padding is listed left, top,
        // right, bottom.
        View box = ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
        assertEquals("4 4 4 4", box.getPaddingLeft() + " " + box.getPaddingTop() + " " + box.getPaddingRight() + " " + box.getPaddingBottom());
    }

    @Test
    public void facebookGoogleAndLineSignInsLogInAtTheServer() throws InterruptedException {
        DemoDriver demo = DemoDriver.launch();
        demo.press("login");
        demo.click("Agree");
        demo.click("Facebook");
        demo.answer(true);
        assertTrue(demo.waitFor(() -> logins() == 1));
        // The Facebook login request carries login_type 1; the Google one below carries 3.
        assertTrue(DemoDriver.lastRequest("/muser/other_login").contains("\"login_type\":1"));

        demo.press("logout");
        demo.click("Google");
        // Tapping Google right after the last login shows the overuse toast instead of a sign-in.
        assertTrue(DemoDriver.toasts().contains(demo.string("overuse")));
        // A real 3 s sleep, not looper time, passes before the next tap, which then starts the
        // sign-in.
        Thread.sleep(3000);
        demo.click("Google");
        demo.answer(true);
        assertTrue(demo.waitFor(() -> logins() == 2));
        assertTrue(DemoDriver.lastRequest("/muser/other_login").contains("\"login_type\":3"));

        demo.press("logout");
        // The count is taken first, so exactly one new /rh/verify request is expected from this
        // login.
        int lineRequests = StubServer.requests("/rh/verify").size();
        demo.click("mg_login_title");
        // The fourth icon of the account login dialog starts this sign-in.
        demo.clickIcon("mg_login_sign_in", 3);
        demo.answer(true);
        assertTrue(demo.waitFor(() -> logins() == 3));
        assertEquals(lineRequests + 1, StubServer.requests("/rh/verify").size());
    }

    /** On a 3x screen the back button of the register dialog's title bar is 20 dp, as the bar's other button. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void titleBarBackButtonIs20dpOnADenseScreen() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("login");
        demo.click("Agree");
        demo.click("mg_login_title");
        demo.click("mg_login_register");
        ImageView back = firstButton(demo.dialogWith("register").getWindow().getDecorView());
        // 60 px is 20 dp at xxhdpi's density of 3.
        assertEquals(60, back.getLayoutParams().width);
        assertEquals(60, back.getLayoutParams().height);
    }

    /** The first image button in the tree: a title bar's back button. */
    private static ImageView firstButton(View view) {
        // Depth-first, parent before children, so the first clickable ImageView in tree order is
        // returned.
        if (view instanceof ImageView && view.isClickable()) return (ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
