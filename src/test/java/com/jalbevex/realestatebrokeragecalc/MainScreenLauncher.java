package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs MainActivity in Robolectric, its host here, agrees to the terms on the first run,
 * lets the surface draw its sprites once and writes the main screen to target/main-screen.png.
 * Left out of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenLauncher {
    @Test
    public void start() throws Exception {
        // With true, the run starts past the terms, while StartTest's false shows them.
        AppDriver app = AppDriver.start(null, true);
        RenderSurfaceView surface = app.surface();
        Bitmap screen = Bitmap.createBitmap(surface.screenWidth, surface.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // A new bitmap is transparent, so the screen is filled white before the sprites draw over
        // it.
        canvas.drawColor(Color.WHITE);
        // One frame is drawn on this thread straight onto the bitmap canvas.
        surface.renderThread.drawFrame(canvas);
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen written to target/main-screen.png");
    }
}
