/*
 * Drives the payment SDK end to end under Robolectric. Each test launches activities through
 * helpers, walks the dialog fragments by their tags, and checks the result Intent handed back to
 * the caller. StubServer, started once for the class, answers the payment creation and serves the
 * pay page. AsyncTask work runs inline and the main looper is idled after every action, so dialogs
 * and started activities are visible as soon as a helper returns. The tests cover a full payment,
 * the form's required-field check, and the two ways of giving up.
 */
package com.brivetor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.PopularPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The payment SDK as the game starts it: picker, country, form, payment created at the gateway's
 * stand-in, pay page, result back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BrivetorPaymentTest {
    /**
     * Every controller that launch() builds is kept here so that destroyActivities can tear it
     * down after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void runTasksInline() {
        // Swaps the AsyncTask executor for one that runs tasks on the calling thread, so that work
        // finishes inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Takes each activity back out in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void paymentCreatedForTheCountryAndMethodChosenIsPaidOnItsPageAndReportedBack() throws Exception {
        // A bare Activity plays the game, so the activity that start requests can be read back
        // from its shadow.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The currency is given in lower case; the picker assertion below expects it upper-cased,
        // as 4.99 USD.
        BrivetorActivity.start(game, new PayRequest().setOrderId("GP1001").setAmount("4.99").setCurrency("usd")
                .setDescription("60 gems"), BrivetorActivity.REQUEST_CODE);
        // Under Robolectric, starting an activity only records the intent, so the recorded intent
        // is launched by hand on the next line.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(BrivetorActivity.REQUEST_CODE, started.requestCode);
        BrivetorActivity brivetor = launch(BrivetorActivity.class, started.intent);

        View picker = dialog(brivetor, "SelectPaymentFragment");
        assertTrue(texts(picker).contains("4.99 USD"));
        // The tap goes to the label's parent, the row that carries the click listener.
        tap((View) withText(picker, "Other payment methods").getParent());
        View more = dialog(brivetor, "SelectMorePaymentFragment");
        // Matches the country row by its shortened label; tapping it opens SelectCountryFragment.
        tap(withText(more, "United State..."));
        View countries = dialog(brivetor, "SelectCountryFragment");
        // Typing a prefix filters the list, and position 0 is the first match, which the assertion
        // below shows to be Brazil.
        find(countries, AutoCompleteTextView.class).get(0).setText("bra");
        clickItem(find(countries, ListView.class).get(0), 0);
        // Fetched again by tag to see the dialog as it stands after the country was picked.
        more = dialog(brivetor, "SelectMorePaymentFragment");
        assertTrue(texts(more).contains("Brazil"));
        pick(find(more, ListView.class).get(0), "Boleto");

        View form = dialog(brivetor, "FillFormPaymentFragment");
        // Fields are addressed by layout order, so a form that adds or reorders fields breaks
        // these indexes.
        List<EditText> fields = find(form, EditText.class);
        fields.get(0).setText("Ana Souza");
        fields.get(1).setText("ana@mail.example");
        fields.get(2).setText("12345678909");
        tap(withText(form, "Pay now"));

        // awaitStarted polls until the payment reply has arrived and the pay page has been
        // requested; its intent is then launched by hand.
        PaymentWebActivity web = launch(PaymentWebActivity.class, awaitStarted(brivetor).intent);
        // payResponse is read directly, so that field must stay visible to this package.
        PayResponse payment = web.payResponse;
        assertEquals("boleto_br", payment.getPMId());
        assertEquals("ana@mail.example", payment.getPayerEmail());
        // The pay page address is built from the transaction id, and the WebView must have loaded
        // exactly that address.
        String page = "https://www.paygate.example/pay/" + payment.getTransactionId();
        assertEquals(page, shadowOf(find(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        // Fetches the page over HTTP and searches its script for the onReturn call; the captured
        // group is the string that call passes.
        Matcher onReturn = Pattern.compile("BrivetorSDK.onReturn\\('([^']*)'\\)").matcher(fetch(page));
        assertTrue(onReturn.find());
        // Calling onReturn directly does what the page's script would, since the Robolectric
        // WebView runs no JavaScript.
        web.onReturn(onReturn.group(1));

        Intent result = returnToBrivetor(brivetor, web);
        assertEquals(Activity.RESULT_OK, shadowOf(brivetor).getResultCode());
        assertEquals(payment.getTransactionId(), ((PayResponse) result.getSerializableExtra("data")).getTransactionId());
        // The query comes back as the string the page passed: the transaction id followed by
        // state=pending.
        assertEquals("transaction_id=" + payment.getTransactionId() + "&state=pending", result.getStringExtra("query"));
        // auto marks a return through the page script, as opposed to clicked_back in the third
        // test.
        assertEquals("auto", result.getStringExtra("return_type"));
    }

    @Test
    public void formWithAnEmptyFieldIsRefusedWithItsMessage() throws Exception {
        // Launched straight from an intent carrying the PayRequest, with no game activity in
        // front.
        BrivetorActivity brivetor = launch(BrivetorActivity.class, new Intent().putExtra(BrivetorActivity.PAY_REQUEST_KEY,
                new PayRequest().setOrderId("GP1002").setAmount("0.99").setCurrency("usd").setDescription("6 gems")));
        // Picking a card method from the first list goes straight to the form, with no country
        // step.
        pick(find(dialog(brivetor, "SelectPaymentFragment"), ListView.class).get(0), "Credit Card");
        View form = dialog(brivetor, "FillFormPaymentFragment");
        find(form, EditText.class).get(0).setText("Ana Souza");
        tap(withText(form, "Pay now"));
        // With only the first field set, the check stops at the card number and shows its message
        // in an AlertDialog.
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter Card number", shadowOf(message).getMessage().toString());

        message.dismiss();
        // With the card number entered, a second tap must raise no new alert and start no pay
        // page.
        find(form, EditText.class).get(1).setText("4111111111111111");
        tap(withText(form, "Pay now"));
        assertEquals(message, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(brivetor).getNextStartedActivityForResult());
    }

    @Test
    public void leavingThePayPageOrThePickerGivesUpThePayment() throws Exception {
        BrivetorActivity brivetor = launch(BrivetorActivity.class, new Intent().putExtra(BrivetorActivity.PAY_REQUEST_KEY,
                new PayRequest().setOrderId("GP1003").setAmount("1.99").setCurrency("usd").setDescription("12 gems")));
        pick(find(dialog(brivetor, "SelectPaymentFragment"), ListView.class).get(0), "PayPal");
        PaymentWebActivity web = launch(PaymentWebActivity.class, awaitStarted(brivetor).intent);
        assertEquals("paypal", web.payResponse.getPMId());
        // A back key on the pay page gives the payment up from there.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent result = returnToBrivetor(brivetor, web);
        assertEquals(Activity.RESULT_OK, shadowOf(brivetor).getResultCode());
        // Leaving by back carries no query; return_type tells the caller how the page was left.
        assertNull(result.getStringExtra("query"));
        assertEquals("clicked_back", result.getStringExtra("return_type"));
        // The first round's activities are torn down and dropped here, so the @After pass does not
        // destroy them a second time.
        destroyActivities();
        controllers.clear();

        BrivetorActivity again = launch(BrivetorActivity.class, new Intent().putExtra(BrivetorActivity.PAY_REQUEST_KEY,
                new PayRequest().setOrderId("GP1004").setAmount("1.99").setCurrency("usd").setDescription("12 gems")));
        ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("SelectPaymentFragment")).getDialog().cancel();
        // Cancelling the picker dialog should finish BrivetorActivity; idling lets that work run.
        idle();
        assertTrue(again.isFinishing());
        // Leaving the pay page reports RESULT_OK with clicked_back, but closing the picker reports
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the SDK's first dialog is
        // queued before idle runs it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Hands the pay page's result to BrivetorActivity, which passes it on; returns what it passed on. */
    private Intent returnToBrivetor(BrivetorActivity brivetor, PaymentWebActivity web) {
        assertTrue(web.isFinishing());
        // Robolectric does not pass results between activities, so the pay page's code and intent
        // are delivered to BrivetorActivity by hand, as if the page had returned.
        shadowOf(brivetor).receiveResult(new Intent(brivetor, PaymentWebActivity.class),
                shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // BrivetorActivity must finish on receiving the result, passing it on to the game.
        assertTrue(brivetor.isFinishing());
        return shadowOf(brivetor).getResultIntent();
    }

    /** Waits for the gateway's answer and the pay page started for it. */
    private ShadowActivity.IntentForResult awaitStarted(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, for the HTTP reply from StubServer.
        for (int i = 0; i < 200; i++) {
            // Idling first lets the reply's main-thread callback start the pay page.
            idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        // On timeout, the latest alert's message, if there is one, is added to the error.
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        throw new AssertionError("no pay page started" + (message == null ? "" : ": " + shadowOf(message).getMessage()));
    }

    private static void idle() {
        // Runs the main-looper tasks that are due at the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (taps closer together are ignored by the SDK). */
    private static void tap(View view) {
        // Moving the clock a second ahead puts this tap past the SDK's repeat window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick returns false when no listener took the click, which fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void clickItem(ListView list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Measured and laid out at 1000 by 2000 pixels so the list has a size before the click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row view is built from the adapter, and the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to PopularPayment, so this helper works only on payment lists, and
            // names must match exactly.
            if (((PopularPayment) list.getItemAtPosition(i)).getName().equals(name)) {
                clickItem(list, i);
                return;
            }
        }
        throw new AssertionError("no payment method " + name);
    }

    private static View dialog(BrivetorActivity activity, String tag) {
        idle();
        // Fragments are found by tag; a missing fragment or dialog throws a NullPointerException
        // here.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }

    private static String fetch(String url) throws Exception {
        // The whole body is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // find returns every TextView subclass too, so buttons and edit fields appear in the list.
        for (TextView view : find(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static TextView withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            // Matches the whole text exactly; the first view in depth-first order wins.
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // The error lists every text found, to show what was on screen.
        throw new AssertionError("no view shows " + text + " among " + texts(root));
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the parent before its children, so results come in layout order;
        // indexes such as fields.get(2) depend on this.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
