package com.zendanix.over_seas_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives the demo app under Robolectric against the server stand-in: launches MyActivity, presses
 * its buttons by id, finds the SDK's dialogs, types and clicks in them, and idles the main looper
 * until a condition holds (the HTTP client answers on a worker thread).
 */
public class DemoDriver {
    public final ActivityController<MyActivity> controller;
    public final MyActivity activity;

    private DemoDriver() {
        StubServer.start();
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
    }

    /** Starts MyActivity and waits for the SDK init to answer. */
    public static DemoDriver launch() {
        DemoDriver driver = new DemoDriver();
        driver.waitFor(() -> ShadowToast.showedToast("demo初始化成功") || driver.dialogWith("init_false_btn") != null);
        return driver;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or 15 s pass; returns the condition. */
    public boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public boolean waitToast(String text) {
        return waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Waits a moment for background answers when nothing visible is expected. */
    public void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Clicks a main-screen view by its id name (as in the layout). */
    public void press(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view with id " + idName);
        view.performClick();
        idle();
    }

    /** Dialogs now showing, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !showing.contains(d)) showing.add(d);
        }
        return showing;
    }

    public static Dialog topDialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The showing dialog with a view whose text is the named string resource (or literal). */
    public Dialog dialogWith(String textOrName) {
        String text = string(textOrName);
        for (Dialog d : dialogs()) {
            if (find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** A string resource by name, or the text itself when there is no such resource. */
    public String string(String textOrName) {
        int id = activity.getResources().getIdentifier(textOrName, "string", activity.getPackageName());
        return id == 0 ? textOrName : activity.getString(id);
    }

    /** Clicks the view showing the text (or named string) in the top dialog holding it. */
    public void click(String textOrName) {
        Dialog dialog = dialogWith(textOrName);
        if (dialog == null) throw new IllegalStateException("no dialog shows " + textOrName + "; showing " + describe());
        find(dialog.getWindow().getDecorView(), string(textOrName)).performClick();
        idle();
    }

    /** Types into the n-th (from 0) text field of the top dialog. */
    public void type(int index, String value) {
        List<EditText> fields = new ArrayList<>();
        collectFields(topDialog().getWindow().getDecorView(), fields);
        fields.get(index).setText(value);
    }

    private static void collectFields(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts under a view (TextView texts, EditText contents, hints of empty fields). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String t = tv.getText().toString();
            if (t.isEmpty() && tv.getHint() != null) t = "(" + tv.getHint() + ")";
            if (!t.isEmpty()) out.add(view instanceof EditText ? "[" + t + "]" : t);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static String describe() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : dialogs()) sb.append(d.getClass().getSimpleName()).append(texts(d.getWindow().getDecorView())).append(' ');
        return sb.toString();
    }

    /**
     * Clears the SDK's singletons (static fields holding an instance of their own class) so the
     * next test starts from a fresh GameMethod, dialogs and managers, as a new process would.
     */
    public static void resetSingletons() {
        File root = new File("target/classes/mobi/zendanix");
        resetIn(root, "mobi.zendanix");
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
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, DemoDriver.class.getClassLoader());
                    for (Field field : c.getDeclaredFields()) {
                        int m = field.getModifiers();
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType().isAssignableFrom(c) && field.getType() != Object.class) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                } catch (Throwable ignored) {
                    // a class that does not load has no state to clear
                }
            }
        }
    }
}
