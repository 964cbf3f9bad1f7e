/*
 * Drives the demo app through DemoDriver and checks two pay routes and the goods list against
 * StubServer. Google Play pay refuses a quick repeat tap and a pay without role info, and succeeds
 * once a role is saved and the billing client is told the next purchase is paid. A Brivetor
 * product opens BrivetorActivity for a result, and the query it returns is shown as a toast. Each
 * test launches its own app.
 */
package com.zendanix.over_seas_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.brivetor.android.sdk.BrivetorActivity;

import mobi.zendanix.integrate.game.method.GameMethod;
import stubserver.StubServer;

/** Google Play pay and the goods list of the demo app. */
@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {

    @After
    public void reset() {
        // GameMethod and the other singletons are statics that outlive one test, so role info and
        // init state from this test would otherwise carry into the next.
        DemoDriver.resetSingletons();
    }

    @Test
    public void googlePayNeedsOneTapARoleAndAPaidPurchase() throws InterruptedException {
        DemoDriver demo = DemoDriver.launch();
        String account = demo.loginAsGuest();
        demo.press("pay1");
        // The second tap comes at once after the first, so it is refused with the overuse string
        // and only the first opens the payment dialog.
        demo.press("pay1");
        assertTrue(DemoDriver.toasts().contains(demo.string("overuse")));
        demo.click("confirm_pay"); // Google Play, the payment dialog's first row
        // No paid purchase is queued in BillingClient yet, so Google Play ends as the demo's
        // cancel toast.
        assertTrue(demo.waitToast("demo支付取消"));

        // Waits so the next press is not refused as a repeat, the way the second pay1 above was.
        Thread.sleep(3000);
        // Null role info makes the next pay stop before billing, with the keep-role message.
        GameMethod.getInstance().saveRoleInfo(demo.activity, null);
        demo.press("pay1");
        demo.click("confirm_pay");
        assertTrue(demo.waitToast("Please keep role information"));

        Thread.sleep(3000);
        demo.press("login");
        // Pressing login fills GameMethod.roleInfo, and pay waits for it before going on.
        assertTrue(demo.waitFor(() -> GameMethod.getInstance().roleInfo != null));
        BillingClient.setNextPurchasePaid(true);
        demo.press("pay1");
        demo.click("confirm_pay");
        assertTrue(demo.waitToast("demo支付成功"));
        // The order comes from the server's record for this account, so the notify check matches
        // this pay only, and an empty purchase list shows the purchase was consumed.
        String order = StubServer.lastOrderId(account);
        assertTrue(demo.waitFor(() -> String.join(" ", StubServer.requests("/payment/google/notify")).contains("\"order_id\":\"" + order + "\"")
                && BillingClient.newBuilder(demo.activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty()));
    }

    @Test
    public void brivetorProductIsPaidInThePaymentSdkAndItsStateReported() {
        DemoDriver demo = DemoDriver.launch();
        demo.loginAsGuest();
        demo.press("pay2"); // smtest5 is in the init data's Brivetor products
        assertTrue(demo.waitFor(() -> shadowOf(demo.activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadowOf(demo.activity).getNextStartedActivityForResult();
        assertEquals(BrivetorActivity.class.getName(), started.intent.getComponent().getClassName());

        // A RESULT_OK carrying a query extra is shown as "demo" followed by that query; the same
        // request answered again without the extra counts as a cancel.
        shadowOf(demo.activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("query", "transaction_id=BT1&state=pending"));
        assertTrue(demo.waitToast("demotransaction_id=BT1&state=pending"));
        shadowOf(demo.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(demo.waitToast("demo支付取消"));
    }

    @Test
    public void goodsListShowsStorePricesOfTheServersProducts() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("get_goods");
        // Each product appears as its price, then its billing point, in the server's order, and
        // the text starts with a space.
        assertTrue(demo.waitToast(" 价格:US$2.99 计费点:smtest3 价格:US$1.99 计费点:smtest5"));
    }
}
