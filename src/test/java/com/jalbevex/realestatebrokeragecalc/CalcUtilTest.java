package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The utility rules the jobs rest on: record files, amount text, number parsing and ArgBundle. */
public class CalcUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordFilesUnderAFolder() throws Exception {
        String dir = tmp.getRoot().getPath() + "/store/";
        assertEquals("_Ok", CalcUtil.writeRecordPadded(true, new byte[]{1, 2}, dir, "rec.dat", 3));
        assertArrayEquals(new byte[]{-1, -1, -1, 1, 2}, Files.readAllBytes(new File(dir + "rec.dat").toPath()));
        assertEquals("in null", CalcUtil.writeRecordPadded(true, null, dir, "rec.dat", 3));
        assertEquals("in 0 length", CalcUtil.writeRecordPadded(true, new byte[0], dir, "rec.dat", 3));

        assertEquals("_Ok", CalcUtil.writeByteAtOffset((byte) 7, dir, "rec.dat", 1));
        assertEquals(7, CalcUtil.readFileByte(dir + "rec.dat", 1));
        assertEquals(-1, CalcUtil.readFileByte(dir + "rec.dat", 5));
        assertEquals(-1, CalcUtil.readFileByte(dir + "none.dat", 0));
        assertEquals("_Ok", CalcUtil.writeByteAtOffset((byte) 0, dir, "flag.dat", 2));
        assertArrayEquals(new byte[]{-1, -1, 0}, Files.readAllBytes(new File(dir + "flag.dat").toPath()));

        assertArrayEquals(new byte[]{1, 2}, CalcUtil.readFileRange(dir + "rec.dat", 3, 0));
        assertArrayEquals(new byte[]{7, -1}, CalcUtil.readFileRange(dir + "rec.dat", 1, 2));
        assertNull(CalcUtil.readFileRange(dir + "rec.dat", 5, 0));
        assertNull(CalcUtil.readFileRange(null, 0, 0));

        assertTrue(CalcUtil.fileExists(dir + "rec.dat"));
        assertFalse(CalcUtil.fileExists(null));
        assertEquals("_OK", CalcUtil.moveFile(dir + "rec.dat", dir + "moved.txt"));
        assertFalse(CalcUtil.fileExists(dir + "rec.dat"));
        assertEquals("input null", CalcUtil.moveFile(null, dir + "x"));
        assertEquals("file not found", CalcUtil.moveFile(dir + "none", dir + "x"));

        assertTrue(CalcUtil.deleteFile(dir + "flag.dat"));
        assertArrayEquals(new String[]{"moved"}, CalcUtil.listFilesByExtension(dir, "txt", true));
        assertNull(CalcUtil.listFilesByExtension(dir, "hwp", true));
        assertNull(CalcUtil.listFilesByExtension(dir + "missing/", "txt", true));

        assertTrue(CalcUtil.deleteFile(dir + "moved.txt"));
        assertFalse(CalcUtil.deleteFile(dir + "moved.txt"));
    }

    @Test
    public void amountsAreGroupedByThousands() {
        assertEquals("\uffe61,234,567", CalcUtil.formatThousands("1234567"));
        assertEquals("\uffe6500", CalcUtil.formatThousands("500"));
        assertEquals("0", CalcUtil.formatThousands(""));
        assertEquals("0", CalcUtil.formatThousands(null));
    }

    @Test
    public void numbersAreReadLeniently() {
        assertEquals(123, CalcUtil.parseDigitsLoose("1-2.3"));
        assertEquals(0, CalcUtil.parseDigitsLoose(null));
        assertEquals(3000000000L, CalcUtil.parseLongSafe("3000000000"));
        assertEquals(0, CalcUtil.parseLongSafe("12x"));
        assertEquals(0, CalcUtil.parseLongSafe(""));
        assertEquals(3.5, CalcUtil.parseDoubleSafe("3.5"), 0);
        assertEquals(0, CalcUtil.parseDoubleSafe("abc"), 0);
        assertEquals("01012345678", CalcUtil.filterWordChars("010-1234 5678"));
        assertNull(CalcUtil.filterWordChars(null));
        assertEquals("3.5", CalcUtil.keepDigitsAndDots("3.5 %"));
        assertNull(CalcUtil.keepDigitsAndDots(null));
    }

    @Test
    public void argBundleSlotsAndCursor() {
        CalcUtil.ArgBundle<String> bundle = new CalcUtil.ArgBundle<>();
        assertNull(bundle.get(0));
        assertFalse(bundle.setAt(0, null));
        assertTrue(bundle.setAt(0, "a"));
        assertTrue(bundle.setAt(12, "b"));
        assertEquals("b", bundle.get(12));
        assertNull(bundle.get(13));
        assertNull(bundle.get(-1));

        CalcUtil.Cursor2 cursor = new CalcUtil.Cursor2();
        assertEquals("a", bundle.next(cursor));
        assertEquals("b", bundle.next(cursor));
        assertNull(bundle.next(cursor));
        assertNull(bundle.next(null));

        CalcUtil.ArgBundle<String> copy = bundle.copy();
        String a = bundle.get(0);
        assertTrue(bundle.remove(a));
        assertFalse(bundle.remove("other"));
        assertEquals(1, bundle.size());
        assertEquals(2, copy.size());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(copy.get(0), copy.get(12)));
        assertNull(new CalcUtil.ArgBundle<String>().copy());
    }
}
