package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 start and terms, J2 main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void firstLaunchShowsTermsThenMainScreen() {
        app = AppDriver.start(null, false);
        AlertDialog terms = AppDriver.latest();
        assertEquals("이용약관", AppDriver.title(terms).toString());
        assertNull(app.surface());
        app.click(terms, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(app.storage() + "agreed.dat").exists());
        assertNotNull(app.surface());
        System.out.println("SW=" + app.surface().screenWidth + " SH=" + app.surface().screenHeight);
        System.out.println("lines=" + java.util.Arrays.toString(app.surface().buttonGroup.textLines.items));
        System.out.println("primary=" + app.surface().primaryItems.size() + " thread=" + app.surface().renderThread);
    }
}
