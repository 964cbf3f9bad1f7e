/*
 * Checks the demo app's start, exit and resume paths against StubServer. A launch inits the SDK
 * and shows its version. With the server stopped, init fails into a retry dialog that works once
 * the server is back. The exit dialog's buttons decide whether the activity finishes. A paid
 * Google purchase whose report failed is reported and consumed on the next resume. Tests that stop
 * the server start it again in finally, so later tests can still reach it.
 */
package com.zendanix.over_seas_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.idle.chaos.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import mobi.zendanix.integrate.game.method.GameMethod;
import stubserver.StubServer;

/** Start and init, exit and lifecycle forwarding of the demo app. */
@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    @After
    public void reset() {
        DemoDriver.resetSingletons();
    }

    @Test
    public void startInitsTheSdkAndShowsItsVersion() {
        DemoDriver demo = DemoDriver.launch();
        assertTrue(DemoDriver.toasts().contains("demo初始化成功"));
        assertEquals("海外SDK版本：1.9.2", ((TextView) demo.activity.findViewById(R.id.tv_sdk)).getText().toString());
        // The first init request carries the game id as a JSON number, not a string.
        assertTrue(StubServer.requests("/sdk/init").get(0).contains("\"game_id\":1001"));
        assertTrue(GameMethod.getInstance().isShowPrivacyDialog);
    }

    @Test
    public void failedInitOffersRetry() {
        // Stopped before opening, so the very first init request fails.
        StubServer.stop();
        DemoDriver demo;
        try {
            demo = DemoDriver.open();
            assertNotNull(demo.dialogWith("init_false_btn"));
            assertTrue(DemoDriver.toasts().contains(demo.string("network_unavailable")));
        } finally {
            // Restarted in finally so a failing assertion above does not leave the next tests
            // without a server.
            StubServer.start();
        }
        // The retry is tapped only after the server is back, so the second init succeeds and its
        // dialog closes.
        demo.click("init_false_btn");
        assertTrue(demo.waitToast("demo初始化成功"));
        assertNull(demo.dialogWith("init_false_btn"));
    }

    @Test
    public void exitDialogFinishesOnExitAndStaysOnCancel() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("exit");
        // The negative button is the cancel: it shows the cancel toast and the activity keeps
        // running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        DemoDriver.idle();
        assertTrue(DemoDriver.toasts().contains("cancel"));
        assertFalse(demo.activity.isFinishing());
        // The back key brings up the same exit dialog; its positive button finishes the activity.
        demo.activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        DemoDriver.idle();
        assertTrue(DemoDriver.toasts().contains("exit"));
        assertTrue(demo.activity.isFinishing());
    }

    /**
     * A paid purchase whose report did not reach the server is reported again when the activity
     * resumes (forwarded onResume), then consumed.
     */
    @Test
    public void resumeReportsAPurchaseLeftUnverified() throws Exception {
        DemoDriver demo = DemoDriver.launch();
        String account = demo.loginAsGuest();
        BillingClient.setNextPurchasePaid(true);
        demo.press("pay1");
        demo.tapOnly("confirm_pay"); // Google Play, the payment dialog's first row; the purchase waits on the main looper
        // Polls for up to 20 s for GameMethod's private orderInfo, the sign that the server gave
        // the order, before the server is cut off.
        long end = System.currentTimeMillis() + 20000;
        while (ReflectionHelpers.getField(GameMethod.getInstance(), "orderInfo") == null && System.currentTimeMillis() < end) Thread.sleep(10);
        StubServer.stop(); // the order is in: the purchase is reported with the server out of reach
        try {
            assertTrue(demo.waitToast("demo支付成功"));
            assertTrue(demo.waitFor(() -> !(Boolean) ReflectionHelpers.getField(GameMethod.getInstance(), "flagS"))); // the report and its retries have failed
        } finally {
            StubServer.start();
        }
        String order = StubServer.lastOrderId(account);
        // Before the resume no notify holds this order, so the later match can only come from the
        // resume.
        assertFalse(String.join(" ", StubServer.requests("/payment/google/notify")).contains(order));
        // Pausing and resuming the controller runs the lifecycle that the activity forwards to the
        // SDK.
        demo.controller.pause().resume();
        assertTrue(demo.waitFor(() -> String.join(" ", StubServer.requests("/payment/google/notify")).contains(order)
                && BillingClient.newBuilder(demo.activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty()));
    }
}
