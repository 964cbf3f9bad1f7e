/*
 * Robolectric test helper that drives MyActivity and the SDK's dialogs against StubServer. Every
 * action ends with idle() so work posted to the main looper runs. waitFor() repeats idle() and a
 * short sleep because HTTP replies are posted from another thread. The driver keeps its own stack
 * of activity controllers in screens, which follow() grows and shrinks. top(), windows() and the
 * static field shown all read that stack, so dialogs() reports only dialogs of the activity the
 * stack puts on top. Text lookups go through string(), so either a string resource name or literal
 * text works. Tests call resetSingletons() after each run.
 */
package com.zendanix.over_seas_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.zendanix.integrate.floatball.FloatMenuView;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.httputil.HttpClient;
import stubserver.StubServer;

/**
 * Drives the demo app under Robolectric against the server stand-in: launches MyActivity, presses
 * its buttons by id, finds the SDK's dialogs, types and clicks in them, and idles the main looper
 * until a condition holds (the HTTP client answers on a worker thread). Like the system, it opens
 * the activities the app starts from its own package on top and hands their results back.
 */
public class DemoDriver {
    /**
     * Bottom of screens: follow() pops only while more than one screen is open, so this controller
     * is never removed.
     */
    public final ActivityController<MyActivity> controller;
    /**
     * Used for resource lookups and by press(), even while another activity is on top.
     */
    public final MyActivity activity;
    /** The activities open, the one on top last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The intent each open activity was started for a result with. */
    private final Map<Activity, Intent> startedForResult = new IdentityHashMap<>();
    /** The activity on top, whose dialogs are the ones a finger reaches. */
    private static Activity shown;
    /** The top dialog when the float ball's menu was opened: the menu's window is over it. */
    private Dialog menuOver;

    /**
     * setup() takes MyActivity through create, start and resume. Setting the static shown here
     * replaces whatever activity a previous test left in it.
     */
    private DemoDriver() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        screens.add(controller);
        shown = activity;
    }

    /** Starts the server stand-in and MyActivity, and waits for the SDK init to answer. */
    public static DemoDriver launch() {
        // The server is started before the activity so the SDK's init request has something to
        // answer it.
        StubServer.start();
        return open();
    }

    /** Starts MyActivity (the server as it is) and waits for the SDK init to answer. */
    public static DemoDriver open() {
        DemoDriver driver = new DemoDriver();
        // Init ends either in the success toast or in a dialog with init_false_btn, and both end
        // the wait. The boolean is ignored, so after 15 s with neither the driver is returned
        // anyway.
        driver.waitFor(() -> ShadowToast.showedToast("demo初始化成功") || driver.dialogWith("init_false_btn") != null);
        return driver;
    }

    /**
     * Runs only what is already queued on the main looper; it does not wait for worker threads,
     * which is why waitFor() loops.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or 15 s pass; returns the condition. */
    public boolean waitFor(BooleanSupplier condition) {
        // Wall-clock deadline. The condition is checked after each idle, so a reply posted during
        // the last sleep is processed before the check. It is checked once more before the
        // deadline test, so a condition that is already true returns true on the first pass. An
        // interrupt ends the wait with false.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                // The pause lets the HTTP worker thread post its reply before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the toasts shown so far, oldest first. */
    public static List<String> toasts() {
        // Each toast's text is read through its shadow's "text" field. The cast to Object selects
        // String.valueOf(Object) over the char[] overload, and turns a null text into "null".
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text")));
        }
        return texts;
    }

    /** The last toast starting with the prefix, or null. */
    public static String toastStarting(String prefix) {
        String found = null;
        // Every toast is scanned and the last match is kept, so after two logins this returns the
        // second one.
        for (String t : toasts()) if (t.startsWith(prefix)) found = t;
        return found;
    }

    public boolean waitToast(String text) {
        // ShadowToast checks every toast shown so far, so a toast from earlier in the test
        // satisfies this at once.
        return waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Logs in as this device's guest: login, privacy notice, account login, the guest icon. */
    public String loginAsGuest() {
        // clickIcon picks the fifth textless clickable view, in tree order, of the dialog that
        // shows the sign-in text. The index depends on the layout.
        press("login");
        click("Agree");
        click("mg_login_title");
        clickIcon("mg_login_sign_in", 4);
        // The failure message lists every toast so far, to show what the app reported instead.
        if (!waitFor(() -> toastStarting("demo登录成功") != null)) {
            throw new IllegalStateException("guest login failed: " + toasts());
        }
        // Waiting here keeps those fetches from finishing in the middle of the caller's next
        // steps.
        awaitLoginFetches();
        // Reads the static account the app stored when it handled the login.
        return MyActivity.loginAccount;
    }

    /** Registers a new account through the login dialogs (privacy notice, account login, register). */
    public String register() {
        press("login");
        click("Agree");
        click("mg_login_title");
        // Agree is tapped twice: once before the account login dialog, and again after register is
        // tapped.
        click("mg_login_register");
        click("register");
        click("Agree");
        if (!waitFor(() -> toastStarting("demo登录成功") != null)) {
            throw new IllegalStateException("registration failed: " + toasts());
        }
        awaitLoginFetches();
        return MyActivity.loginAccount;
    }

    /** Waits for what a login fetches: the messages page it opens over the dialogs, and the notice list (which shows the float ball again). */
    private void awaitLoginFetches() {
        // Both must hold: a WebPagerDialog shows over the top activity, and GameMethod's
        // messageNotice field has been set.
        if (!waitFor(() -> showing("WebPagerDialog") && ReflectionHelpers.getField(GameMethod.getInstance(), "messageNotice") != null)) {
            throw new IllegalStateException("the login's messages and notices did not arrive: " + describe());
        }
    }

    /** The body the server stand-in last received on path, or "" when none. */
    public static String lastRequest(String path) {
        // The newest request is last. The empty string lets callers run contains() checks without
        // a null test.
        List<String> requests = StubServer.requests(path);
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1);
    }

    /** Waits a moment for background answers when nothing visible is expected. */
    public void settle() {
        // The condition only turns true once 1.5 s have passed, so the looper keeps being idled
        // for that long. The result is not needed.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Clicks a main-screen view by its id name (as in the layout). */
    public void press(String idName) {
        // getIdentifier gives 0 for a name with no id; the null check below turns a missing view
        // into a clear error.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view with id " + idName);
        // Only MyActivity's views are searched, whatever activity is on top.
        view.performClick();
        idle();
    }

    /** Dialogs now showing over the top activity, in the order they were last shown (the top one last). */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Every dialog ever shown is listed here. Removing before re-adding means a dialog listed
        // more than once ends up in the position of its last entry. For example, entries A, B, A
        // give B, A.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            showing.remove(d);
            Activity owner = owner(d.getContext());
            // A dialog whose context does not unwrap to an activity is kept whatever activity is
            // on top.
            if (d.isShowing() && (owner == null || owner == shown)) showing.add(d);
        }
        return showing;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The dialog shown last that still shows. */
    public static Dialog topDialog() {
        List<Dialog> showing = dialogs();
        // Null when no dialog shows.
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The activity on top. */
    public Activity top() {
        // The top of the driver's own stack, as follow() maintains it.
        return topScreen().get();
    }

    private ActivityController<? extends Activity> topScreen() {
        // Never empty, because the constructor adds MyActivity and follow() keeps it.
        return screens.get(screens.size() - 1);
    }

    /** The float ball when it shows over MyActivity, else null. */
    public FloatMenuView ball() {
        // The ball is reported only while MyActivity is on top, even if its view still shows over
        // another screen.
        FloatMenuView ball = DefaultGameMethod.getInstance().floatButton;
        return ball != null && ball.isShown() && top() == activity ? ball : null;
    }

    /** True while the float ball's menu is open (its ball then gives way to the menu panel). */
    public boolean ballMenuOpen() {
        // Child 0 is the ball itself. When it is no longer visible, the menu panel has taken its
        // place.
        return ball() != null && ball().getChildAt(0).getVisibility() != View.VISIBLE;
    }

    /** Taps the float ball as a finger does, a touch down and up on it: its menu opens. */
    public void tapBall() {
        if (ball() == null) throw new IllegalStateException("no float ball shows");
        // The dialog on top now is remembered, so windows() can place the menu above it and below
        // dialogs shown later.
        menuOver = topDialog();
        // Down and up reach the ball's child 0 at the same instant, so the view sees a tap rather
        // than a drag.
        touch(ball().getChildAt(0), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int... actions) {
        long now = SystemClock.uptimeMillis();
        // Each event has the same down and event time, at local point (1, 1), with no meta state.
        for (int action : actions) view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        idle();
    }

    /**
     * The windows a finger can reach, the top one last: the top activity, the float ball, the
     * dialogs, with the ball's open menu over the dialog that was on top when it opened.
     */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        // Order matters: tapOnly() searches from the end, so windows later in the list are treated
        // as above earlier ones.
        roots.add(top().getWindow().getDecorView());
        if (ball() != null) roots.add(ball());
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
            // The ball is added a second time right after menuOver. For example, dialogs D1
            // (menuOver) and D2 give decor, ball, D1, ball, D2: D2 is searched first, then the
            // open menu, then D1.
            if (d == menuOver && ballMenuOpen()) roots.add(ball());
        }
        return roots;
    }

    /** The top window's view to tap; a tap outside the float ball's open menu tells the ball, which closes it. */
    private View tapIn(View root, View view) {
        // ACTION_OUTSIDE goes to the ball before the real tap, and touch() idles it, so the menu
        // is closed first.
        if (root != ball() && ballMenuOpen()) touch(ball(), MotionEvent.ACTION_OUTSIDE);
        return view;
    }

    /** Presses the back key in the top window: the top dialog, else the top activity. */
    public void back() {
        // The target is chosen once, so down and up both reach the same window even if the down
        // changes which dialog is on top.
        Dialog dialog = topDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(key);
            else top().dispatchKeyEvent(key);
        }
        idle();
    }

    /** Sends the top activity to the background (home key): paused and stopped. */
    public String home() {
        // Only the top controller's lifecycle moves; screens and shown are unchanged, so dialogs()
        // still reports its dialogs.
        topScreen().pause().stop();
        idle();
        return top().getClass().getSimpleName() + " paused and stopped";
    }

    /** Brings the top activity back from the background: restarted (and so started) and resumed. */
    public String comeBack() {
        // Robolectric's restart() runs onRestart and onStart, so resume() completes the return to
        // the foreground.
        topScreen().restart().resume();
        idle();
        return top().getClass().getSimpleName() + " restarted, started and resumed";
    }

    /**
     * Moves between activities as the system does, and returns what moved: an activity this app
     * starts from its own package opens on top (the one below pauses and stops); a top activity
     * that finishes closes and its result goes to the one that started it, which comes back.
     */
    public List<String> follow() {
        // Loops until neither a finish nor an in-package start is pending, so a chain of opens and
        // closes is followed in one call.
        List<String> moves = new ArrayList<>();
        while (true) {
            Activity top = top();
            // Requires more than one screen, so MyActivity finishing is never popped here.
            if (screens.size() > 1 && top.isFinishing()) {
                ActivityController<? extends Activity> closed = screens.remove(screens.size() - 1);
                ActivityController<? extends Activity> below = topScreen();
                // The closing activity pauses, the one below restarts, gets the result and
                // resumes, and only then does the closing one stop and get destroyed. The lower
                // activity is thus resumed before the upper one stops.
                closed.pause();
                below.restart();
                Intent request = startedForResult.remove(top);
                // The finished activity's result code and data reach the one below through its
                // shadow. Nothing is delivered when it was started without a result.
                if (request != null) shadowOf(below.get()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                below.resume();
                closed.stop().destroy();
                shown = below.get();
                // Reports the closed activity; top still refers to it here.
                moves.add(top.getClass().getSimpleName() + " finished with result " + shadowOf(top).getResultCode());
                idle();
                continue;
            }
            Intent next = shadowOf(top).peekNextStartedActivity();
            // Only explicit intents for this package are opened. Others stay queued in the shadow,
            // where answer() can take them.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                return moves;
            }
            // Consumed here so the next pass does not open the same intent again.
            shadowOf(top).getNextStartedActivity(); // taken: opened now
            ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
            // The for-result queue is consumed only when its head is this very Intent object. A
            // plain start therefore leaves a pending for-result entry in place.
            if (forResult != null && forResult.intent == next) shadowOf(top).getNextStartedActivityForResult();
            ActivityController<? extends Activity> below = topScreen();
            below.pause();
            try {
                // The new activity is set up before the one below stops, matching the system's
                // order.
                screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            below.stop();
            // Remembered so the result can be handed back when this screen finishes.
            if (forResult != null && forResult.intent == next) startedForResult.put(top(), next);
            shown = top();
            moves.add(top().getClass().getSimpleName() + " opened");
            idle();
        }
    }

    /** The showing dialog with a view whose text is the named string resource (or literal). */
    public Dialog dialogWith(String textOrName) {
        // Dialogs are searched oldest-shown first, so with two matching dialogs this returns the
        // lower one, not the top one.
        String text = string(textOrName);
        for (Dialog d : dialogs()) {
            if (find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** A string resource by name, or the text itself when there is no such resource. */
    public String string(String textOrName) {
        // 0 means no string resource has that name. Literal text that happens to equal a resource
        // name resolves to that resource instead.
        int id = activity.getResources().getIdentifier(textOrName, "string", activity.getPackageName());
        return id == 0 ? textOrName : activity.getString(id);
    }

    /** Taps the view showing the text (or named string) in the top window holding it. */
    public void click(String textOrName) {
        tapOnly(textOrName);
        idle();
    }

    /** Taps as click() does, but what the tap posts waits on the main looper until the test idles it. */
    public void tapOnly(String textOrName) {
        // Searching from the top window down means the first window holding the text wins, even if
        // a lower window shows it too.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), string(textOrName));
            if (found != null) {
                tap(tapIn(roots.get(i), found));
                return;
            }
        }
        // The message includes describe() to show what was on screen instead.
        throw new IllegalStateException("nothing shows " + textOrName + "; showing " + describe());
    }

    /**
     * Taps a view as a finger does: the nearest clickable view up the tree takes it, and a row of a
     * list view is that list's item click.
     */
    private static void tap(View view) {
        // The walk stops at a parent that is not a View, the window root. If neither a clickable
        // view nor a list row is found on the way up, nothing happens.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                break;
            }
            // The clickable test runs first for each view, so a clickable row takes a plain click
            // rather than an item click.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The position comes from the list itself, and the id from its adapter at that
                // position.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
    }

    /** Clicks the k-th (from 0) clickable view without text (an image button) of the top window. */
    public void clickIcon(int k) {
        List<View> roots = windows();
        // Only the top window is searched, and it may be the ball or its menu rather than a
        // dialog. An index past the last icon throws.
        View root = roots.get(roots.size() - 1);
        tap(tapIn(root, iconViews(root).get(k)));
        idle();
    }

    /** Clicks the k-th (from 0) image button of the dialog showing the text (or named string). */
    public void clickIcon(String textOrName, int k) {
        // Unlike clickIcon(int), this clicks directly, sending no outside touch to an open ball
        // menu. A dialog showing the text must exist.
        iconViews(dialogWith(textOrName).getWindow().getDecorView()).get(k).performClick();
        idle();
    }

    private static List<View> iconViews(View root) {
        List<View> out = new ArrayList<>();
        collectIcons(root, out);
        return out;
    }

    private static void collectIcons(View view, List<View> out) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) return;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // A clickable container counts too, and its children are still visited. Icons are
        // therefore in depth-first, parent-before-child order.
        if (view.isClickable() && !text && !(view instanceof EditText)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectIcons(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Answers the screen last started for a result (a sign-in or share stand-in) as the user would. */
    public void answer(boolean ok) {
        // No friends are chosen.
        answer(ok, null);
    }

    /** Answers it, choosing these friends on a friends request screen (null: none chosen). */
    public void answer(boolean ok, List<String> friends) {
        // Takes the oldest start-for-result of the top activity still queued. follow() has already
        // taken the in-package ones, so this reaches screens outside the app.
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started == null) throw new IllegalStateException("no screen is waiting for a result");
        // The friends go on the same intent object that is passed back as the result data.
        if (friends != null) started.intent.putStringArrayListExtra("to", new ArrayList<>(friends));
        // RESULT_OK sends the start intent itself back as data; a cancel sends no data.
        shadowOf(top()).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? started.intent : null);
        idle();
    }

    /** Types into the n-th (from 0) text field of the last shown dialog that has fields. */
    public void type(int index, String value) {
        List<EditText> fields = new ArrayList<>();
        for (Dialog d : dialogs()) {
            List<EditText> own = new ArrayList<>();
            collectFields(d.getWindow().getDecorView(), own);
            // A later dialog with fields replaces the earlier list, so the last shown dialog with
            // fields wins. Fields are in tree order; an index past the last field, or no fields at
            // all, throws.
            if (!own.isEmpty()) fields = own;
        }
        fields.get(index).setText(value);
    }

    private static void collectFields(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The view showing the text, a clickable one (a button rather than a title) first. */
    private static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        collect(view, text, found);
        // A clickable match is preferred; otherwise the first match in tree order is used, and
        // null when there is none.
        for (View v : found) if (v.isClickable()) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> out) {
        if (!view.isShown()) return;
        // The whole text must match exactly, compared as a CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** The visible texts under a view (TextView texts, EditText contents, hints of empty fields). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        // Uses the same test as collectIcons(), so "<icon>" marks exactly the views clickIcon()
        // can count.
        if (view.isClickable() && !(view instanceof TextView && ((TextView) view).getText().length() > 0) && !(view instanceof EditText)) {
            out.add("<icon>");
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String t = tv.getText().toString();
            // An empty field shows its hint in parentheses. An EditText is then wrapped in
            // brackets, so an empty field with hint Password reads "[(Password)]".
            if (t.isEmpty() && tv.getHint() != null) t = "(" + tv.getHint() + ")";
            if (!t.isEmpty()) out.add(view instanceof EditText ? "[" + t + "]" : t);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** True while a dialog of that class (simple name) shows over the top activity. */
    public static boolean showing(String dialogType) {
        // Matches the class name followed by the "[" that opens its texts list. A class whose
        // simple name ends with dialogType matches as well.
        return describe().contains(dialogType + "[");
    }

    public static String describe() {
        // Example result: "MyActivity LoginDialog[Sign in, <icon>] ", the top activity's name,
        // then each showing dialog with its texts.
        StringBuilder sb = new StringBuilder(shown == null ? "" : shown.getClass().getSimpleName() + " ");
        for (Dialog d : dialogs()) sb.append(d.getClass().getSimpleName()).append(texts(d.getWindow().getDecorView())).append(' ');
        return sb.toString();
    }

    /**
     * Clears the SDK's lazily made singletons of the game, dialog and config packages (static
     * fields holding an instance of their own class) so the next test starts from a fresh
     * GameMethod, dialogs and login state, as a new process would. First the HTTP requests still
     * under way (the client sends them one at a time) are answered and their replies run, so none
     * lands in the next test.
     */
    public static void resetSingletons() {
        try {
            ((ExecutorService) ReflectionHelpers.getField(HttpClient.getInstance(), "executor")).submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("requests still under way", e);
        }
        // Idling runs the replies those requests posted to the main looper before their state is
        // cleared.
        idle();
        for (String pkg : new String[]{"game", "dialog", "object"}) {
            // Compiled classes are listed from target/classes, relative to the working directory.
            // If that directory is absent, listFiles() gives null and nothing is reset.
            resetIn(new File("target/classes/mobi/zendanix/integrate/" + pkg), "mobi.zendanix.integrate." + pkg);
        }
    }

    /** True for a singleton made at class load (getInstance() only hands it out). */
    private static boolean createsNone(Class<?> c) {
        // Returning false leaves the field null, so the instance is made again on demand.
        if (Modifier.isAbstract(c.getModifiers())) return false; // DefaultGameMethod: made by GameMethod.getInstance(Context)
        try {
            // This runs after the field was set to null. A lazy getInstance() builds and stores a
            // fresh instance during this call. A getInstance() that only returns the field gives
            // null, so the saved instance is put back. A missing method or any failure counts as
            // false.
            return c.getMethod("getInstance").invoke(null) == null;
        } catch (Throwable e) {
            return false;
        }
    }

    private static void resetIn(File dir, String pkg) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                resetIn(f, pkg + "." + name);
            } else if (name.endsWith(".class")) {
                try {
                    // initialize=false loads the class without running its static initializers.
                    // Cutting 6 characters removes ".class", and nested classes keep their
                    // Outer$Inner names, which forName accepts.
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, DemoDriver.class.getClassLoader());
                    for (Field field : c.getDeclaredFields()) {
                        int m = field.getModifiers();
                        // Targets static fields typed as the class itself or one of its supertypes
                        // other than Object. Final fields are skipped because they cannot be set.
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType().isAssignableFrom(c) && field.getType() != Object.class) {
                            field.setAccessible(true);
                            Object eager = field.get(null);
                            field.set(null, null);
                            if (createsNone(c)) field.set(null, eager); // made once at class load, not on demand
                        }
                    }
                } catch (Throwable ignored) {
                    // a class that does not load has no state to clear
                }
            }
        }
    }
}
