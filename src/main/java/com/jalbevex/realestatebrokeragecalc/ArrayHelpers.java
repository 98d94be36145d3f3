package com.jalbevex.realestatebrokeragecalc;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper functions for byte arrays, strings and files.
 */
public class ArrayHelpers
{
    /**
     * Writes the 4 bytes from intToBytes at byte position offset of secDir + file. The path is
     * plain concatenation, so secDir must end with a separator. Returns "_Ok" on success, "null
     * para", "not found folder" or "FALSE" on early failure, and "init" when writing throws.
     */
    public static String writeIntAt(int value, String secDir, String file, long offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] iBytes = ArrayHelpers.intToBytes(value);
        if (iBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                // A new file gets offset filler bytes of 0xFF before the value; offset 3 gives FF
                // FF FF followed by the 4 value bytes.
                for (long i = 0; i < offset; i++) fos.write(-1);
                fos.write(iBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            // The whole file is read into memory and then rewritten from the start, because
            // FileOutputStream truncates it when opened.
            byte[] files = ArrayHelpers.readFileBytes(secDir + file);
            if (files == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < files.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(iBytes);
                            // Skips the 3 old bytes after the current one, so 4 old bytes are
                            // replaced by the 4 new ones. If fewer than 4 bytes remain, the file
                            // grows to offset + 4.
                            i = i + 3;
                            result = "_Ok";
                        }
                        else fos.write(files[i]);
                    }
                    // The loop never reaches an index equal to the length, so writing exactly at
                    // the end is handled here as an append.
                    if (!result.equals("_Ok") && files.length == offset) {
                        fos.write(iBytes);
                        result = "_Ok";
                    }
                    // An offset past the end is reached by padding with 0xFF; a 10-byte file with
                    // offset 12 gets 2 filler bytes and then the value.
                    if (!result.equals("_Ok") && files.length < offset)
                    {
                        long x = offset - files.length;
                        for (int i = 0; i < x; i++) fos.write(-1);
                        fos.write(iBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Writes every int of list back to back from offset, 4 bytes each, with the same padding and
     * return codes as writeIntAt. An empty list writes nothing at offset but still returns "_Ok".
     */
    public static String writeListAt(IntSource list, String secDir, String file, int offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        if (list == null) return "FALSE";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }

        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (int i = 0; i < offset; i++) fos.write(-1);
                for (int i = 0; i < list.size(); i++) {
                    fos.write(ArrayHelpers.intToBytes(list.get(i)));
                }
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] files = ArrayHelpers.readFileBytes(secDir + file);
            if (files == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < files.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            for (int k = 0; k < list.size(); k++) {
                                fos.write(ArrayHelpers.intToBytes(list.get(k)));
                                // Each written int moves the cursor 4 bytes over the old content;
                                // the decrement below cancels the loop's own i++. With 2 ints at
                                // offset 8, old bytes 8 to 15 are replaced and copying resumes at
                                // 16.
                                i = i + 4;
                            }
                            i = i - 1;
                            result = "_Ok";
                        }
                        else fos.write(files[i]);
                    }
                    if (!result.equals("_Ok") && files.length == offset) {
                        for (int k = 0; k < list.size(); k++) {
                            fos.write(ArrayHelpers.intToBytes(list.get(k)));
                        }
                        result = "_Ok";
                    }
                    if (!result.equals("_Ok") && files.length < offset)
                    {
                        int x = offset - files.length;
                        for (int i = 0; i < x; i++) fos.write(-1);
                        for (int k = 0; k < list.size(); k++) {
                            fos.write(ArrayHelpers.intToBytes(list.get(k)));
                        }
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Same as writeIntAt but writes the 8 bytes from longToBytes. An offset past the end of an
     * existing file writes nothing and returns "init", because this method has no padding branch.
     */
    public static String writeLongAt(long value, String secDir, String file, int offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] iBytes = ArrayHelpers.longToBytes(value);
        if (iBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (int i = 0; i < offset; i++) fos.write(-1);
                fos.write(iBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] files = ArrayHelpers.readFileBytes(secDir + file);
            if (files == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < files.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(iBytes);
                            //in8 dài 8. vi tri(offset) hien gi?n 1. => so in8 can thêm phái tru 1: 8-1
                            i = i + 7;
                            result = "_Ok";
                        }
                        else fos.write(files[i]);
                    }
                    // Appends when offset equals the file length. Any larger offset is left
                    // unwritten.
                    if (!result.equals("_Ok") && files.length == offset) {
                        fos.write(iBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Long-offset variant of the method above. In an existing file it can only match offsets that
     * fit the int loop index, and like the int-offset variant it does not pad past the end.
     */
    public static String writeLongAt(long value, String secDir, String file, long offset)
    {
        //Check param
        if (secDir == null || file == null){ return "null para"; }
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] iBytes = ArrayHelpers.longToBytes(value);
        if (iBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (long i = 0; i < offset; i++) fos.write(-1);
                fos.write(iBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] files = ArrayHelpers.readFileBytes(secDir + file);
            if (files == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    // i is an int compared with a long offset, so only offsets below files.length
                    // can match here.
                    for (int i = 0; i < files.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(iBytes);
                            //in8 dài 8. vi tri(offset) hien gi?n 1. => so in8 can thêm phái tru 1: 8-1
                            i = i + 7;
                            result = "_Ok";
                        }
                        else fos.write(files[i]);
                    }
                    if (!result.equals("_Ok") && files.length == offset) {
                        fos.write(iBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Replaces each byte in place through permutationTable, indexed by its unsigned value 0 to
     * 255. A null array returns false; an empty one returns true unchanged.
     */
    public static boolean encodeBytes(byte[] messageBytes)
    {
        if (messageBytes == null) return false;
        for (int i=0; i<messageBytes.length; i++) {
            int value = toUnsignedInt(messageBytes[i]);
            // toUnsignedInt keeps negative bytes from producing a negative table index.
            value = ArrayHelpers.permutationTable[value];
            messageBytes[i]=(byte)value;
        }
        return true;
    }

    /**
     * Reverses encodeBytes in place by searching the table for each byte, which costs up to 256
     * comparisons per byte. A byte with no match in the table is left as it is.
     */
    public static boolean decodeBytes(byte[] cipherBytes)
    {
        if (cipherBytes == null) return false;
        for (int i=0; i<cipherBytes.length; i++) {
            int value = toUnsignedInt(cipherBytes[i]);
            for (int code=0; code<=255; code++) {
                if (ArrayHelpers.permutationTable[code] == value) {
                    cipherBytes[i] = (byte)code;
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Returns the text between the first tag1 at or after offset and the next tag2 after it.
     * Returns null when an input is null or empty, or when no tag2 follows. offset is clamped into
     * 0 to length - 1.
     */
    public static String substringBetween(String s, int offset, String tag1, String tag2)
    {
        if (isNullOrEmpty(s)) return null;
        if (isNullOrEmpty(tag1)) return null;
        if (isNullOrEmpty(tag2)) return null;
        if (offset < 0) offset = 0;
        int sLen = s.length();
        if (offset >= sLen) offset = sLen-1;
        StringBuilder builder = new StringBuilder();
        for (int i=offset; i<sLen; i++) {
            // If tag1 is found but no tag2 follows, the inner loop has already appended to
            // builder, so a later tag1 match returns text that continues on from the first
            // attempt.
            if (startsWithAt(s, i, tag1)) {
                // The search for tag2 starts right after tag1, so the two tags never overlap. For
                // "a[x]b" with tags "[" and "]" the result is "x".
                for (int j=i+tag1.length(); j<sLen; j++) {
                    if (startsWithAt(s, j, tag2)) return builder.toString();
                    else builder.append(s.charAt(j));
                }
            }
        }
        return null;
    }
}
