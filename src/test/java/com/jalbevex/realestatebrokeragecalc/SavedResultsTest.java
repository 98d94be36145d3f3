/*
 * Drives the saved-results dialog and the contract download through the running app. Files are
 * written straight into the storage's result folder, and the dialog is opened by tapping its
 * sprite. The tests then check its rows, buttons, toasts and follow-up dialogs. The contract tests
 * swap AppState's resources for one that serves a given archive, then follow the app from its
 * loading dialog to the document-creation request and the result it gets back. NamelessProvider
 * covers a picked file whose name cannot be queried.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 saved results (disk button) and J8 the standard lease contract (button in J7's dialog). */
@RunWith(RobolectricTestRunner.class)
public class SavedResultsTest {
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
        // J8 keeps its FileTransferHelper (bound to this activity) on the AppState singleton
        AppState.getInstance().config = null;
    }

    /** Opens J7's dialog from the disk sprite (the only 13% x 9% sprite on the surface). */
    AlertDialog openList() {
        RenderSurfaceView s = app.surface();
        CalcUtil.ScanCursor c = new CalcUtil.ScanCursor();
        SpriteLib.TreeSprite t;
        // next moves the cursor through primaryItems and returns null at the end; the loop stops
        // on the first sprite whose size matches.
        while ((t = s.primaryItems.next(c)) != null)
            if (t.getWidth() == s.percentOf(s.screenWidth, 13) && t.getHeight() == s.percentOf(s.screenHeight, 9)) break;
        app.tap(t);
        // idleFor gives the main looper time to show the dialog before latest is read.
        AppDriver.idleFor(50);
        return AppDriver.latest();
    }

    static List<String> names(AlertDialog list) {
        List<String> out = new ArrayList<>();
        for (ListView lv : AppDriver.views(list, ListView.class))
            for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add((String) lv.getAdapter().getItem(i));
        // Sorted, so the assertions don't depend on the order in which the folder lists its files.
        java.util.Collections.sort(out);
        return out;
    }

    /** Taps the row named name in J7's list; returns the viewer. */
    static AlertDialog open(AlertDialog list, String name) {
        ListView lv = AppDriver.views(list, ListView.class).get(0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(lv.getAdapter().getItem(i))) shadowOf(lv).performItemClick(i);
        AppDriver.idleFor(50);
        return AppDriver.latest();
    }

    File result(String name) {
        // A saved result is name.txt in the result folder under the storage path; the list shows
        // it as name.
        return new File(app.storage() + "result/" + name + ".txt");
    }

    void save(String name, String text) throws Exception {
        // mkdirs makes the result folder on first use; Files.write replaces any file of the same
        // name.
        result(name).getParentFile().mkdirs();
        Files.write(result(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void clearResults() {
        File[] old = new File(app.storage() + "result/").listFiles();
        // listFiles gives null when the folder doesn't exist yet, and then nothing is deleted;
        // emptying it first means a test sees only the files it saves itself.
        if (old != null) for (File f : old) f.delete();
    }

    @Test
    public void savedResultsAreListedViewedCopiedRenamedAndDeleted() throws Exception {
        app = AppDriver.start(null, true);
        clearResults();
        AlertDialog list = openList();
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("사용자 저장 데이터가 있을 경우 이곳에 표시됩니다"));
        // With no results the dialog shows only the placeholder text and no list.
        assertTrue(AppDriver.views(list, ListView.class).isEmpty());
        list.dismiss();

        save("alpha", "중개보수 100원");
        save("beta", "B");
        list = openList();
        assertEquals(List.of("alpha", "beta"), names(list));

        AlertDialog viewer = open(list, "alpha");
        assertEquals("alpha", AppDriver.title(viewer).toString());
        assertTrue(AppDriver.texts(viewer), AppDriver.texts(viewer).contains("중개보수 100원"));

        // Copy puts the shown text on the clipboard and reports it in a new dialog.
        AppDriver.press(viewer, "↑복 사");
        ClipboardManager cm = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("중개보수 100원", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppDriver.message(AppDriver.latest()).toString().contains("복사했습니다"));

        AppDriver.views(viewer, EditText.class).get(0).setText("gamma");
        // Rename moves the file to the new name and keeps its text. It also closes the viewer and
        // leaves a refreshed list as the latest dialog.
        AppDriver.press(viewer, "이름변경\u2192");
        assertEquals("성공: 이름을 변경했습니다", ShadowToast.getTextOfLatestToast());
        assertFalse(result("alpha").exists());
        assertEquals("중개보수 100원", new String(Files.readAllBytes(result("gamma").toPath()), StandardCharsets.UTF_8));
        assertFalse(viewer.isShowing());
        list = AppDriver.latest();
        assertEquals(List.of("beta", "gamma"), names(list));

        viewer = open(list, "gamma");
        AppDriver.press(viewer, "삭 제");
        AlertDialog confirm = AppDriver.latest();
        // Deletion is confirmed by ticking the check box and pressing the dialog's negative
        // button.
        AppDriver.views(confirm, CheckBox.class).get(0).setChecked(true);
        app.click(confirm, AlertDialog.BUTTON_NEGATIVE);
        AppDriver.idleFor(50);
        assertEquals("성공: 삭제했습니다", ShadowToast.getTextOfLatestToast());
        assertFalse(result("gamma").exists());
        assertFalse(viewer.isShowing());
        assertEquals(List.of("beta"), names(AppDriver.latest()));
    }

    @Test
    public void blankOrTakenNamesAndUntickedDeleteChangeNothing() throws Exception {
        app = AppDriver.start(null, true);
        clearResults();
        save("alpha", "A");
        save("beta", "B");
        AlertDialog viewer = open(openList(), "alpha");

        // The name field is still empty here, so the rename is cancelled with a toast.
        AppDriver.press(viewer, "이름변경\u2192");
        assertEquals("취소: 새로운 이름이 입력되지 않았습니다", ShadowToast.getTextOfLatestToast());

        AppDriver.views(viewer, EditText.class).get(0).setText("beta");
        AppDriver.press(viewer, "이름변경\u2192");
        // A name that is already taken gets a failure dialog, and the other file keeps its text.
        AlertDialog fail = AppDriver.latest();
        assertEquals("실패(fail)", AppDriver.title(fail).toString());
        assertEquals("이미 같은 이름의 파일이 존재합니다.\n다른 이름을 입력해 주십시오.", AppDriver.message(fail).toString());
        assertEquals("B", new String(Files.readAllBytes(result("beta").toPath()), StandardCharsets.UTF_8));

        AppDriver.press(viewer, "삭 제");
        // Pressing the same button without ticking the box cancels the delete, keeps the file and
        // leaves the viewer open.
        app.click(AppDriver.latest(), AlertDialog.BUTTON_NEGATIVE);
        AppDriver.idleFor(50);
        assertEquals("취소: 삭제 확인이 되지 않아 삭제가 취소되었습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(result("alpha").exists());
        assertTrue(viewer.isShowing());
    }

    /**
     * Presses the contract button in J7's dialog with res/raw served as archive (null: missing). The read is held
     * until the loading dialog is up (the two worker threads race otherwise); returns the loading dialog, once the
     * app has asked for a document or shown a failure.
     */
    Dialog pressContract(byte[] archive) throws Exception {
        // Kept so that finally can put the real resources back even if the press fails.
        Resources real = AppState.getInstance().resources;
        CountDownLatch loadingSeen = new CountDownLatch(1);
        AppState.getInstance().resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override public InputStream openRawResource(int id) {
                // Each read waits up to 5 s for the latch, so the archive is served only after the
                // loading dialog is seen; after the timeout the read goes on anyway.
                try { loadingSeen.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
                // With no archive the read throws NotFoundException, whose message the failure
                // case expects to see in the dialog.
                if (archive == null) throw new Resources.NotFoundException("no stdrent");
                return new ByteArrayInputStream(archive);
            }
        };
        try {
            AlertDialog list = openList();
            // Dialogs already shown are skipped, so only the ones opened by the press count.
            int before = ShadowDialog.getShownDialogs().size();
            AppDriver.press(list, "법무부 공식\n주택임대차표준계약서.hwp");
            Dialog loading = null;
            // Polls up to 300 times, about 30 ms each, until the loading dialog has appeared and
            // closed again; the latch is released as soon as the dialog is found.
            for (int i = 0; i < 300 && (loading == null || loading.isShowing()); i++) {
                AppDriver.idleFor(20);
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (Dialog d : shown.subList(before, shown.size()))
                    if (AppDriver.texts(d).contains("계약서 로딩 중...")) { loading = d; loadingSeen.countDown(); }
                // A real sleep gives the worker threads time to run between looper idles.
                Thread.sleep(10);
            }
            AppDriver.idleFor(20);
            return loading;
        } finally {
            AppState.getInstance().resources = real;
        }
    }

    byte[] realArchive() throws Exception {
        // The bundled archive, read from the activity's own resources.
        try (InputStream in = app.activity.getResources().openRawResource(R.raw.stdrent)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void contractIsHandedToTheCreatedDocument() throws Exception {
        app = AppDriver.start(null, true);
        Dialog loading = pressContract(realArchive());
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        // The app asks for a document titled stdrent.hwp, after unzipping that file into storage.
        ShadowActivity.IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        assertEquals("stdrent.hwp", asked.intent.getStringExtra(Intent.EXTRA_TITLE));
        File hwp = new File(app.storage() + "stdrent.hwp");
        byte[] doc = Files.readAllBytes(hwp.toPath());

        File picked = File.createTempFile("picked", ".hwp");
        // Answering with a picked file copies the unzipped bytes into it, deletes the copy in
        // storage and shows a success message.
        shadowOf(app.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.idle();
        assertArrayEquals(doc, Files.readAllBytes(picked.toPath()));
        assertFalse(hwp.exists());
        assertEquals("성공: 저장했습니다\n(Success: Saved)", AppDriver.message(AppDriver.latest()).toString());
    }

    @Test
    public void anArchiveWithFoldersUnzipsIntoStorage() throws Exception {
        app = AppDriver.start(null, true);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String name : new String[] {"forms/", "forms/guide.txt", "stdrent.hwp"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                // Folder entries get no bytes, and each file holds its own name, so the content
                // check shows the file landed at the matching path.
                if (!name.endsWith("/")) zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        pressContract(bytes.toByteArray());
        assertEquals("stdrent.hwp", shadowOf(app.activity).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("forms/guide.txt", new String(Files.readAllBytes(new File(app.storage() + "forms/guide.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Serves one file's bytes but answers no query, so the picked file's name is not known. */
    public static class NamelessProvider extends android.content.ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test sets the file
         * before creating it.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        /**
         * query returns null, so no display name can be read for the picked URI.
         */
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public android.os.ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedFileThatWasNotCopiedIsNotReportedAsCopied() throws Exception {
        app = AppDriver.start(null, true);
        NamelessProvider.file = File.createTempFile("picked", ".hwp");
        Files.write(NamelessProvider.file.toPath(), "hwp".getBytes(StandardCharsets.UTF_8));
        // Registers the provider under the authority used by the parsed URI.
        org.robolectric.Robolectric.buildContentProvider(NamelessProvider.class).create("nameless");
        FileTransferHelper transfer = new FileTransferHelper(app.activity);
        // Starts as a non-null marker; the binding overwrites it with the first argument it is
        // dispatched with.
        Object[] reported = {"not called"};
        transfer.pendingTask = new CalcUtil.ClickBinding(args -> reported[0] = args.get(0));
        transfer.copyPickedFile(Uri.parse("content://nameless/stdrent.hwp"));
        assertNotNull("an error message, not success (null)", reported[0]);
    }

    @Test
    public void foreignOrCancelledResultsAndBadArchivesChangeNothing() throws Exception {
        app = AppDriver.start(null, true);
        pressContract(realArchive());
        ShadowActivity.IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        File hwp = new File(app.storage() + "stdrent.hwp");
        File picked = File.createTempFile("picked", ".hwp");
        Intent data = new Intent().setData(Uri.fromFile(picked));
        // A result with a different request code, then a cancelled one for the real request:
        // neither copies into picked nor removes the unzipped file.
        app.activity.onActivityResult(app.activity.app.config.requestOpenCode, Activity.RESULT_OK, data);
        shadowOf(app.activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, data);
        AppDriver.idle();
        assertEquals(0, picked.length());
        assertTrue(hwp.exists());

        // not a zip: nothing unzipped ("fail to load document 2"); missing: the resource's own message
        for (byte[] archive : new byte[][] {"not a zip".getBytes(), null}) {
            Dialog loading = pressContract(archive);
            assertFalse(loading.isShowing());
            AlertDialog fail = AppDriver.latest();
            assertEquals("실패(fail)", AppDriver.title(fail).toString());
            assertEquals(archive == null ? "no stdrent" : "fail to load document 2", AppDriver.message(fail).toString());
            assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
        }
    }
}
