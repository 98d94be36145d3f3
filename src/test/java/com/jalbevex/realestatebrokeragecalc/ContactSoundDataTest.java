/*
 * Robolectric tests that start the app through AppDriver over a temporary storage folder, tap
 * sprites on its drawing surface and check the contact dialog, the logo's store link, the sound
 * toggle with its saved flag file, and loading of the REBSLD.txt reference data. Each test builds
 * its own folder with storage() and may cut the network with offline() before a start. tearDown
 * stops the driver and resets soundEnabled on the AppState singleton, which outlives any one
 * driver, so a test that ends with sound off does not leave it off for the next test.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J9 contact and licence, J10 store link, J11 sound, J12 reference data. */
@RunWith(RobolectricTestRunner.class)
public class ContactSoundDataTest {
    /**
     * Each call to newFolder gives a fresh directory that JUnit deletes after the test, so stored
     * files never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
        // Without this reset a test ending with sound off would start the next test's app silent
        // and break its tick counts.
        AppState.getInstance().soundEnabled = true;
    }

    /**
     * Passing null for both arguments gives an empty folder, which the fallback tests rely on; a
     * non-null name with null text would throw NullPointerException at getBytes.
     */
    File storage(String name, String text) throws Exception {
        File dir = tmp.newFolder();
        if (name != null) Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the shadow reports no connection; the setting lasts for the
        // rest of the test, including later starts.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The contact sprite sits right above the sound sprite. */
    SpriteLib.TreeSprite counselor() {
        // Among the non-null primary items in the sound button's column and above it, the loop
        // keeps the one with the largest top; with tops 100 and 300 over a sound button at 500,
        // the item at 300 wins. It returns null when nothing qualifies.
        SpriteLib.TreeSprite sound = app.surface().soundButton, above = null;
        for (Object o : ((CalcUtil.ArgBundle<?>) app.surface().primaryItems).items) {
            SpriteLib.TreeSprite s = (SpriteLib.TreeSprite) o;
            if (s != null && s != sound && s.getLeft() == sound.getLeft() && s.getTop() < sound.getTop()
                    && (above == null || s.getTop() > above.getTop())) above = s;
        }
        return above;
    }


    /** Taps the contact sprite, lets the storage callback and the dialog's delayed show run, returns its text. */
    String contactText() {
        app.tap(counselor());
        // The wait lets the storage callback finish and the dialog's delayed show run; read too
        // early, latest() could still return an older dialog.
        AppDriver.idleFor(100);
        AlertDialog d = AppDriver.latest();
        assertTrue(d.isShowing());
        return AppDriver.texts(d);
    }

    /** Waits (up to 1 s) for the start's background loader (prepareResources) and its storage callback. */
    void settle() throws InterruptedException {
        // At most 40 rounds of 25 ms, about 1 s, idling the main looper each time so the loader's
        // posted callback can run; it stops as soon as infoLines is set, and if data never loads
        // the loop simply ends and the asserts decide.
        for (int i = 0; i < 40 && app.surface().infoLines == null; i++) {
            Thread.sleep(25);
            AppDriver.idle();
        }
    }

    @Test
    public void contactShowsStoredPhoneAndLicence() throws Exception {
        // Only the first stored line is expected, with its dashes and trailing bracketed note
        // removed: 010-1234-5678 (평일) becomes tel:01012345678.
        app = AppDriver.start(storage("css.phn", "010-1234-5678 (평일)\n02-000-0000\n"), true);
        app.activity.hidePhoneNumber = false;
        String text = contactText();
        assertTrue(text, text.contains("-tel:01012345678|"));
        AlertDialog contact = AppDriver.latest();
        // Pressing the license button must open a second dialog whose message equals the surface's
        // licenseText().
        AppDriver.button(contact, "license").performClick();
        AppDriver.idle();
        assertNotSame(contact, AppDriver.latest());
        assertEquals(app.surface().licenseText(), AppDriver.message(AppDriver.latest()).toString());
    }

    @Test
    public void contactPhoneFallsBackWithoutStoredObjectOrNetwork() throws Exception {
        app = AppDriver.start(storage(null, null), true);
        assertFalse(contactText().contains("-tel:")); // the build flag hidePhoneNumber hides the phone line
        app.activity.hidePhoneNumber = false;
        // With no stored phone file the dialog falls back to 5550000000.
        assertTrue(contactText().contains("-tel:5550000000|"));
        app.stop();
        offline();
        // Offline, the stored file is expected to be ignored and the same fallback number shown.
        app = AppDriver.start(storage("css.phn", "0101234\n"), true);
        app.activity.hidePhoneNumber = false;
        assertTrue(contactText().contains("-tel:5550000000|"));
    }

    @Test
    public void storeLinkOpensTheStorePageTheBuildFlagPicks() {
        app = AppDriver.start(null, true);
        app.tap(app.surface().logoSprite);
        // getNextStartedActivity removes the intent it returns, so the read after the second tap
        // sees only that tap's intent.
        Intent play = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().startsWith("https://play.google.com/store/apps/details"));
        // Clearing isGooglePlayBuild switches the logo's ACTION_VIEW link to the other store's
        // page.
        app.activity.isGooglePlayBuild = false;
        app.tap(app.surface().logoSprite);
        assertTrue(shadowOf(app.activity).getNextStartedActivity().getDataString().startsWith("https://m.onestore.co.kr/"));
    }

    @Test
    public void soundTapFlipsFrameFlagAndFileAndIsKeptForTheNextStart() {
        List<ShadowMediaPlayer> started = new ArrayList<>();
        // Every data source reports a 100 ms duration with no preparation delay, so MediaPlayers
        // can be created and started here; the create listener records each player's shadow so
        // ticks can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> started.add(shadow));
        app = AppDriver.start(null, true);
        // storage() is joined to the file name with no separator added, so it must already end
        // with one.
        File soundoff = new File(app.storage() + "soundoff.dat");

        // Starting with sound on, the tap plays one tick before flipping: frame 1, flag false,
        // byte 1 written at offset 0 of soundoff.dat, and the OFF toast.
        app.tap(app.surface().soundButton); // sound on: this tap ticks, then turns it off
        assertEquals(1, app.surface().soundButton.animation.index);
        assertFalse(AppState.getInstance().soundEnabled);
        assertEquals(1, CalcUtil.readFileByte(soundoff.getPath(), 0));
        assertEquals("Sound OFF : 소리를 끕니다", ShadowToast.getTextOfLatestToast());
        assertEquals(1, started.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, started.get(0).getState());

        app.tap(app.surface().logoSprite); // off: no tick
        assertEquals(1, started.size());

        app.stop();
        // The singleton is reset by hand; the new start must read soundoff.dat and come back in
        // the off state.
        AppState.getInstance().soundEnabled = true; // a new process starts with the default
        app = AppDriver.start(null, true);
        assertEquals(1, app.surface().soundButton.animation.index);
        assertFalse(AppState.getInstance().soundEnabled);

        // With sound off no tick is made, so the player count stays at 1 while frame, flag, file
        // byte and toast all flip back to on.
        app.tap(app.surface().soundButton); // off: no tick, then on
        assertEquals(0, app.surface().soundButton.animation.index);
        assertTrue(AppState.getInstance().soundEnabled);
        assertEquals(0, CalcUtil.readFileByte(soundoff.getPath(), 0));
        assertEquals("Sound ON : 소리를 켰습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(1, started.size());
    }

    @Test
    public void withSoundOffThePlayersMakeNoPlayerAndRemovingBeforeAnyPlayIsHarmless() {
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(shadow));
        Animator animator = Animator.getInstance();
        // clearPlayers empties the singleton's players first, and removePlayer(null) with nothing
        // ever played must not throw.
        animator.clearPlayers();
        animator.removePlayer(null);

        AppState.getInstance().soundEnabled = false;
        // While soundEnabled is false neither playResource nor playFile creates a MediaPlayer.
        animator.playResource(R.raw.tick, RuntimeEnvironment.getApplication(), false);
        assertEquals(0, made.size());
        animator.playFile("/sdcard/tick.mp3");
        assertEquals(0, made.size());

        AppState.getInstance().soundEnabled = true;
        // The path need not exist, since the media info provider answers for any source.
        animator.playFile("/sdcard/tick.mp3");
        assertEquals(ShadowMediaPlayer.State.STARTED, made.get(0).getState());
    }

    @Test
    public void referenceDataSetsDateLineAndBaseRate() throws Exception {
        // CRLF line endings are accepted; the rebuilt third text line of buttonGroup and
        // infoLines[0], which keeps the rate as the raw string, are checked.
        app = AppDriver.start(storage("REBSLD.txt", "2.5\r\n2025.01.16\r\n2025\r\n1\r\n16\r\n"), true);
        settle();
        assertEquals("기준일: 2025년 1월 16일까지의 법률 적용", app.surface().buttonGroup.textLines.get(2));
        assertEquals("2.5", app.surface().infoLines[0]);
    }

    @Test
    public void referenceDataAbsentShortOrOfflineKeepsBuiltInDateAndDefault() throws Exception {
        String builtIn = "기준일: 2024년 8월 13일";
        app = AppDriver.start(storage(null, null), true);
        settle();
        assertEquals(builtIn, app.surface().buttonGroup.textLines.get(2));
        assertNull(app.surface().infoLines);
        // With nothing loaded infoLines stays null and defaultRate keeps 1.5.
        assertEquals(1.5f, app.surface().defaultRate, 0f);
        app.stop();

        // A four-line file with an empty second line still yields the rate, but the built-in date
        // line is kept.
        app = AppDriver.start(storage("REBSLD.txt", "2.75\n\n2025\n1\n"), true);
        settle();
        assertEquals(builtIn, app.surface().buttonGroup.textLines.get(2));
        assertEquals("2.75", app.surface().infoLines[0]);
        app.stop();

        offline();
        // Offline, even a complete file loads nothing: no date line and no infoLines.
        app = AppDriver.start(storage("REBSLD.txt", "2.5\n2025.01.16\n2025\n1\n16\n"), true);
        settle();
        assertEquals(builtIn, app.surface().buttonGroup.textLines.get(2));
        assertNull(app.surface().infoLines);
    }
}
