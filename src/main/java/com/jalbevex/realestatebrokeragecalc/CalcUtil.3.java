package com.jalbevex.realestatebrokeragecalc;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CalcUtil {
    public static String writeRecordPadded(boolean deleteFile, byte[] in, String folderName, String aFileName, long buflen) {
        if (in == null)
            return "in null";
        if (in.length == 0)
            return "in 0 length";

        if (folderName == null || aFileName == null)
            return "in null";
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "folder not found";
        }

        File file = new File(folderName + aFileName);

        if (deleteFile) {
            if (file.exists())
                deleteFile(folderName + aFileName);
        }

        if (!file.exists()) { // 없으면 모두 -1로 채우고 버퍼 추가
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!file.exists())
                return "file not found";
            String state = "init";
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // New file layout is buflen bytes of 0xFF followed by the record; e.g. buflen 4
                // and in {1,2} gives FF FF FF FF 01 02. A buflen of zero or less writes the record
                // alone.
                for (long i = 0; i < buflen; i++)
                    fos.write(-1);
                fos.write(in);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }
            return state;
        } else { // 파일이 존재하면
            byte[] existBuf = CalcUtil.readFileBytes(folderName + aFileName);
            if (existBuf == null)
                return "null buf";

            String state = "init";
            FileOutputStream fos = null;

            try {
                // When the file is exactly buflen long the record is appended and nothing is
                // rewritten; any other length truncates the file and rebuilds it from existBuf.
                if (existBuf.length != buflen) // buffer 크기가 다르면
                    fos = new FileOutputStream(file);
                else // buffer 크기 변함없으면
                    fos = new FileOutputStream(file, true);
                if (existBuf.length == buflen) {
                    fos.write(in);
                    state = "_Ok";
                } else {
                    for (int i = 0; i < existBuf.length; i++) {
                        // The record overwrites existing bytes from offset buflen; the skip moves
                        // i past them, so old bytes beyond buflen + in.length survive. E.g.
                        // existing 10 bytes, buflen 4, in of 3 bytes: bytes 0-3, record, bytes
                        // 7-9.
                        if (i == buflen) {
                            fos.write(in);
                            state = "_Ok";
                            i += in.length - 1;
                        } else {
                            fos.write(existBuf[i]);
                        }
                    }
                    // This branch only runs when existBuf.length differs from buflen, so this
                    // condition is never true here.
                    if (!state.equals("_Ok") && (existBuf.length == buflen)) {
                        fos.write(in);
                        state = "_Ok";
                    }
                    // A file shorter than buflen is padded with 0xFF up to buflen before the
                    // record, keeping the record at offset buflen.
                    if (!state.equals("_Ok") && existBuf.length < buflen) {
                        long loop = buflen - existBuf.length;
                        for (long i = 0; i < loop; i++)
                            fos.write(-1);
                        fos.write(in);
                        state = "_Ok";
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                state = "exception";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }

            return state;
        }


    }
    /**
     * Each pair of characters is read as one hex byte; an odd trailing character is ignored, and a
     * non-hex pair throws NumberFormatException. "0aff" gives {0x0A, (byte)0xFF}.
     */
    public static byte[] hexToBytes2(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }

        int byteLen = hex.length() / 2;

        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    /**
     * Unlike writeRecordPadded, this inserts buf at offset len and shifts later existing bytes
     * right rather than overwriting them.
     */
    public static String writePrefixPadded(byte[] buf, String folderPath, String filepath, int len) {
        String state = "init";
        FileOutputStream fos = null;
        if(buf == null)
            return "in null";
        if (buf.length == 0)
            return "in 0 length";


        if (folderPath == null || filepath == null) {
            return "in null";
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "folder not found";
        }

        File file = new File(folderPath + filepath);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists())
                return "file not found";
            try {
                fos = new FileOutputStream(file);
                // A new file gets len bytes of 0xFF before buf, so buf starts at offset len.
                for (int i = 0; i < len; i++)
                    fos.write(-1);
                fos.write(buf);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }
        } else {
            byte[] exist_buf = readFileBytes(folderPath + filepath);
            if (exist_buf == null)
                return "null buf";
            try {
                fos = new FileOutputStream(file);

                for (int i = 0; i < exist_buf.length; i++) {
                    // buf is written before existing byte len, so the file grows by buf.length;
                    // e.g. existing AA BB CC, len 1, buf {01} gives AA 01 BB CC.
                    if (i == len) {
                        fos.write(buf);
                        state = "_Ok";
                    }
                    fos.write(exist_buf[i]);
                }

                // Covers len equal to the file length, which the loop never reaches; buf is then
                // appended. When the file is shorter than len, nothing is written and the file is
                // left with its old bytes while the state stays "init".
                if (!state.equals("_Ok") && (exist_buf.length == len)) {
                    fos.write(buf);
                    state = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // This method reports failures as "Exception", not the lowercase "exception" used
                // in writeRecordPadded.
                state = "Exception";
            } catch (IOException e) {
                e.printStackTrace();
                state = "Exception";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "Exception";
                }
            }
        }
        return state;
    }


    public static boolean startsWithUnderscore(String str) {
        if (str == null) {
            return false;
        } else {
            // An empty string throws StringIndexOutOfBoundsException here; only null is handled.
            return str.charAt(0) == '_';
        }
    }
    /**
     * Because a null name is not underscore-prefixed, this returns true for null.
     */
    public static boolean doesNotStartWithUnderscore(String filename) {
        return !startsWithUnderscore(filename);
    }
    /**
     * Two nulls compare unequal.
     */
    public static boolean equalsNonNull(String str1, String str2){
        if (str1 != null && str2 != null){
            return str1.equals(str2);
        } else {
            return false;
        }
    }
    public static boolean isMarshmallowOrLater() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M);
    }
    /**
     * Replaces the byte at offset in place, keeping the file length unless offset is at or beyond
     * the end. Errors are only printed, so failures return "init" rather than a distinct state.
     */
    public static String writeByteAtOffset(byte b, String folderPath, String fileName, int offset) {
        String state = "init";
        FileOutputStream fos = null;
        if (folderPath == null || fileName == null) {
            return "null para";
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "not found folder";
        }

        File file = new File(folderPath + fileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists())
                return "FALSE";
            try {
                fos = new FileOutputStream(file);
                // A new file gets offset bytes of 0xFF, then b at position offset.
                for (int i = 0; i < offset; i++)
                    fos.write(-1);
                fos.write(b);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            byte[] exist_buf = readFileBytes(folderPath + fileName);
            if (exist_buf == null)
                return "FALSE";

            try {
                fos = new FileOutputStream(file);

                // 해당 위치의 바이트를 교체
                for (int i = 0; i < exist_buf.length; i++) {
                    if (i == offset) {
                        fos.write(b);
                        state = "_Ok";
                    } else {
                        fos.write(exist_buf[i]);
                    }
                }
                // offset equal to the length appends b; offset beyond it pads the gap with 0xFF
                // first, e.g. 3-byte file and offset 5 gives old bytes, FF FF, b.
                if (!state.equals("_Ok") && (exist_buf.length == offset)) {
                    fos.write(b);
                    state = "_Ok";
                }
                if (!state.equals("_Ok") && (exist_buf.length < offset)) {
                    int diff = offset - exist_buf.length;
                    for (int i = 0; i < diff; i++)
                        fos.write(-1);
                    fos.write(b);
                    state = "_Ok";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }
    /**
     * Same as writeByteAtOffset, except an existing file gets b inserted before position offset,
     * growing it by one byte instead of replacing a byte.
     */
    public static String writeByteWithPadding(byte b, String folderPath, String fileName, int offset) {
        String state = "init";
        FileOutputStream fos = null;
        if (folderPath == null || fileName == null) {
            return "null para";
        }
        File folder = new File(folderPath);//if folder not exist, create folder.
        if(!folder.exists()){
            folder.mkdirs();
            if(!folder.exists())
                return "not found folder";
        }

        File file = new File( folderPath + fileName );

        if(!file.exists()) { // if file not exist
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!file.exists())
                return "FALSE";
            try {
                fos = new FileOutputStream( file );
                for(int i = 0; i < offset; i++)
                    fos.write(-1);
                fos.write(b);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            byte [] exist_buf = readFileBytes(folderPath + fileName);
            if( exist_buf == null )
                return "FALSE";

            try {
                fos = new FileOutputStream( file );

                for(int i = 0; i < exist_buf.length; i++) {
                    // b precedes existing byte offset, so the old byte shifts right instead of
                    // being lost.
                    if(i == offset) {
                        fos.write(b);
                        state = "_Ok";
                    }
                    fos.write(exist_buf[i]);
                }
                if(!state.equals("_Ok")&&(exist_buf.length == offset)) {
                    fos.write(b);
                    state = "_Ok";
                }
                if(!state.equals("_Ok")&&(exist_buf.length < offset)) {
                    int diff = offset - exist_buf.length;
                    for(int i = 0; i < diff; i++)
                        fos.write(-1);
                    fos.write(b);
                    state = "_Ok";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }
}
