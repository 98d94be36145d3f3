/*
 * Runs the app from launch. It covers the terms dialog on a first start and what agreeing or
 * refusing leaves behind. It checks the main screen's text lines, drawn pixels and tap routing. It
 * also follows the render thread across pause, resume, a lost surface and exit. start gets false
 * where the terms must be shown and true where a test needs the main surface at once.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J1 start and terms, J2 main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void termsAgreedOnceThenStraightToMainScreen() {
        app = AppDriver.start(null, false);
        AlertDialog terms = AppDriver.latest();
        assertEquals("이용약관", AppDriver.title(terms).toString());
        assertEquals("( 동 의 )", terms.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Until the terms are agreed there is no drawing surface.
        assertNull(app.surface());
        app.click(terms, AlertDialog.BUTTON_POSITIVE);
        // Agreeing writes agreed.dat in storage; the next start finds it and skips the dialog, so
        // latest is still the old terms dialog.
        assertTrue(new File(app.storage() + "agreed.dat").exists());
        assertNotNull(app.surface());
        app.stop();

        app = AppDriver.start(null, false);
        assertNotNull("a later launch goes straight to the main screen", app.surface());
        assertSame("no new dialog", terms, AppDriver.latest());
    }

    @Test
    public void refusingTheTermsEndsTheApp() {
        app = AppDriver.start(null, false);
        AlertDialog terms = AppDriver.latest();
        assertEquals("앱종료", terms.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // exitStatus runs the click and gives the status the app exits with. Refusing must exit
        // with 0, finish the activity and write no agreement file.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> app.click(terms, AlertDialog.BUTTON_NEGATIVE)));
        assertTrue(app.activity.isFinishing());
        assertFalse(new File(app.storage() + "agreed.dat").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenDrawsItsButtonsAndTapsReachTheSpriteUnderThem() {
        app = AppDriver.start(null, true);
        RenderSurfaceView surface = app.surface();
        assertEquals("초간단 부동산 중개수수료 계산기", surface.buttonGroup.textLines.get(0));
        assertEquals("Ver1.57", surface.buttonGroup.textLines.get(1));
        assertTrue(surface.buttonGroup.textLines.get(2).startsWith("기준일"));
        List<String> labels = new ArrayList<>();
        CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();
        for (SpriteLib.TreeSprite s; (s = surface.secondaryItems.next(cursor)) != null; )
            if (s.textLines != null) labels.add(s.textLines.get(0));
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("월세", "전세", "매매", "전세→월세", "월세→전세")));

        Bitmap bitmap = Bitmap.createBitmap(surface.screenWidth, surface.screenHeight, Bitmap.Config.ARGB_8888);
        surface.renderThread.drawFrame(new Canvas(bitmap));
        SpriteLib.TreeSprite rent = surface.wolseButton;
        // A pixel just inside the 월세 button's corner must be painted, which shows the button was
        // drawn.
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(rent.getLeft() + 2, rent.getTop() + 2));

        SpriteLib.TreeSprite store = surface.logoSprite;
        // Two pixels left of the logo is outside it, so no activity starts; tapping the sprite
        // itself opens a VIEW intent.
        app.tapAt(store.getLeft() - 2, store.getTop() + 2);
        assertNull("a tap beside a sprite reaches nothing", shadowOf(app.activity).getNextStartedActivity());
        app.tap(store);
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void pauseAndResumeStopAndRestartTheRenderThreadAndExitTearsDown() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView surface = app.surface();
        // surfaceCreated is called by hand to start the render thread.
        surface.surfaceCreated(surface.getHolder());
        Thread first = surface.renderThread;
        assertTrue(first.isAlive());
        app.controller.pause();
        // Pausing ends the thread and clears the field. Resume sets a new thread, which runs only
        // once the surface is created again.
        assertNull(surface.renderThread);
        assertFalse(first.isAlive());
        app.controller.resume();
        assertNotNull(surface.renderThread);
        surface.surfaceCreated(surface.getHolder());
        assertTrue(surface.renderThread.isAlive());

        // Exit stops the thread, drops both item lists and the draw view, and finishes the
        // activity.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> app.activity.exitApp()));
        assertNull(surface.renderThread);
        assertNull(surface.primaryItems);
        assertNull(surface.secondaryItems);
        assertNull(app.activity.drawView);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void aLostSurfaceOrAPausedThreadStopsWithoutHanging() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView surface = app.surface();
        surface.surfaceCreated(surface.getHolder());
        Thread first = surface.renderThread;
        assertTrue(finishes(() -> surface.surfaceDestroyed(surface.getHolder())));
        assertFalse(first.isAlive());
        surface.surfaceCreated(surface.getHolder());
        assertTrue("drawn again when the surface comes back", surface.renderThread.isAlive());

        RenderSurfaceView.RenderThread paused = surface.renderThread;
        paused.setPaused(true);
        // Waits up to 5 s for the paused thread to block, so stopThread is tried against a thread
        // that is really waiting.
        for (int i = 0; i < 500 && paused.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
        boolean stopped = finishes(surface::stopThread);
        paused.setPaused(false); // lets a hung stopThread end
        assertTrue(stopped);
        assertFalse(paused.isAlive());
    }

    /** Runs r on its own thread; false if it has not ended within 5 s. */
    static boolean finishes(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        // A daemon thread, so a call that never returns does not keep the JVM running after the
        // test.
        t.setDaemon(true);
        t.start();
        t.join(5000);
        return !t.isAlive();
    }
}
