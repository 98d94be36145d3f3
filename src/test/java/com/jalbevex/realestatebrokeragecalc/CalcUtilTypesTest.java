/*
 * Exercises CalcUtil's nested types against the Robolectric application. setUp fills the shared
 * AppState singleton with the context, the storage path and a 1080×1920 screen before each test.
 * The tests check slot containers grown past 127 cells, bundle gaps, bitmap loading that does not
 * hand back recycled images, and pager rebuilding without duplicate items. They also check that
 * message boxes, popups and bubbles leave the two bundles they were laid into empty after a wait
 * or a touch, and that dialogs and list cells can be shown again.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CalcUtil's nested types: slot lists and arrays, bundles, images and pages, dialogs and popups. */
@RunWith(RobolectricTestRunner.class)
public class CalcUtilTypesTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppState state = AppState.getInstance();
        // The context is set before initStoragePath runs.
        state.context = context;
        state.initStoragePath();
        state.screenWidth = 1080;
        state.screenHeight = 1920;
    }

    @Test
    public void slotListsAndArraysWorkFromEmptyAndPast127Cells() {
        CalcUtil.ByteSlots bytes = new CalcUtil.ByteSlots();
        // Slot 0 holds 3, and slots 1 to 120 hold n % 100, so with 121 and later 129 entries the
        // list grows past 127 cells.
        assertEquals("_Ok", bytes.addIfAbsent((byte) 3));
        for (int n = 1; n < 121; n++) assertEquals("_Ok", bytes.add((byte) (n % 100)));
        assertEquals(121, bytes.size());
        assertEquals(121, bytes.toArray().length);
        for (int n = 121; n < 129; n++) assertEquals("_Ok", bytes.add((byte) 1));
        // 99 is the largest value and sits only at slot 99, so indexOfMax returns 99.
        assertEquals(99, bytes.indexOfMax());

        CalcUtil.ItemList list = new CalcUtil.ItemList();
        assertTrue(list.insert(0, "a"));
        assertEquals("a", list.get(0));

        // An empty SlotArray takes the first value at index 0. Reading an empty one gives -1
        // rather than throwing.
        assertEquals(0, new CalcUtil.SlotArray().addUnique(5));
        assertEquals(-1, new CalcUtil.SlotArray().get(0));
    }

    @Test
    public void bundleSetAtFarSlotAndLastPastAGap() {
        CalcUtil.ArgBundle<String> far = new CalcUtil.ArgBundle<>();
        assertTrue(far.setAt(12, "x"));
        assertEquals("x", far.get(12));

        CalcUtil.ArgBundle<String> gap = new CalcUtil.ArgBundle<>();
        gap.add("a");
        gap.add("b");
        gap.add("c");
        gap.remove("b");
        // last skips the hole left by removing b and returns c.
        assertEquals("c", gap.last());
    }

    @Test
    public void imagesAndPagesKeepWhatTheyReturnAndFreeWhatTheyReplace() {
        CalcUtil.BitmapLoader loader = new CalcUtil.BitmapLoader();
        Bitmap full = loader.load(R.drawable.square);
        // Loading at the image's own size must not return a recycled bitmap, whether through the
        // loader or the static helper.
        Bitmap same = loader.loadScaled(R.drawable.square, full.getWidth(), full.getHeight());
        assertFalse(same.isRecycled());
        assertFalse(CalcUtil.loadScaledBitmap(R.drawable.square, full.getWidth(), full.getHeight(), 1, 1).isRecycled());
        assertTrue("image MB is compared with memory MB",
                CalcUtil.MemoryStats.getMemoryScore() <= CalcUtil.MemoryStats.getMaxMemoryMb());

        CalcUtil.PageBuilder builder = new CalcUtil.PageBuilder(
                new int[]{R.drawable.btn_white, R.drawable.btn_white}, null, null, 50, 20, null, null);
        builder.newBadgeIndices = new CalcUtil.SlotArray();
        builder.newBadgeIndices.add(0);
        // Two button images build two page items, with index 0 marked in newBadgeIndices.
        assertEquals(2, builder.build(0, 0, 2, null, null).size());

        CalcUtil.ArgBundle<SpriteLib.TreeSprite> primary = new CalcUtil.ArgBundle<>();
        CalcUtil.ArgBundle<SpriteLib.TreeSprite> secondary = new CalcUtil.ArgBundle<>();
        CalcUtil.PageNavigator pager = new CalcUtil.PageNavigator(R.drawable.sky, R.drawable.back, R.drawable.back,
                new int[]{R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white},
                null, null, 50, 20, primary, secondary);
        pager.buildPager(0, 0, 500, 500);
        int drawn = primary.size(), touched = secondary.size();
        // Building the pager a second time must leave both bundles at the sizes of the first
        // build, and release empties both.
        pager.buildPager(0, 0, 500, 500);
        assertEquals(drawn, primary.size());
        assertEquals(touched, secondary.size());
        pager.release();
        assertEquals(0, primary.size());
        assertEquals(0, secondary.size());
    }

    @Test
    public void dialogsAndPopupsReleaseAndShowAgain() {
        CalcUtil.ArgBundle<SpriteLib.Widget> primary = new CalcUtil.ArgBundle<>();
        CalcUtil.ArgBundle<SpriteLib.Widget> secondary = new CalcUtil.ArgBundle<>();
        CalcUtil.DialogLayout box = new CalcUtil.DialogLayout();
        box.setText("message");
        box.showMessage();
        box.showLayout(-1, -1, 100, 0, primary, secondary);
        // Showing the message box lays two items into secondary. After 200 ms both bundles are
        // empty again.
        assertEquals(2, secondary.size());
        AppDriver.idleFor(200);
        assertEquals(0, primary.size());
        assertEquals(0, secondary.size());

        CalcUtil.TimedPopup popup = new CalcUtil.TimedPopup();
        popup.setText("popup");
        popup.showBubble(5, Color.BLACK, false);
        popup.showTimed(0, 0, 100, primary, secondary);
        // The timed popup likewise clears itself from both bundles once 200 ms have passed.
        AppDriver.idleFor(200);
        assertEquals(0, primary.size());
        assertEquals(0, secondary.size());

        CalcUtil.SpeechBubble bubble = new CalcUtil.SpeechBubble(false, 0, 0);
        bubble.setText("bubble");
        bubble.layout(0, 0, primary, secondary);
        // Dispatching the bubble's touch handler removes it from both bundles at once.
        bubble.bubble.touchHandler.dispatch();
        assertEquals(0, primary.size());
        assertEquals(0, secondary.size());

        CalcUtil.InputDialog input = new CalcUtil.InputDialog(context);
        input.show("t", "m");
        AlertDialog first = AppDriver.latest();
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        // After the first dialog is dismissed with its negative button, a second show brings up a
        // new AlertDialog that is showing.
        input.show("t", "m");
        assertNotSame(first, AppDriver.latest());
        assertTrue(AppDriver.latest().isShowing());

        CalcUtil.ListCellHolder made = new CalcUtil.ListCellHolder(null, null, 300, 300);
        // Both paths, create with no parent and showList inside a RelativeLayout, give an adapter
        // that can build a two-line row.
        ListView list = made.create(0, 0, new String[]{"a", "b"}, android.R.layout.simple_list_item_2, false);
        assertNotNull(list.getAdapter().getView(0, null, list));
        CalcUtil.ListCellHolder shown = new CalcUtil.ListCellHolder(new RelativeLayout(context), null, 300, 300);
        shown.showList(0, 0, new String[]{"a", "b"}, false, 0, android.R.layout.simple_list_item_2);
        assertNotNull(shown.listView.getAdapter().getView(0, null, shown.listView));
    }
}
