package mobi.zendanix.integrate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.zendanix.over_seas_demo.DemoDriver;
import com.zendanix.over_seas_demo.MyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.util.DialogUtils;
import stubserver.StubServer;

/**
 * The other pay channels: after login, the payment dialog gets the chosen channel's order from the
 * server, opens its pay page, and on return asks the order's state and tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @After
    public void reset() {
        DemoDriver.resetSingletons();
    }

    @Test
    public void razerOrderOpensItsPayPageAndAnUnpaidReturnIsACancel() {
        DemoDriver demo = DemoDriver.launch();
        demo.press("login");
        demo.click("Agree");
        demo.click("Account Login");
        demo.click("Register");
        button(DemoDriver.topDialog(), "Register").performClick();
        demo.click("Agree");
        assertTrue(DemoDriver.describe(), demo.waitFor(() -> !MyActivity.loginAccount.isEmpty()));

        PayInfo payInfo = new PayInfo();
        payInfo.setGameServerId(1);
        payInfo.setCpOrderId("cp-77");
        payInfo.setTotalFee(4.99f);
        payInfo.setCurrency(1);
        payInfo.setChannelOrderId("gems_60");
        DialogUtils.showPaymentDialog(demo.activity, payInfo, Arrays.asList("k8", "k11"),
                DefaultGameMethod.getInstance().gameSDKPaymentListener);
        DemoDriver.idle();
        Dialog payment = null;
        for (Dialog d : DemoDriver.dialogs()) if (d instanceof PaymentDialog) payment = d;
        ViewGroup rows = (ViewGroup) find(payment.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        button(payment, demo.string("confirm_pay")).performClick();

        assertTrue(demo.waitFor(() -> DemoDriver.topDialog() instanceof PaymentWebDialog));
        String order = StubServer.lastOrderId(MyActivity.loginAccount);
        WebView page = find(DemoDriver.topDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/page?order_id=" + order));
        DemoDriver.topDialog().onBackPressed();
        assertTrue(demo.waitToast("demo支付取消"));
    }

    private static Button button(Dialog dialog, String text) {
        for (Button b : all(dialog.getWindow().getDecorView(), Button.class)) {
            if (text.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text + " in " + DemoDriver.describe());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
