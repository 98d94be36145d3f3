package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13 back and exit, J14 permissions, J15 ads. */
@RunWith(RobolectricTestRunner.class)
public class ExitPermissionAdsTest {
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    static String dump(View v, String ind) {
        StringBuilder sb = new StringBuilder(ind + v.getClass().getSimpleName() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility() + "\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), ind + "  "));
        return sb.toString();
    }

    @Test
    public void explore2() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        for (int i = 0; i < 4; i++) {
            app.tap(s.buttonSprite);
            System.out.println("DBG2 tap" + i + " counter=" + s.adCounter + " firstRun=" + s.firstRun + " progress=" + s.progressDialog);
            AppDriver.idleFor(5000);
        }
    }
    @Test
    public void explore() throws Exception {
        app = AppDriver.start(null, true);
        System.out.println("DBG layout after start\n" + dump(app.activity.mainLayout, ""));
        System.out.println("DBG overlay=" + app.activity.overlay + " net=" + CalcUtil.isNetworkAvailable(app.activity));
        app.activity.onBackPressed(); AppDriver.idle();
        System.out.println("DBG after back1 latest=" + (AppDriver.latest() == null ? null : AppDriver.title(AppDriver.latest())) + "\n" + dump(app.activity.mainLayout, ""));
        app.activity.onBackPressed(); AppDriver.idle();
        System.out.println("DBG after back2 latest=" + (AppDriver.latest() == null ? null : AppDriver.title(AppDriver.latest())) + "\n" + dump(app.activity.mainLayout, ""));
        RenderSurfaceView s = app.surface();
        System.out.println("DBG firstRun=" + s.firstRun + " adCounter=" + s.adCounter + " delay=" + s.animDelayMillis);
        SpriteLib.TreeSprite b = s.buttonSprite;
        int x = b.getLeft() + b.getWidth() / 2, y = b.getTop() + b.getHeight2() / 2;
        CalcUtil.Cursor2 c = new CalcUtil.Cursor2();
        for (SpriteLib.TreeSprite t; (t = s.secondaryItems.next(c)) != null; )
            System.out.println("DBG item " + (t.textLines == null ? null : t.textLines.get(0)) + " contains=" + t.containsPoint(x, y) + " l=" + t.getLeft() + " t=" + t.getTop() + " w=" + t.getWidth() + " h=" + t.getHeight2() + " dis=" + t.touchDisabled + " handler=" + t.touchHandler + " same=" + (t == b));
        System.out.println("DBG x=" + x + " y=" + y + " sound=" + AppState.getInstance().soundEnabled);
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            app.tap(s.buttonSprite);
            System.out.println("DBG tap" + i + " latestDialog=" + AppDriver.latestDialog() + " title=" + (AppDriver.latestDialog() instanceof AlertDialog ? AppDriver.title((AlertDialog) AppDriver.latestDialog()) : null) + " progress=" + s.progressDialog + " counter=" + s.adCounter + " firstRun=" + s.firstRun);
            AppDriver.idleFor(5000);
        }
    }
}
