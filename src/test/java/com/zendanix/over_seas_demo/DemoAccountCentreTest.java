/*
 * Tests the demo app's float ball menu, account centre, email binding, password change and reset,
 * social binding and privacy notice end to end under Robolectric, against StubServer. Each test
 * gets a DemoDriver from launch() or register() and logs in. It reaches dialogs with menu(), which
 * taps the ball and then clicks an entry. Results are checked through showing(), toasts, web view
 * URLs and the requests the server recorded. Server answers arrive asynchronously, so they are
 * awaited with waitFor or toastSince, which only looks at toasts added after a count taken
 * beforehand. The SDK keeps singletons such as GameMethod and MessageManager, so reset() calls
 * DemoDriver.resetSingletons after every test.
 */
package com.zendanix.over_seas_demo;

import static com.zendanix.over_seas_demo.DemoDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

import mobi.zendanix.integrate.floatball.FloatMenuView;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.stats.MessageManager;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.view.loading.LoadingOverlay;
import stubserver.StubServer;

/** The float ball and account centre, forgotten password, and privacy policy and user agreement of the demo app. */
@RunWith(RobolectricTestRunner.class)
public class DemoAccountCentreTest {
    /**
     * The current test's driver; register() and the tests assign it, and helpers such as menu(),
     * submitCode() and toastSince() read it, so it must be set before they are called.
     */
    private DemoDriver demo;

    @After
    public void reset() {
        // Runs after failed tests too, so no singleton state carries over into the next test.
        DemoDriver.resetSingletons();
    }


    /** Registers an account through the login dialogs; returns its name and password. */
    private String[] register() throws Exception {
        demo = DemoDriver.launch();
        demo.register();
        // Reads the name and password back from the JSON body posted to the register route,
        // instead of choosing them here.
        JSONObject sent = new JSONObject(DemoDriver.lastRequest("/muser/register"));
        return new String[]{sent.getString("login_account"), sent.getString("password")};
    }

    private static FloatMenuView ball() {
        // Read from the GameMethod singleton on every call instead of being cached in the test.
        return GameMethod.getInstance().floatButton;
    }

    /** Taps the float ball, then its menu's entry. */
    private void menu(String textOrName) {
        demo.tapBall();
        demo.click(textOrName);
    }

    /** The URL last loaded by the web view of the newest dialog of that type. */
    private static WebView web(Class<? extends Dialog> type) {
        Dialog found = null;
        // found keeps being overwritten, so the last matching dialog in dialogs()' order wins; the
        // result is null when no dialog of that type exists.
        for (Dialog d : DemoDriver.dialogs()) if (type.isInstance(d)) found = d;
        return found == null ? null : viewIn(found.getWindow().getDecorView(), WebView.class);
    }

    /** The first view of that type under the view, or null. */
    private static <T extends View> T viewIn(View view, Class<T> type) {
        // Depth first, parent before children: a matching ViewGroup is returned before its
        // descendants are searched.
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = viewIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for a toast starting with the text among those shown after the first n. */
    private boolean toastSince(int n, String text) {
        // Searches only the toasts after index n, so a toast with the same text from an earlier
        // step does not count; n must not exceed the current count, or subList throws.
        return demo.waitFor(() -> DemoDriver.toasts().subList(n, DemoDriver.toasts().size()).stream().anyMatch(t -> t.startsWith(text)));
    }

    /** Types the code the server last mailed to the address and submits it. */
    private void submitCode(String email) {
        // Types the newest code the server recorded for that address into field 0 of the current
        // dialog.
        demo.type(0, StubServer.lastEmailCode(email));
        demo.click("forget_password_submit");
    }

    @Test
    public void floatBallShowsWhereInitPlacesItAndOpensGiftNoticesServiceAndAccount() throws Exception {
        demo = DemoDriver.launch();
        String account = demo.loginAsGuest();
        // After a guest login the ball must show two unread notices once the fetch answers.
        assertTrue(demo.waitFor(() -> ball().getUnreadCount() == 2));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball().getLayoutParams();
        assertTrue(ball().isShown());
        // The ball sits at the top right, 30% down the screen: on an 800 px tall display y is
        // 800*30/100 = 240, using integer division.
        assertEquals(Gravity.TOP | Gravity.RIGHT, at.gravity);
        assertEquals(demo.activity.getResources().getDisplayMetrics().heightPixels * 30 / 100, at.y);

        menu("flow_gift_title");
        WebView gift = web(mobi.zendanix.integrate.dialog.GiftDialog.class);
        assertEquals("https://api.portal.example/gift/index.html", shadowOf(gift).getLastLoadedUrl());
        // The gift page's JS interface is taken from the shadow and called through reflection, the
        // way the page's script would call it.
        Object bridge = shadowOf(gift).getJavascriptInterface("sdk_js_bridge");
        assertEquals(account, new JSONObject((String) bridge.getClass().getMethod("getUserInfo").invoke(bridge)).getString("login_account"));
        shadowOf(gift).setCanGoBack(true); // the page went on from its first one
        // goBack is called from a plain thread; the two checks below show the call is posted,
        // because nothing goes back until the main looper is idled.
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("goBack").invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(0, shadowOf(gift).getGoBackInvocations());
        DemoDriver.idle();
        assertEquals(1, shadowOf(gift).getGoBackInvocations());

        menu("flow_notice_title");
        // Counts read reports before the notice opens, so the wait below looks for a new one.
        int reads = StubServer.requests("/game_center/read").size();
        demo.click("Server maintenance");
        assertTrue(shadowOf(web(mobi.zendanix.integrate.dialog.WebDialog.class)).getLastLoadedUrl().contains("id=101"));
        // Opening notice 101 drops the unread count from 2 to 1 at once, before the server has
        // been told.
        assertEquals(1, ball().getUnreadCount());
        assertTrue(demo.waitFor(() -> StubServer.requests("/game_center/read").size() > reads));
        assertTrue(DemoDriver.lastRequest("/game_center/read").contains("\"msg_id\":\"101\""));
        // Zeroing the count means only a new fetch can set it again; getting 1 back shows the
        // server now counts notice 101 as read.
        ball().setUnreadCount(0);
        MessageManager.getInstance().fetchNotices(account);
        assertTrue(demo.waitFor(() -> ball().getUnreadCount() == 1));

        menu("service");
        assertTrue(shadowOf(web(mobi.zendanix.integrate.dialog.CustomerServiceDialog.class)).getLastLoadedUrl()
                .startsWith("https://crm.service.example/im/wap.html#/dialogue?login_account=" + account + "&"));

        menu("mg_login_account");
        Dialog accountDialog = ShadowDialog.getLatestDialog();
        assertTrue(accountDialog instanceof mobi.zendanix.integrate.dialog.AccountDialog);
        // The account dialog must show the logged-in guest's name among its texts.
        assertTrue(DemoDriver.texts(accountDialog.getWindow().getDecorView()).contains(account));

        demo.click("flow_account_logout");
        // Confirms the logout alert with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(demo.waitToast("demo登出成功"));
        // Registers a new account through the login title, the register entry and the agreement;
        // the wait then checks that the login account changed and the ball is back.
        demo.click("mg_login_title");
        demo.click("mg_login_register");
        demo.click("register");
        demo.click("Agree");
        assertTrue(demo.waitFor(() -> !account.equals(MyActivity.loginAccount) && ball().isShown()));
        menu("service");
        // The service URL must carry the new account, not the one that logged out.
        assertTrue(shadowOf(web(mobi.zendanix.integrate.dialog.CustomerServiceDialog.class)).getLastLoadedUrl()
                .startsWith("https://crm.service.example/im/wap.html#/dialogue?login_account=" + MyActivity.loginAccount + "&"));
    }

    /** The SDK's close calls for the push messages, a gift page and a notice's page close the dialogs that were opened. */
    @Test
    public void closeCallsCloseTheOpenedPushGiftAndNoticePages() {
        demo = DemoDriver.launch();
        demo.loginAsGuest();
        // A guest login must open the push messages dialog.
        assertTrue(showing("WebPagerDialog"));
        DialogUtils.closeMessagePushDialog(demo.activity);
        assertFalse(showing("WebPagerDialog"));

        menu("flow_gift_title");
        assertTrue(showing("GiftDialog"));
        DialogUtils.closeGiftDialog(demo.activity);
        assertFalse(showing("GiftDialog"));

        menu("flow_notice_title");
        demo.click("Server maintenance");
        assertTrue(showing("WebDialog"));
        DialogUtils.closeMessageNoticeDetailDialog(demo.activity);
        assertFalse(showing("WebDialog"));
        // Closing the notice detail must leave the notice list open under it.
        assertTrue(showing("NoticeDialog"));
    }

    /** The windows added over the activity (the float ball, the loading indicator, popups). */
    private List<View> windowViews() {
        // Reads the views added to the activity's window manager from its Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(demo.activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Drags the float ball from the top of the screen to y, checking where the zone to drop it shows, and lets go. */
    private void dragBallTo(int y) {
        // Touches go to the ball's first child; down at (10,10), then one move to (100,y) starts
        // the drag.
        View icon = ball().getChildAt(0);
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        DemoDriver.idle();
        // The drop zone is the added window whose texts include the hint; get() fails the test if
        // no such window was added.
        View zone = windowViews().stream().filter(v -> DemoDriver.texts(v).contains("Drop the ball here to hide it")).findFirst().get();
        // Masking drops the horizontal part of the gravity, so only the vertical part is compared
        // with BOTTOM.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) zone.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // The release happens at the point of the last move, with the same event time, so only the
        // position decides where the ball lands.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        DemoDriver.idle();
    }

    /** Dragging the ball shows the zone to drop it at the bottom of the screen: dropped at the top it docks, dropped there it hides. */
    @Test
    public void floatBallHidesWhenDroppedOnTheZoneAtTheBottom() {
        demo = DemoDriver.launch();
        demo.loginAsGuest();
        // Dropped 20 px from the top, away from the zone, the ball stays shown.
        dragBallTo(20);
        assertTrue(ball().isShown());
        // Dropped 20 px above the bottom edge, on the zone, the ball is hidden.
        dragBallTo(demo.activity.getResources().getDisplayMetrics().heightPixels - 20);
        assertFalse(ball().isShown());
    }

    /** With the server out of reach, the password check before changing the email and the notice list end with a message; Notices then opens empty. */
    @Test
    public void unreachableServerEndsThePasswordCheckAndTheNoticesWithAMessage() throws Exception {
        String[] account = register();
        menu("mg_login_account");
        demo.click("flow_binding_email_email");
        demo.type(0, account[1]);
        // Stopped only after the password is typed, so only the submit's request fails; finally
        // restarts the server for later tests even when an assertion fails.
        StubServer.stop();
        try {
            int toasts = DemoDriver.toasts().size();
            demo.click("forget_password_submit");
            assertTrue(toastSince(toasts, demo.string("network_unavailable")));
            // No loading overlay window may be left once the failure has been shown.
            assertFalse(windowViews().stream().anyMatch(v -> v instanceof LoadingOverlay));
            int before = DemoDriver.toasts().size();
            MessageManager.getInstance().fetchNotices(account[0]);
            // Only that some toast follows the failed notice fetch is checked, not its text.
            assertTrue(demo.waitFor(() -> DemoDriver.toasts().size() > before));
            DialogUtils.openMessageNoticeDialog(demo.activity, null); // Notices tapped with no list fetched
            DemoDriver.idle();
            assertTrue(showing("NoticeDialog"));
        } finally {
            StubServer.start();
        }
    }

    /** Binding Facebook to a guest, then switching account: the Facebook login comes back to the guest's account. */
    @Test
    public void guestBindsFacebookAndLogsBackInThroughIt() {
        demo = DemoDriver.launch();
        String guest = demo.loginAsGuest();
        menu("mg_login_account");
        demo.click("Bind Account");
        demo.click("Facebook");
        // Binding starts an activity for result; the test answers it with RESULT_OK and a userId
        // extra put on the same intent.
        ShadowActivity.IntentForResult started = shadowOf(demo.activity).getNextStartedActivityForResult();
        // nanoTime keeps the id unique on each run, so the server holds no earlier binding for it.
        String user = "fb" + System.nanoTime();
        shadowOf(demo.activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent.putExtra("userId", user));
        assertTrue(demo.waitToast("Account binding successded"));
        // The account dialog's text must then list the bind entry as bound.
        assertTrue(demo.waitFor(() -> DemoDriver.describe().contains("Bind Account, Bound,")));
        // The bind request must send the id as openid.
        assertTrue(DemoDriver.lastRequest("/muser/account_binding").contains("\"openid\":\"" + user + "\""));

        demo.click("flow_account_logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(demo.waitToast("demo登出成功"));
        // After logout the ball is hidden.
        assertFalse(ball().isShown());
        demo.press("login");
        demo.click("Facebook");
        started = shadowOf(demo.activity).getNextStartedActivityForResult();
        int toasts = DemoDriver.toasts().size();
        // The same userId again: the login must land on the guest account bound above, which the
        // success toast must name.
        shadowOf(demo.activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent.putExtra("userId", user));
        assertTrue(toastSince(toasts, "demo登录成功 loginAccount = " + guest + ",包号：2001"));
    }

    /** An account binds LINE; a Facebook user binds an account name (AccountBindDialog), which then logs in to it. */
    @Test
    public void accountBindsLineAndFacebookUserBindsAnAccountName() throws Exception {
        register();
        menu("mg_login_account");
        demo.click("Bind Account");
        demo.click("LINE");
        demo.answer(true);
        assertTrue(demo.waitToast("Account binding successded"));
        assertTrue(DemoDriver.lastRequest("/muser/account_binding").contains("\"bind_type\":7"));

        demo.press("logout");
        demo.click("mg_login_title");
        // The second icon of the sign-in row, at index 1, starts the Facebook login for result,
        // which is answered below with a new id.
        demo.clickIcon("mg_login_sign_in", 1);
        ShadowActivity.IntentForResult started = shadowOf(demo.activity).getNextStartedActivityForResult();
        int toasts = DemoDriver.toasts().size();
        shadowOf(demo.activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent.putExtra("userId", "fb" + System.nanoTime()));
        assertTrue(toastSince(toasts, "demo登录成功"));
        // The Facebook user's login name is read from IntegrateConfig after login; the last toast
        // must name that account, not the bound name.
        String fbAccount = mobi.zendanix.integrate.object.IntegrateConfig.getInstance().getAppId();
        menu("mg_login_account");
        demo.click("Bind Account");
        // The modulus keeps at most 8 digits after n: a nanoTime of 123456789012 gives n56789012.
        String name = "n" + System.nanoTime() % 100000000;
        demo.type(0, name);
        demo.type(1, "bound1");
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast("Account binding successded"));
        // Logs out, then signs in with the bound name and password, which must open the Facebook
        // user's account.
        demo.press("logout");
        demo.type(0, name);
        demo.type(1, "bound1");
        int logins = DemoDriver.toasts().size();
        demo.click("mg_login_sign_in");
        assertTrue(DemoDriver.toasts().toString() + DemoDriver.describe(), toastSince(logins, "demo登录成功 loginAccount = " + fbAccount + ",包号：2001"));
    }

    /** Email binding rules: an empty field, an address of the wrong form, a wrong code and a code replaced by a resend. */
    @Test
    public void emailBindingRefusesEmptyMalformedWrongAndReplacedCodes() {
        demo = DemoDriver.launch();
        demo.loginAsGuest();
        menu("mg_login_account");
        demo.click("mg_login_password");
        // For a guest, the password entry only shows a tip toast.
        assertTrue(DemoDriver.toasts().contains(demo.string("password_update_tips")));
        demo.click("flow_binding_email_email");
        // An empty submit is refused locally, so the toast is checked at once with no wait.
        demo.click("forget_password_submit");
        assertTrue(DemoDriver.toasts().contains(demo.string("please_email")));
        demo.type(0, "not-an-email");
        demo.click("forget_password_submit");
        // A malformed address gets its own message, which is awaited.
        assertTrue(demo.waitToast("Please enter a valid email"));

        String email = "g" + System.nanoTime() + "@mail.example";
        demo.type(0, email);
        demo.click("forget_password_submit");
        assertTrue(demo.waitFor(() -> showing("EmailBindingDialog")));
        demo.click("forget_password_submit");
        assertTrue(DemoDriver.toasts().contains(demo.string("forget_password_input_code_tips")));
        // Types whichever of two fixed codes differs from the mailed one, so the wrong-code answer
        // is certain.
        demo.type(0, "000000".equals(StubServer.lastEmailCode(email)) ? "111111" : "000000");
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast("Wrong verification code"));

        String first = StubServer.lastEmailCode(email);
        // Lets 60 s of main-looper time pass, running any delayed task posted for that span,
        // before the resend is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        demo.click("forget_password_send_agin");
        // Waits until the server holds a new code for the address.
        assertTrue(demo.waitFor(() -> !first.equals(StubServer.lastEmailCode(email))));
        int wrong = DemoDriver.toasts().size();
        demo.type(0, first);
        demo.click("forget_password_submit");
        // The replaced first code must now be refused; only the newest code is then accepted.
        assertTrue(toastSince(wrong, "Wrong verification code"));
        submitCode(email);
        assertTrue(demo.waitFor(() -> !showing("EmailBindingDialog")));
        assertTrue(GameMethod.getInstance().isEmailBind);
    }

    /** Password change rules, then the change: the code logs out, the old password is refused, the new one logs in. */
    @Test
    public void changePasswordChecksItsFieldsThenLogsOutAndOnlyTheNewOneWorks() throws Exception {
        String[] account = register();
        menu("mg_login_account");
        demo.click("mg_login_password");
        demo.click("forget_password_submit");
        // Fields are checked locally in order: an empty old password, then an empty new one, then
        // a confirmation that differs from the new password.
        assertTrue(DemoDriver.toasts().contains(demo.string("old_password_unable_blank")));
        demo.type(0, account[1]);
        demo.click("forget_password_submit");
        assertTrue(DemoDriver.toasts().contains(demo.string("new_password_unable_blank")));
        demo.type(1, "newpass1");
        demo.type(2, "newpass2");
        demo.click("forget_password_submit");
        assertTrue(DemoDriver.toasts().contains(demo.string("forget_password_inconsistent")));
        // The new fields now match but the old password is wrong, and the server refuses it.
        demo.type(0, "wrong-old");
        demo.type(2, "newpass1");
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast("Wrong account or password"));

        demo.type(0, account[1]);
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast(demo.string("update_password_success")));
        // A successful change logs out and closes the account dialog.
        assertTrue(demo.waitToast("demo登出成功"));
        assertFalse(showing("AccountDialog"));
        demo.type(0, account[0]);
        demo.type(1, account[1]);
        demo.click("mg_login_sign_in");
        // After the change, the old password is refused.
        assertTrue(demo.waitToast("Wrong account or password"));
        demo.type(1, "newpass1");
        int toasts = DemoDriver.toasts().size();
        demo.click("mg_login_sign_in");
        assertTrue(toastSince(toasts, "demo登录成功 loginAccount = " + account[0] + ",包号：2001"));
    }

    /** Forgotten password: the account's email gets a code; with it a new password is set, and only that one logs in. */
    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        String[] account = register();
        // The address is built from the account name, so it is unique on each run.
        String email = account[0] + "@mail.example";
        menu("mg_login_account");
        demo.click("flow_binding_email_email");
        EditText password = viewIn(DemoDriver.topDialog().getWindow().getDecorView(), EditText.class);
        // The email entry first asks for the password, in a masked field.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        demo.type(0, account[1]);
        demo.click("forget_password_submit");
        assertTrue(demo.waitFor(() -> showing("BindEmailDialog")));
        demo.type(0, email);
        demo.click("forget_password_submit");
        assertTrue(demo.waitFor(() -> showing("EmailBindingDialog")));
        submitCode(email);
        assertTrue(demo.waitFor(() -> GameMethod.getInstance().isEmailBind));

        demo.press("logout");
        demo.click("mg_login_forget_password");
        demo.type(0, email);
        demo.click("forget_password_submit");
        // Waits for both the dialog and a mailed code, since submitCode types the newest code.
        assertTrue(demo.waitFor(() -> showing("VerifyCodeDialog") && StubServer.lastEmailCode(email) != null));
        demo.type(0, "x");
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast("Wrong verification code"));
        submitCode(email);
        assertTrue(demo.waitFor(() -> showing("ResetPasswordDialog")));
        demo.type(0, "reset1");
        demo.type(1, "reset2");
        demo.click("forget_password_submit");
        assertTrue(demo.waitToast("The two passwords differ"));
        demo.type(1, "reset1");
        demo.click("forget_password_submit");
        // On success both the reset and the retrieve dialogs close.
        assertTrue(demo.waitFor(() -> !showing("ResetPasswordDialog") && !showing("RetrievePasswordDialog")));

        demo.press("login");
        demo.type(0, account[0]);
        demo.type(1, account[1]);
        demo.click("mg_login_sign_in");
        assertTrue(demo.waitToast("Wrong account or password"));
        demo.type(1, "reset1");
        int toasts = DemoDriver.toasts().size();
        demo.click("mg_login_sign_in");
        assertTrue(toastSince(toasts, "demo登录成功 loginAccount = " + account[0] + ",包号：2001"));
    }

    /**
     * The demo's activity made again (a second MyActivity): the dialogs that the same steps open
     * then belong to the new activity, not to the first one.
     */
    @Test
    public void aNewActivityOpensItsOwnDialogs() throws Exception {
        String[] account = register();
        openAccountNoticesAndService();
        // The first activity is paused and stopped but not destroyed, so it stays alive behind the
        // new one.
        demo.controller.pause().stop();
        demo = DemoDriver.open();
        // Two init success toasts in all, one for each activity, show that the new activity has
        // initialised.
        assertTrue(demo.waitFor(() -> DemoDriver.toasts().stream().filter("demo初始化成功"::equals).count() == 2));

        demo.press("logout");
        assertTrue(demo.waitFor(() -> showing("LoginDialog")));
        demo.type(0, account[0]);
        demo.type(1, account[1]);
        int toasts = DemoDriver.toasts().size();
        demo.click("mg_login_sign_in");
        assertTrue(toastSince(toasts, "demo登录成功 loginAccount = " + account[0]));
        openAccountNoticesAndService();
        // A payment started from the new activity must show its dialog too.
        demo.press("pay1");
        assertTrue(showing("PaymentDialog"));
    }

    /** Opens and closes the account dialog, its password and email dialogs, the notices and the service. */
    private void openAccountNoticesAndService() {
        menu("mg_login_account");
        assertTrue(showing("AccountDialog"));
        demo.click("mg_login_password");
        assertTrue(showing("PasswordUpdateDialog"));
        demo.back();
        demo.click("flow_binding_email_email");
        assertTrue(showing("UpdateEmailDialog"));
        demo.back();
        demo.back();
        menu("flow_notice_title");
        assertTrue(showing("NoticeDialog"));
        demo.back();
        menu("service");
        assertTrue(showing("CustomerServiceDialog"));
        demo.back();
    }

    /** Privacy notice: init asks for it; its two pages open, declining asks again, accepting is remembered. */
    @Test
    public void privacyNoticeShowsItsPagesAndRemembersAcceptance() {
        demo = DemoDriver.launch();
        demo.press("login");
        assertTrue(showing("PrivacyDialog"));
        demo.click("team_of_use");
        // The company id must end both page URLs.
        String company = "&c=" + mobi.zendanix.integrate.game.Constants.COMPANY_ID;
        assertTrue(shadowOf(web(mobi.zendanix.integrate.dialog.UserAgreementDialog.class)).getLastLoadedUrl()
                .matches("https://passport.game-sdk.example/service/agreement_v2\\?lang=\\w+" + company));
        demo.click("privacy_policy");
        assertTrue(shadowOf(web(mobi.zendanix.integrate.dialog.PrivacyPolicyDialog.class)).getLastLoadedUrl()
                .matches("https://passport.example/service/privacy_v2\\?lang=\\w+" + company));
        // Declining returns to the login choice, and the next login asks for the notice again.
        demo.click("Decline");
        assertTrue(showing("LoginChoiceDialog"));
        demo.click("mg_login_title");
        assertTrue(showing("PrivacyDialog"));
        demo.click("Agree");
        demo.click("mg_login_title");
        assertTrue(showing("LoginDialog"));
        // With acceptance remembered, pressing login again shows the login choice directly, with
        // no privacy notice.
        demo.press("login");
        assertTrue(ShadowDialog.getLatestDialog() instanceof mobi.zendanix.integrate.dialog.LoginChoiceDialog);
    }
}
