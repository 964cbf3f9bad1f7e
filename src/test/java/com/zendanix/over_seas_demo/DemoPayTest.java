package com.zendanix.over_seas_demo;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.zendanix.integrate.game.method.GameMethod;
import stubserver.StubServer;

/** Jobs 6 (Google Play pay) and 9 (goods list) of the demo app. */
@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {

    @After
    public void reset() {
        DemoDriver.resetSingletons();
    }

    @Test
    public void googlePayNeedsOneTapARoleAndAPaidPurchase() throws InterruptedException {
        DemoDriver demo = DemoDriver.launch();
        String account = demo.loginAsGuest();
        demo.press("pay1");
        demo.press("pay1");
        assertTrue(DemoDriver.toasts().contains(demo.string("overuse")));
        assertTrue(demo.waitToast("demo支付取消"));

        Thread.sleep(3000);
        GameMethod.getInstance().saveRoleInfo(demo.activity, null);
        demo.press("pay1");
        assertTrue(demo.waitToast("Please keep role information"));

        Thread.sleep(3000);
        demo.press("login");
        assertTrue(demo.waitFor(() -> GameMethod.getInstance().roleInfo != null));
        BillingClient.setNextPurchasePaid(true);
        demo.press("pay1");
        assertTrue(demo.waitToast("demo支付成功"));
        String order = StubServer.lastOrderId(account);
        assertTrue(demo.waitFor(() -> String.join(" ", StubServer.requests("/payment/google/notify")).contains("\"order_id\":\"" + order + "\"")
                && BillingClient.newBuilder(demo.activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty()));
    }

    @Test
    public void goodsListShowsStorePricesOfTheServersProducts() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("get_goods");
        assertTrue(demo.waitToast(" 价格:US$2.99 计费点:smtest3 价格:US$1.99 计费点:smtest5"));
    }
}
