/*
 * Exercises shared pieces on their own, away from the main screen: AppState's storage path, a
 * TreeSprite's hit test and touch binding, a Sprite and MessageBox built from a drawable, and
 * AlertDialogHelper's three buttons. Callbacks append to ran, so each test can assert which ones
 * ran and in what order.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library rules the jobs rest on: storage path, a sprite's hit test and touch dispatch, the dialog's tasks. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    Context context;
    /**
     * The callbacks record into this list; it starts empty in each test because JUnit makes a new
     * instance per test.
     */
    List<String> ran = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppState is a singleton, so the application context is put on it before each test.
        AppState.getInstance().context = context;
    }

    @Test
    public void storagePathIsADirectoryToAppendNamesTo() {
        AppState state = AppState.getInstance();
        state.initStoragePath();
        // The path ends in a slash so a file name can be appended directly, as storage() +
        // "result/" is in the saved-results tests.
        assertTrue(state.storagePath.endsWith("/"));
        assertTrue(new java.io.File(state.storagePath).isDirectory());
        assertNotNull("sprites load their bitmaps through it", state.resources);
    }

    @Test
    public void aSpriteIsHitInsideItsBoundsAndDispatchesItsArgs() {
        AppState.getInstance().initStoragePath();
        SpriteLib.TreeSprite sprite = new SpriteLib.TreeSprite(R.drawable.btn_white, 20, 10);
        // Width 20 and height 10 placed at (30, 40): points from (30, 40) to (49, 49) hit, while x
        // 29, y 39 and x 51 miss.
        sprite.moveTo(30, 40);
        assertTrue(sprite.containsPoint(30, 40));
        assertTrue(sprite.containsPoint(49, 49));
        assertFalse(sprite.containsPoint(29, 40));
        assertFalse(sprite.containsPoint(30, 39));
        assertFalse(sprite.containsPoint(51, 45));

        sprite.touchHandler = new CalcUtil.ClickBinding(args -> ran.add((String) args.get(0)));
        sprite.touchHandler.args = new CalcUtil.ArgBundle<>("payload");
        sprite.touchHandler.dispatch();
        assertEquals(List.of("payload"), ran);

        // Once touch is disabled, even a point inside the bounds no longer hits.
        sprite.touchDisabled = true;
        assertFalse(sprite.containsPoint(35, 45));
    }

    @Test
    public void aLoadedSpriteReportsNoErrorAndARebuiltMessageBoxKeepsItsLines() {
        AppState state = AppState.getInstance();
        state.initStoragePath();
        CalcUtil.MyReturnException err = new CalcUtil.MyReturnException();
        SpriteLib.Sprite sprite = new SpriteLib.Sprite(R.drawable.btn_white, 20, 10, 1, 1, err);
        assertEquals(20, sprite.getWidth());
        assertFalse(err.hasError);

        state.screenWidth = 1000;
        state.screenHeight = 2000;
        SpriteLib.MessageBox box = new SpriteLib.MessageBox();
        box.setMessage("one\ntwo");
        box.showMessage();
        // Showing the same message a second time must not grow the box, so its lines are not added
        // twice.
        int height = box.box.getHeight();
        box.showMessage();
        assertEquals(height, box.box.getHeight());
        assertEquals("two", box.box.textLines.get(1));
    }

    @Test
    public void eachDialogButtonRunsItsOwnTask() {
        AlertDialogHelper helper = new AlertDialogHelper(context);
        helper.task = task("positive");
        helper.cancelTask = task("negative");
        helper.retryAction = new ActionTask();
        helper.retryAction.args = new CalcUtil.ArgBundle<>("rate");
        helper.retryAction.argCallback = args -> ran.add("neutral:" + args.get(0));
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int button : buttons) {
            helper.showDialog(true, 0, "title", "message", "ok", "no", "again");
            AlertDialog dialog = AppDriver.latest();
            assertEquals("title", AppDriver.title(dialog).toString());
            dialog.getButton(button).performClick();
            AppDriver.idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("positive", "negative", "neutral:rate"), ran);

        // A dialog with no task set: pressing its button adds nothing, and ran stays at three
        // entries.
        new AlertDialogHelper(context).showAlert("t", "m", "close");
        AlertDialog alone = AppDriver.latest();
        alone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse("no task: the button just closes", alone.isShowing());
        assertEquals(3, ran.size());
    }

    ActionTask task(String name) {
        ActionTask task = new ActionTask();
        task.dismissCallback = () -> ran.add(name);
        // argCallback records a marker, so if the positive or negative button ran it instead of
        // dismissCallback, the list comparison would fail.
        task.argCallback = args -> ran.add("not this");
        return task;
    }
}
