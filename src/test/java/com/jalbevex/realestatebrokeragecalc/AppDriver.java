package com.jalbevex.realestatebrokeragecalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would under Robolectric: start, dialogs, taps on the surface's sprites. */
class AppDriver {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Starts MainActivity; storage objects are served from storageDir (may be null: nothing served). */
    static AppDriver start(File storageDir, boolean agree) {
        if (storageDir == null) System.clearProperty("firebase.storage.dir");
        else System.setProperty("firebase.storage.dir", storageDir.getPath());
        AppDriver d = new AppDriver();
        d.controller = Robolectric.buildActivity(MainActivity.class).setup();
        d.activity = d.controller.get();
        idle();
        if (agree && d.activity.drawView == null) d.click(latest(), AlertDialog.BUTTON_POSITIVE);
        return d;
    }

    static void idle() {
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
        tapAt((sprite.getLeft() + sprite.animation.getBoundsRight()) / 2, (sprite.getTop() + sprite.animation.getBoundsBottom()) / 2);
    }

    void tapAt(int x, int y) {
        long now = SystemClock.uptimeMillis();
        surface().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    String storage() {
        return AppState.getInstance().storagePath;
    }

    void stop() {
        if (activity.drawView != null) activity.drawView.stopThread();
    }
    /** Runs r with System.exit turned into an exception (exitApp and the Quit menu call it); returns the status asked for, or null. */
    @SuppressWarnings("removal")
    static Integer exitStatus(Runnable r) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit " + code); }
        });
        try { r.run(); } catch (SecurityException ignored) { } finally { System.setSecurityManager(old); }
        return status[0];
    }
}
