package com.jalbevex.realestatebrokeragecalc;
import android.graphics.Paint;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CalcUtil {

    public static String bytesToAsciiString(byte[] image, int offset, int len) {
        if (image == null) return null;
        if (len < 1) return null;
        if (offset >= image.length) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int code = (int)image[offset+i];
            sb.append((char)code);
        }
        return sb.toString();
    }

    public static String[] splitFixedWidth(String contents, int block) {
        if (contents == null) return null;
        if (block < 1) return null;
        if (contents.length() == 0) return null;
        // The count is one more than length/block. The trailing entries can stay empty.
        int arrayCnt = contents.length() / block + 1;
        String[] r = new String[arrayCnt];
        for (int i = 0; i < arrayCnt; i++) r[i] = new String();
        for (int i = 0,index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            // A new piece starts after index 0 and then after each multiple of block, so the first
            // piece gets block+1 characters and the rest get block. Example: "abcdefg" with block
            // 3 gives "abcd", "efg", "" and one more "". Any slot that is not filled stays an
            // empty string, not null.
            if (i != 0 && (i % block) == 0) {
                index++;
            }
        }
        return r;
    }

    public static String[] splitByWordCount(int wordCount, String contents) {
        if (contents == null) return null;
        int subStringCnt = 0;
        int spaceCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) == ' ') {
                spaceCnt++;
                if (spaceCnt >= wordCount) {
                    subStringCnt++;
                    spaceCnt = 0;
                }

            } else if (contents.charAt(i) == '.') {
                subStringCnt++;
                spaceCnt = 0;
            }
        }
        if (subStringCnt == 0) subStringCnt++;
        // Two extra slots are added on top of the counted breaks. The fill loop can move past the
        // last counted break, and this keeps its index inside the array.
        subStringCnt = subStringCnt + 1 + 1;
        String[] r = new String[subStringCnt];
        for (int i = 0; i < subStringCnt; i++) r[i] = new String();

        for (int i = 0, index = 0, wordCnt = 0; i < contents.length(); i++) {
            // Each space or '.' stays at the end of the piece it closes, so joining the pieces
            // gives back the input. A '.' always ends a piece. A space ends one only after
            // wordCount spaces have been seen since the last break.
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == ' ') {
                wordCnt++;
                if (wordCnt >= wordCount) {
                    index++;
                    wordCnt = 0;
                }

            } else if (contents.charAt(i) == '.') {
                wordCnt = 0;
                index++;
            }
        }
        return r;
    }

    public static String[] splitByDot(String contents) {
        if (contents == null) return null;
        int dotCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            // Both the ASCII period and the ideographic full stop count as separators. Each
            // separator stays at the end of its piece.
            if (contents.charAt(i) == '.' || contents.charAt(i) == '。') {
                dotCnt++;
            }
        }
        // There is one slot per separator plus one for the text after the last separator. A string
        // that ends with a separator therefore ends with an empty element.
        dotCnt++;
        String[] r = new String[dotCnt];
        for (int i = 0; i < dotCnt; i++) r[i] = new String();
        for (int i = 0, index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == '.' || contents.charAt(i) == '。') {
                index++;
            }
        }
        return r;
    }

    public static String[] splitByNewline(String contents) {
        if (contents == null) return null;
        int dotCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) == '\n') {
                dotCnt++;
            }
        }
        // As with the dot split, a trailing '\n' gives an empty last element. Each newline stays
        // on the line it ends.
        dotCnt++;
        String[] r = new String[dotCnt];
        for (int i = 0; i < dotCnt; i++) r[i] = new String();
        for (int i = 0, index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == '\n') {
                index++;
            }
        }
        return r;
    }

    public static ItemList wrapText(String contents, Paint paint, int width, boolean bAddHypen) {
        if (paint == null) return null;
        if (contents == null) return null;
        // This uses the width of the first character only. An empty contents string throws here,
        // because the null check does not cover it.
        int charWidth = (int)paint.measureText(""+contents.charAt(0));
        // 폭에서 한 글자 폭을 최대 두 번 뺀다
        if (width > charWidth) width -= charWidth;
        // The two subtractions leave a margin of up to two character widths, which leaves room for
        // the hyphen added below.
        if (width > charWidth) width -= charWidth;
        int fullWidth = (int)paint.measureText(contents);
        if (fullWidth <= width) {
            ItemList single = new ItemList(1);
            single.setAt(0, contents);
            return single;
        }
        StackedText stack = new StackedText();
        ItemList list = new ItemList(4);

        int len = contents.length();
        for (int i = 0; i < len; i++) {
            char ch = contents.charAt(i);
            stack.push(ch);
            String trial = stack.getString();
            int trialFullWidth = (int)paint.measureText(trial);
            // When adding ch makes the line too wide, ch is taken off, the previous character is
            // kept, and the line is emitted. The loop then starts again from that previous
            // character, so it appears on both lines.
            if (trialFullWidth > width) {
                stack.rewind();
                char lastch = stack.peek();
                // 하이픈을 붙여 줄이 이어짐을 표시
                if (bAddHypen) stack.push(new Character('-'));
                String curString = stack.getString();
                list.add(curString);
                stack.clear();
                stack.push(lastch);
            }
        }
        // This rewind drops the last pushed character before the final line is added.
        stack.rewind();
        if (stack.size() > 0) {
            String curString = stack.getString();
            list.add(curString);
        }
        return list;
    }

    public static void deleteRecursively(String path) {
        File dir = new File(path);
        File[] flist = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and this loop would
        // then throw.
        for (File file : flist) {
            if (file.isDirectory()) {
                deleteRecursively( file.getAbsolutePath() );
            } else {
                file.delete();
            }
        }
        // The directory can be removed only after its contents, which is why this comes after the
        // loop.
        dir.delete();
    }

    public static boolean deleteFile(String path) {
        File f = new File(path);
        if (!f.exists() ) return false;
        return f.delete();
    }


    public static String moveFile(String inputPath, String outputPath) {
        if (inputPath == null || outputPath == null) {
            return "input null";
        }
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);
        // A rename is tried first. If it fails, for example across filesystems, the code falls
        // back to a copy followed by a delete.
        boolean result = inputFile.renameTo(outputFile);
        if (result) return "_OK";
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "file not found";
        }

        String _reuslt = null;
        int read = 0;
        // The buffer is the size of the whole file, so the copy usually finishes in one read.
        int bufferSize = (int)inputFile.length();
        // 빈 파일이면 read()가 계속 0을 돌려주므로 최소 1바이트 버퍼를 쓴다
        if (bufferSize < 1) bufferSize = 1;
        byte[] buffer = new byte[bufferSize];
        try {
            while((read = in.read(buffer, 0, bufferSize)) != -1){
                out.write(buffer, 0, read);
            }
            _reuslt = "_OK";
        } catch (IOException e) {
            e.printStackTrace();
            _reuslt = "UNDEFINED";
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The source is deleted even when the copy failed with "UNDEFINED".
        inputFile.delete();
        return _reuslt;
    }

    public static boolean fileExists(String path) {
        if (path == null) return false;
        File f = new File(path);
        if (f.exists()) return true;
        return false;
    }

    public static boolean isFileMissing(String path) {
        return !fileExists(path);
    }

    public static String[] splitPath(String path) {
        if (path == null) return null;
        int pathLen = path.length();
        if (pathLen < 1) return null;

        int index = 0;
        // This finds the last '/'. If there is none, index stays 0, so the first character goes to
        // the directory part. Example: "a/b/c.txt" gives "a/" and "c.txt", and "c.txt" gives "c"
        // and ".txt".
        for (int p = pathLen-1; p >= 0; p--) {
            char ch = path.charAt(p);
            if (ch == '/') {
                index = p;
                break;
            }
        }
        int p = 0;
        StringBuilder dirpath = new StringBuilder();
        for (;p < pathLen; p++) {
            char ch = path.charAt(p);
            dirpath.append(ch);
            if (p == index) {
                p++;
                break;
            }
        }
        StringBuilder filename = new StringBuilder();
        for (; p < pathLen; p++) {
            char ch = path.charAt(p);
            filename.append(ch);
        }
        return new String[] {dirpath.toString(), filename.toString()};
    }

    public static long fileLength(String fullPath) {
        if (fullPath == null) return 0;
        File f = new File(fullPath);
        return f.exists() ? f.length() : 0;
    }

    public static String removeBytesInFile(String fullPath, int remIndexStart, int remLen) {
        if (remLen < 1) return "invalid para";
        if (fullPath == null) return "in null";
        File f = new File(fullPath);
        if (!f.exists())return "file not found";
        byte[] binBuf = readFileBytes(fullPath);
        if (binBuf == null) return "null buf";

        FileOutputStream f_out = null;
        try {
            // Opening the stream truncates the file, so the bytes must be read into memory before
            // this point.
            f_out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "exception file not found";
        } catch (IOException e) {
            e.printStackTrace();
            return "exception io";
        }

        String _result = "init";
        try {
            for (int i = 0; i < binBuf.length; i++) {
                // Only the byte at exactly remIndexStart starts the skip, after which remLen bytes
                // are left out. Example: 10 bytes, start 3 and length 2 rewrite bytes 0-2 and 5-9.
                // A start outside 0..length-1 copies every byte and leaves the status at "init".
                if (i == remIndexStart) {
                    i += remLen-1;
                    _result = "_Ok";
                    continue;
                }
                f_out.write(binBuf[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failed write or close sets the status to "exception io" and replaces an earlier
            // "_Ok". The file has already been truncated when it was opened for writing.
            _result = "exception io";
        } finally {
            try {
                f_out.close();
            } catch (IOException e) {
                e.printStackTrace();
                _result = "exception io";
            }
        }
        return _result;
    }


    public static String copyFileToDirectory(String inputFilePath, String outputDirPath, String outputFileName) {
        if (inputFilePath == null || outputDirPath == null || outputFileName == null) {
            return "in null";
        }
        File oDir = new File(outputDirPath);
        if (!oDir.exists()) {
            oDir.mkdirs();
            if (!oDir.exists()) {
                return "folder not found";
            }
        }

        // The directory and file name are joined as they are, so outputDirPath must end with a
        // separator.
        File f = new File(outputDirPath+outputFileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) {
                return "file not found";
            }
        }

        byte[] binBuf = readFileBytes(inputFilePath);
        if (binBuf == null) return "null buf";

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "exception";
        }

        String _result = "_Ok";
        try {
            for (int i = 0; i < binBuf.length; i++) {
                out.write(binBuf[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            _result = "exception";
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                _result = "exception";
            }
        }
        return _result;
    }

    public void ensureDirectory(String path) {
        if (path == null) return;
        File dir = new File(path);
        if (dir.exists()) return;
        dir.mkdirs();
        if (dir.exists()) return;
    }

    public boolean createFileIfMissing(String filePath) {
        if (filePath == null) return false;
        File f = new File(filePath);
        if (f.exists()) return false;
        boolean r = false;
        try {
            r = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static String getExtension(String fileName) {
        if (CalcUtil.isNullOrEmpty(fileName)) {
            return null;
        }
        int len = fileName.length();
        StringBuilder r = null;
        int index = 0;
        int p = len-1;
        boolean hasExt = false;
        for (; p >= 0; p--) {
            char curCh = fileName.charAt(p);
            if (curCh == '.') {
                index = p+1;
                hasExt = true;
                break;
            }
        }
        if (!hasExt) {
            return null;
        }
        // A name that ends in '.' has no extension and gives null. "archive.tar.gz" gives "gz".
        if (index >= len) {
            return null;
        }
        p = index;
        for (;p < len; p++) {
            char curCh = fileName.charAt(p);
            if (r == null) {
                r = new StringBuilder();
            }
            r.append(curCh);
        }
        return r.toString();
    }

    public static String toLowerAscii(String str) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            if (CalcUtil.isUpperCase((char)ch)) {
                // Adding 32 turns an ASCII capital into its lowercase form. This is correct only
                // if isUpperCase accepts just 'A'-'Z'.
                ch += 32;
            }
            r.append((char)ch);
        }
        return r.toString();
    }

    public static boolean isSameIgnoreCase(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        s1 = toLowerAscii(s1);
        s2 = toLowerAscii(s2);
        return CalcUtil.equalsNonNull(s1, s2);
    }


    public static String removeExtension(String fileName) {
        if (isNullOrEmpty(fileName)) return fileName;

        int extindex = -1;
        int len = fileName.length();
        int p = len-1;
        for (; p >= 0; p--) {
            char ch = fileName.charAt(p);
            if (ch == '.') {
                extindex = p;
                break;
            }
        }
        if (extindex == -1) return fileName;
        // Only the text after the last dot is removed. "a.tar.gz" gives "a.tar".
        return fileName.substring(0, extindex);
    }

    public static void showError(String msgbody) {
        AppState appState = AppState.getInstance();
        if (isNullOrEmpty(msgbody)) msgbody = "알 수 없는 오류(Unknown Error)";
        MessageDialog dialog = new MessageDialog(appState.context);
        dialog.showMessage("오류(Error)", msgbody, "[ 확 인 ]");
    }

    public static String[] listFiles(String folderPath) {
        if (isNullOrEmpty(folderPath)) {
            return null;
        }
        try {
            File dir = new File(folderPath);
            if (!dir.isDirectory()) {
                return null;
            }
            String[] list = dir.list();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String[] listFilesByExtension(String folderPath, String pattern, boolean removeExtension) {
        try {
            if (isNullOrEmpty(folderPath)) {
                return null;
            }
            int fileCount = 0;
            String[] filelist = listFiles(folderPath);
            if (filelist == null) return null;
            if (isNullOrEmpty(pattern)) return filelist;
            String[] matchList = null;
            for (int i = 0; i < filelist.length; i++) {
                String curFile = filelist[i];
                String curExt = CalcUtil.getExtension(curFile);
                // Names with no extension give a null extension, so isSameIgnoreCase returns false
                // and they never match.
                if (CalcUtil.isSameIgnoreCase(curExt, pattern)) {
                    if (matchList == null) {
                        // The array is sized to the whole listing, so entries after fileCount stay
                        // null. The result is null when nothing matches. A blank pattern returns
                        // every name, and removeExtension is not applied to them.
                        matchList = new String[filelist.length];
                    }
                    if (removeExtension) {
                        curFile = removeExtension(filelist[i]);
                        matchList[fileCount++] = curFile;
                    } else {
                        matchList[fileCount++] = filelist[i];
                    }
                }
            }

            return matchList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
