/*
 * Checks CalcUtil's static helpers one by one under Robolectric. They cover record files written,
 * read, moved and listed in a temporary folder, won grouping, lenient number parsing, ArgBundle
 * slots walked with a ScanCursor, timestamps and text splitting. Two further tests check that a
 * file move or list write that cannot complete leaves the source bytes unchanged, and that a raw
 * resource read in small pieces arrives whole.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utility rules the jobs rest on: record files, amount text, number parsing and ArgBundle. */
@RunWith(RobolectricTestRunner.class)
public class CalcUtilTest {
    /**
     * Each test gets a fresh folder. Paths are built as strings ending in '/' because the helpers
     * take the folder and the file name separately.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordFilesUnderAFolder() throws Exception {
        String dir = tmp.getRoot().getPath() + "/store/";
        // With padding 3, the record is written after three bytes of -1, and the missing store/
        // folder gets created on the way.
        assertEquals("_Ok", CalcUtil.writeRecordPadded(true, new byte[]{1, 2}, dir, "rec.dat", 3));
        assertArrayEquals(new byte[]{-1, -1, -1, 1, 2}, Files.readAllBytes(new File(dir + "rec.dat").toPath()));
        // Null or empty data is refused with a message, and rec.dat keeps its five bytes, as the
        // range reads below show.
        assertEquals("in null", CalcUtil.writeRecordPadded(true, null, dir, "rec.dat", 3));
        assertEquals("in 0 length", CalcUtil.writeRecordPadded(true, new byte[0], dir, "rec.dat", 3));

        // The write is in place, so the file becomes {-1, 7, -1, 1, 2}. Reading offset 5, one past
        // the end, or a missing file gives -1.
        assertEquals("_Ok", CalcUtil.writeByteAtOffset((byte) 7, dir, "rec.dat", 1));
        assertEquals(7, CalcUtil.readFileByte(dir + "rec.dat", 1));
        assertEquals(-1, CalcUtil.readFileByte(dir + "rec.dat", 5));
        assertEquals(-1, CalcUtil.readFileByte(dir + "none.dat", 0));
        // On a new file, the bytes before offset 2 are filled with -1.
        assertEquals("_Ok", CalcUtil.writeByteAtOffset((byte) 0, dir, "flag.dat", 2));
        assertArrayEquals(new byte[]{-1, -1, 0}, Files.readAllBytes(new File(dir + "flag.dat").toPath()));

        // A length of 0 reads to the end. An offset at the end or a null path gives null.
        assertArrayEquals(new byte[]{1, 2}, CalcUtil.readFileRange(dir + "rec.dat", 3, 0));
        assertArrayEquals(new byte[]{7, -1}, CalcUtil.readFileRange(dir + "rec.dat", 1, 2));
        assertNull(CalcUtil.readFileRange(dir + "rec.dat", 5, 0));
        assertNull(CalcUtil.readFileRange(null, 0, 0));

        assertTrue(CalcUtil.fileExists(dir + "rec.dat"));
        assertFalse(CalcUtil.fileExists(null));
        // Success here is "_OK", unlike the "_Ok" of the write helpers.
        assertEquals("_OK", CalcUtil.moveFile(dir + "rec.dat", dir + "moved.txt"));
        assertFalse(CalcUtil.fileExists(dir + "rec.dat"));
        assertEquals("input null", CalcUtil.moveFile(null, dir + "x"));
        assertEquals("file not found", CalcUtil.moveFile(dir + "none", dir + "x"));

        assertTrue(CalcUtil.deleteFile(dir + "flag.dat"));
        // Only moved.txt matches, and its name comes back without the extension. No match, or a
        // missing folder, gives null rather than an empty array.
        assertArrayEquals(new String[]{"moved"}, CalcUtil.listFilesByExtension(dir, "txt", true));
        assertNull(CalcUtil.listFilesByExtension(dir, "hwp", true));
        assertNull(CalcUtil.listFilesByExtension(dir + "missing/", "txt", true));

        assertTrue(CalcUtil.deleteFile(dir + "moved.txt"));
        // A second delete of the same file reports false.
        assertFalse(CalcUtil.deleteFile(dir + "moved.txt"));
    }

    @Test
    public void amountsAreGroupedByThousands() {
        // Grouping puts the won sign in front. Empty or null input gives a bare 0 without it.
        assertEquals("\uffe61,234,567", CalcUtil.formatThousands("1234567"));
        assertEquals("\uffe6500", CalcUtil.formatThousands("500"));
        assertEquals("0", CalcUtil.formatThousands(""));
        assertEquals("0", CalcUtil.formatThousands(null));
    }

    @Test
    public void numbersAreReadLeniently() {
        // parseDigitsLoose drops every non-digit, so 1-2.3 reads 123. The Safe parsers instead
        // return 0 on any stray character or empty text. 3000000000 needs the long range.
        assertEquals(123, CalcUtil.parseDigitsLoose("1-2.3"));
        assertEquals(0, CalcUtil.parseDigitsLoose(null));
        assertEquals(3000000000L, CalcUtil.parseLongSafe("3000000000"));
        assertEquals(0, CalcUtil.parseLongSafe("12x"));
        assertEquals(0, CalcUtil.parseLongSafe(""));
        assertEquals(3.5, CalcUtil.parseDoubleSafe("3.5"), 0);
        assertEquals(0, CalcUtil.parseDoubleSafe("abc"), 0);
        assertEquals("01012345678", CalcUtil.keepDigits("010-1234 5678"));
        assertNull(CalcUtil.keepDigits(null));
        assertEquals("3.5", CalcUtil.keepDigitsAndDots("3.5 %"));
        assertNull(CalcUtil.keepDigitsAndDots(null));
    }

    @Test
    public void argBundleSlotsAndCursor() {
        CalcUtil.ArgBundle<String> bundle = new CalcUtil.ArgBundle<>();
        // Slots are sparse: slot 12 can be set while 1 to 11 are empty. A null value is refused.
        // Reads outside the filled slots, including -1, give null.
        assertNull(bundle.get(0));
        assertFalse(bundle.setAt(0, null));
        assertTrue(bundle.setAt(0, "a"));
        assertTrue(bundle.setAt(12, "b"));
        assertEquals("b", bundle.get(12));
        assertNull(bundle.get(13));
        assertNull(bundle.get(-1));

        CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();
        // The cursor skips the empty slots between 0 and 12 and returns null after the last. A
        // null cursor yields null.
        assertEquals("a", bundle.next(cursor));
        assertEquals("b", bundle.next(cursor));
        assertNull(bundle.next(cursor));
        assertNull(bundle.next(null));

        // The copy keeps slot positions, a at 0 and b at 12, and does not follow later removals
        // from the original. Copying an empty bundle gives null.
        CalcUtil.ArgBundle<String> copy = bundle.copy();
        String a = bundle.get(0);
        assertTrue(bundle.remove(a));
        assertFalse(bundle.remove("other"));
        assertEquals(1, bundle.size());
        assertEquals(2, copy.size());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(copy.get(0), copy.get(12)));
        assertNull(new CalcUtil.ArgBundle<String>().copy());
    }

    @Test
    public void afternoonTimestampsUse24Hours() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 15, 4, 5);
        // The hour 15 is written as 15 in both the minute and the second form.
        assertEquals("202403051504", CalcUtil.formatDateTimeMinutes(c.getTimeInMillis()));
        assertEquals("20240305150405", CalcUtil.formatDateTimeSeconds(c.getTimeInMillis()));
    }

    @Test
    public void textIsSplitAndWrapped() {
        // The leftover after full widths becomes a shorter last piece. Wrapping empty text still
        // yields one empty line at slot 0.
        assertArrayEquals(new String[]{"abc", "def", "g"}, CalcUtil.splitFixedWidth("abcdefg", 3));
        assertEquals("", CalcUtil.wrapText("", new Paint(), 100, false).getNonNull(0));
    }

    @Test
    public void failedFileWritesKeepTheDataAndReturn() throws Exception {
        String dir = tmp.getRoot().getPath() + "/";
        File a = new File(dir + "a.txt");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        // /dev/full is another file system (no rename) whose every write fails
        assertNotEquals("_OK", CalcUtil.moveFile(a.getPath(), "/dev/full"));
        // The failed move leaves the source file with its bytes untouched.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(a.toPath()));

        // The write runs on a daemon thread bounded by a 20-second get, so a hang fails the test
        // without keeping the JVM alive.
        FutureTask<String> write = new FutureTask<>(() -> CalcUtil.writeListAt(new CalcUtil.SlotArray(), dir, "a.txt", 1));
        Thread writer = new Thread(write);
        writer.setDaemon(true);
        writer.start();
        assertEquals("_Ok", write.get(20, TimeUnit.SECONDS));
        // Writing an empty SlotArray reports _Ok and leaves the existing a.txt as it was.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(a.toPath()));

        // A missing path is accepted without throwing, and a plain file is removed.
        CalcUtil.deleteRecursively(dir + "missing");
        CalcUtil.deleteRecursively(a.getPath());
        assertFalse(a.exists());
    }

    @Test
    public void rawResourceReadInPiecesIsWhole() throws Exception {
        final byte[] data = {1, 2, 3, 4, 5};
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Resources saved = AppState.getInstance().resources;
        // AppState's resources are swapped for a subclass whose raw stream hands over at most two
        // bytes a read. The five bytes arrive whole only if readRawResourceBytes keeps reading
        // until the end.
        AppState.getInstance().resources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // a stream that hands over at most two bytes a read
                return new ByteArrayInputStream(data) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        return super.read(b, off, Math.min(len, 2));
                    }
                };
            }
        };
        try {
            assertArrayEquals(data, CalcUtil.readRawResourceBytes(R.raw.stdrent));
        } finally {
            // The original resources are restored even when the assertion fails, so later tests
            // read the real ones.
            AppState.getInstance().resources = saved;
        }
    }
}
