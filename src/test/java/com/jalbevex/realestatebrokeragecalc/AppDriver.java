package com.jalbevex.realestatebrokeragecalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would under Robolectric: start, dialogs, taps on the surface's sprites. */
class AppDriver {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Starts MainActivity; storage objects are served from storageDir (may be null: nothing served). */
    static AppDriver start(File storageDir, boolean agree) {
        // The property is set before the activity is built so startup reads it. A null dir clears
        // a value left over from an earlier test.
        if (storageDir == null) System.clearProperty("firebase.storage.dir");
        else System.setProperty("firebase.storage.dir", storageDir.getPath());
        AppDriver d = new AppDriver();
        d.controller = Robolectric.buildActivity(MainActivity.class).setup();
        d.activity = d.controller.get();
        idle();
        // If no surface exists after startup, a dialog is waiting; agreeing presses its positive
        // button to get past it.
        if (agree && d.activity.drawView == null) d.click(latest(), AlertDialog.BUTTON_POSITIVE);
        return d;
    }

    static void idle() {
        // This runs only work that is already due. Delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted and delayed work (DelayedTask, storage callbacks) run. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    RenderSurfaceView surface() {
        return activity.drawView;
    }

    void tap(SpriteLib.Sprite sprite) {
        // Taps the middle of the sprite's bounds, e.g. left 100 and right 300 give x = 200.
        tapAt((sprite.getLeft() + sprite.animation.getBoundsRight()) / 2, (sprite.getTop() + sprite.animation.getBoundsBottom()) / 2);
    }

    void tapAt(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the surface must act on the down event alone.
        surface().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    void click(AlertDialog dialog, int which) {
        // getButton returns null when the dialog has no such button, which ends the test with an
        // exception.
        dialog.getButton(which).performClick();
        idle();
    }

    /** Views of type under root (root included), in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        return collect(root, type, new ArrayList<>());
    }

    /** Views of type anywhere in the dialog's window: title, message, content and buttons. */
    static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        return views(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        // Depth first with the parent before its children, so results follow layout order and a
        // dialog's title comes first.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** All texts of the dialog (title first), each followed by '|'. */
    static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(dialog, TextView.class)) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** The first button under root labelled label, or null. */
    static Button button(View root, String label) {
        for (Button b : views(root, Button.class)) if (label.equals(b.getText().toString())) return b;
        return null;
    }

    static Button button(Dialog dialog, String label) {
        return button(dialog.getWindow().getDecorView(), label);
    }

    /** Clicks the dialog's button labelled label (fails when there is none) and lets 50 ms pass. */
    static void press(Dialog dialog, String label) {
        Button b = button(dialog, label);
        if (b == null) throw new AssertionError("no " + label + " in " + texts(dialog));
        b.performClick();
        idleFor(50);
    }

    /** AdManager's interstitial, read by reflection: a new object once one has been shown. */
    Object interstitial() throws ReflectiveOperationException {
        // The private field is read by name, so renaming it in AdManager breaks this helper.
        java.lang.reflect.Field f = AdManager.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return f.get(activity.adManager);
    }

    String storage() {
        return AppState.getInstance().storagePath;
    }

    void stop() {
        // Stops the render thread so it does not keep running into the next test.
        if (activity.drawView != null) activity.drawView.stopThread();
    }
    /** Runs r with System.exit turned into an exception (exitApp and the Quit menu call it); returns the status asked for, or null. */
    @SuppressWarnings("removal")
    static Integer exitStatus(Runnable r) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so installing the manager blocks nothing else.
        // checkExit records the code and throws so the JVM keeps running. This needs a JVM that
        // still allows System.setSecurityManager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit " + code); }
        });
        // Any SecurityException from r is swallowed, not only the exit one; status then stays
        // null. The old manager is always restored.
        try { r.run(); } catch (SecurityException ignored) { } finally { System.setSecurityManager(old); }
        return status[0];
    }
}
