/*
 * Tests the back button path through an optional native ad panel to the exit dialog, permission
 * results handled by request code, AdPopup dialogs, and how often deal-button taps bring an ad
 * notice and an interstitial. Tests call activity callbacks such as onBackPressed and
 * onRequestPermissionsResult directly, then idle the main looper and check the latest dialog,
 * started intents, views in mainLayout and the exit status that AppDriver.exitStatus captures. A
 * start with false leaves the terms dialog up, and the native panel only appears once it has been
 * accepted and an ad has loaded. When a code 1 result replaces the main screen, the test stops the
 * old surface's thread itself.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J13 back and exit, J14 permissions, J15 ads. */
@RunWith(RobolectricTestRunner.class)
public class ExitPermissionAdsTest {
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One-element result arrays that pair with STORAGE when a permission result is fed in.
     */
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED}, GRANTED = {PackageManager.PERMISSION_GRANTED};
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** The native panel's button with this text, or null when the panel is not on screen. */
    Button panelButton(String text) {
        // The panel's buttons live in mainLayout, so a text lookup there returns null once the
        // panel is removed.
        return AppDriver.button(app.activity.mainLayout, text);
    }

    void back() {
        // Idling after the direct callback lets dialogs and views it posts appear before the
        // checks.
        app.activity.onBackPressed();
        AppDriver.idle();
    }

    static String latestTitle() {
        return AppDriver.title(AppDriver.latest()).toString();
    }

    @Test
    public void backShowsTheNativePanelThenTheExitDialogWhoseExitEndsTheApp() {
        app = AppDriver.start(null, true);
        RenderSurfaceView surface = app.surface();
        back();
        assertNotNull("the loaded native ad is shown", app.activity.findViewById(R.id.my_template));
        assertNotNull(panelButton("종 료"));
        // The first back adds only the panel; the latest dialog is still the terms dialog, so no
        // new dialog was shown.
        assertEquals("이용약관", latestTitle());
        back();
        assertNull("the panel goes", app.activity.findViewById(R.id.my_template));
        assertNull(panelButton("종 료"));
        AlertDialog exit = AppDriver.latest();
        assertEquals("앱종료 메뉴", latestTitle());
        // Confirming the exit returns status 0, finishes the activity, clears drawView and makes
        // the old surface drop its primaryItems.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> app.click(exit, AlertDialog.BUTTON_POSITIVE)));
        assertTrue(app.activity.isFinishing());
        assertNull(app.activity.drawView);
        assertNull("the surface let go of its sprites", surface.primaryItems);
    }

    @Test
    public void withoutALoadedPanelBackAsksAtOnceAndThePanelsButtonsAndQuitWork() {
        app = AppDriver.start(null, false);
        AlertDialog terms = AppDriver.latest();
        back();
        AlertDialog exit = AppDriver.latest();
        // Before the terms are accepted there is no panel, so back goes straight to the exit
        // dialog.
        assertEquals("no panel before the terms are agreed", "앱종료 메뉴", latestTitle());
        app.click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(app.activity.isFinishing());
        // RoboMenu lets onCreateOptionsMenu fill a menu; item 1 is Quit, and clicking it exits
        // with status 0.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app.activity);
        app.activity.onCreateOptionsMenu(menu);
        assertEquals("Quit", menu.findItem(1).getTitle().toString());
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> shadowOf(app.activity).clickMenuItem(1)));

        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running one main-looper task after accepting the terms is enough to bring up the main
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertNotNull("the main screen is up", app.surface());
        back();
        AlertDialog early = AppDriver.latest();
        assertNotSame(exit, early);
        // Right after acceptance the native ad has not loaded, so a new exit dialog appears at
        // once.
        assertEquals("the native ad has not come yet", "앱종료 메뉴", latestTitle());
        app.click(early, AlertDialog.BUTTON_NEGATIVE);
        back();
        // Cancel on the panel only removes it; the test checks that no newer dialog appeared.
        panelButton("취 소").performClick();
        AppDriver.idle();
        assertNull(app.activity.findViewById(R.id.my_template));
        assertSame("cancel on the panel asks nothing", early, AppDriver.latest());
        back();
        assertNotNull("the panel comes again", app.activity.findViewById(R.id.my_template));
        Button quit = panelButton("종 료");
        // The panel's quit button ends the app with status 0 once posted work runs.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> { quit.performClick(); AppDriver.idle(); }));
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void permanentDenialOfCode3OffersTheSettingsPageAndCode1RebuildsTheScreen() {
        app = AppDriver.start(null, true);
        RenderSurfaceView first = app.surface();
        // With no rationale set, a denial for code 3 counts as permanent and opens the settings
        // offer without touching the surface.
        app.activity.onRequestPermissionsResult(3, STORAGE, DENIED);
        AlertDialog settings = AppDriver.latest();
        assertEquals("권한 설정", latestTitle());
        app.click(settings, AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The intent targets this app's details page through a package: URI.
        assertEquals("package:" + app.activity.getPackageName(), opened.getDataString());
        assertSame(first, app.surface());

        // Code 1 rebuilds the main screen even when denied, and shows no settings offer.
        app.activity.onRequestPermissionsResult(1, STORAGE, DENIED);
        assertNotSame("a new main screen", first, app.surface());
        assertNotNull(app.surface());
        // The replaced surface's thread is stopped here so it does not keep running after the
        // test.
        first.stopThread();
        assertSame("no settings offer for code 1", settings, AppDriver.latest());
    }

    @Test
    public void onlyAPermanentDenialOfCode3OffersSettingsAndCode1AlwaysRebuilds() {
        app = AppDriver.start(null, true);
        AlertDialog before = AppDriver.latest();
        RenderSurfaceView first = app.surface();
        // A denial for code 2, a grant for code 3, empty arrays from an interrupted request and a
        // denial while a rationale is due must each show nothing and keep the surface.
        app.activity.onRequestPermissionsResult(2, STORAGE, DENIED);
        app.activity.onRequestPermissionsResult(3, STORAGE, GRANTED);
        app.activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        app.activity.onRequestPermissionsResult(3, STORAGE, DENIED);
        AppDriver.idle();
        assertSame("no settings dialog", before, AppDriver.latest());
        assertSame("no rebuild but for code 1", first, app.surface());

        app.activity.onRequestPermissionsResult(1, STORAGE, GRANTED);
        RenderSurfaceView second = app.surface();
        assertNotSame(first, second);
        first.stopThread();
        // Empty arrays for code 1 mean an interrupted request and leave the rebuilt surface in
        // place.
        app.activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertSame("an interrupted request changes nothing", second, app.surface());
    }

    @Test
    public void aPermissionNeverAskedBeforeIsRequestedAtOnce() {
        app = AppDriver.start(null, true);
        AlertDialog before = AppDriver.latest();
        // A permission never asked before is requested straight away with the given code, with no
        // rationale dialog first.
        app.activity.requestPermission(STORAGE[0], 3, null);
        AppDriver.idle();
        assertSame("no rationale to show", before, AppDriver.latest());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertEquals(3, asked.requestCode);
    }

    @Test
    public void adPopupsShowTitleMessageAndButtonsAsGiven() {
        app = AppDriver.start(null, true);
        // The two-text form gives the dialog a default close button.
        new AdPopup(app.activity).showDialog(false, "제목", "내용");
        AppDriver.idleFor(20);
        AlertDialog d = AppDriver.latest();
        assertEquals("제목", latestTitle());
        assertEquals("내용", AppDriver.message(d).toString());
        assertEquals("닫기(close)", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The five-argument form uses the given positive label, hides the negative button and
        // shows each string as a checkbox.
        new AdPopup(app.activity).showDialog(false, "제목2", "내용2", "확인", new String[] {"다시 보지 않기"});
        AppDriver.idleFor(20);
        d = AppDriver.latest();
        assertEquals("제목2", latestTitle());
        assertEquals("내용2", AppDriver.message(d).toString());
        assertEquals("확인", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("다시 보지 않기", AppDriver.views(d, android.widget.CheckBox.class).get(0).getText().toString());
    }

    /** Taps the deal button and returns whether the ad notice and an interstitial came, then closes the scene. */
    boolean dealTapShowsAd(SpriteLib.TreeSprite deal) throws Exception {
        RenderSurfaceView s = app.surface();
        AlertDialog before = AppDriver.latest();
        // A later change of this object is taken as the earlier interstitial having been shown and
        // replaced.
        Object ad = app.interstitial();
        assertNotNull("an interstitial is loaded", ad);
        app.tap(deal);
        AppDriver.idleFor(100);
        AlertDialog notice = AppDriver.latest();
        // The notice counts only if it is a new, showing dialog with the ad-notice title.
        boolean noticed = notice != before && notice.isShowing() && "잠시 후 광고".equals(AppDriver.title(notice).toString());
        AppDriver.idleFor(200);
        boolean shown = app.interstitial() != ad;
        assertEquals("the notice and the interstitial come together", noticed, shown);
        // After the further 2 s the scene's first item must be the housing item, and any notice
        // must be gone.
        AppDriver.idleFor(2000);
        if (noticed) assertFalse("the notice goes when the scene comes", notice.isShowing());
        assertEquals("the scene", "주택", s.secondaryItems.getNonNull(0).textLines.get(0));
        // a tap on the scene's panel beside its items closes the scene
        app.tapAt(s.percentOf(s.screenWidth, 95) - 3, s.percentOf(s.screenHeight, 70) - 3);
        assertSame("the scene closed", s.wolseButton, s.secondaryItems.getNonNull(0));
        return shown;
    }

    @Test
    public void everySecondDealTapShowsTheAdNoticeAndAnInterstitial() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        boolean banner = false;
        // Scans the layout's direct children for an AdView banner.
        for (int i = 0; i < app.activity.mainLayout.getChildCount(); i++)
            banner |= app.activity.mainLayout.getChildAt(i) instanceof com.google.android.gms.ads.AdView;
        assertTrue("the banner is on the main screen", banner);
        // Taps 1, 2 and 4 bring no ad while taps 3 and 5 do, so after the first tap every second
        // one shows one.
        assertFalse("the very first tap is free", dealTapShowsAd(s.wolseButton));
        assertFalse(dealTapShowsAd(s.jeonseButton));
        assertTrue(dealTapShowsAd(s.saleButton));
        assertFalse(dealTapShowsAd(s.wolseButton));
        assertTrue(dealTapShowsAd(s.jeonseButton));
    }

    @Test
    public void laterLaunchesCountFromTheFirstTapAndOfflineTapsCountNothing() throws Exception {
        app = AppDriver.start(null, true);
        app.stop();
        // After a relaunch the first tap is free again.
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        assertFalse(dealTapShowsAd(s.saleButton));
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline tap.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tap(s.jeonseButton);
        AppDriver.idleFor(2500);
        // Offline, the tap shows an ad-failure toast and opens no scene.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("광고 송출 실패"));
        assertSame("no scene", s.wolseButton, s.secondaryItems.getNonNull(0));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The offline tap was not counted, so the next online tap is the second and shows the ad.
        assertTrue("the offline tap was not counted", dealTapShowsAd(s.jeonseButton));
    }
}
