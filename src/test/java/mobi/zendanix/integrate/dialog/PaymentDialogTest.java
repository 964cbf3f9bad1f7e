/*
 * Checks one non-Google channel end to end through the demo. After guest login, the payment dialog
 * lists the channels that the init data turns on. Choosing row 3 and confirming opens
 * PaymentWebDialog on the server's pay page for the new order. Backing out without paying ends as
 * the demo's cancel toast. The static helpers walk a dialog's view tree to find views by type or
 * by button text.
 */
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
import java.util.List;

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
        demo.loginAsGuest();
        demo.press("pay1"); // the init data's pay switches turn on PayPal, MyCard, Razer, VN and Razer card
        Dialog payment = null;
        // The last PaymentDialog among the open dialogs is kept, since other dialogs may be up
        // too.
        for (Dialog d : DemoDriver.dialogs()) if (d instanceof PaymentDialog) payment = d;
        ViewGroup rows = (ViewGroup) find(payment.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
        // Six rows: the five switched-on channels plus Google Play, which is the first row, so row
        // 3 is the Razer row the test is named for.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(3).performClick();
        button(payment, demo.string("confirm_pay")).performClick();

        assertTrue(demo.waitFor(() -> DemoDriver.topDialog() instanceof PaymentWebDialog));
        // MyActivity.loginAccount holds the guest account, and the server's last order for it is
        // the one just made.
        String order = StubServer.lastOrderId(MyActivity.loginAccount);
        WebView page = find(DemoDriver.topDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/page?order_id=" + order));
        // Leaving the page without paying makes the dialog ask for the order's state, and an
        // unpaid state reaches the game as a cancel.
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
        // Takes the first match; this throws IndexOutOfBoundsException when the tree holds none.
        return all(root, type).get(0);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: a root is added before its children, so find returns the outermost match.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
