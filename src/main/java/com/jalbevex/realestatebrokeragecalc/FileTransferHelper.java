/*
 * Copies files between the app's own storage and places the user picks through the Android storage
 * framework. copyPickedFile takes a picked Uri, optionally checks its name against the one given
 * to openFilePicker, copies it into the app's external files folder and then passes any error text
 * to the pendingTask callback. saveAsNewFile and moveAsNewFile store targetPath and deleteSource
 * before the create-document screen opens, so onCreateDocumentResult must run after one of them.
 * copyFilesToTree copies listed files and folders into a chosen document tree, using
 * copyDirectoryRecursive for folders and a shared CopyStats for counts, and returns a text report.
 * saveBitmapToGallery writes a bitmap as a PNG into the shared image collection.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileTransferHelper {

    /**
     * The activity's result handling must compare against these codes to tell a pick result (42)
     * from a create-document result (43).
     */
    public int requestOpenCode = 42;        // 선택 액티비티에서 사용할 인자 값
    public int requestCreateCode = 43;      // 저장 액티비티에서 사용할 인자 값
    private Activity activity;              // 액티비티 인숫값 저장용
    /**
     * Set by the caller before a copy; copyPickedFile writes the error text into argument 0,
     * dispatches it, then clears and nulls it, so it fires at most once per successful name check.
     */
    public CalcUtil.ClickBinding pendingTask;        // 파일복사 후 실행할 콜백
    /**
     * Written by saveAsNewFile or moveAsNewFile and read by onCreateDocumentResult, so it reflects
     * only the most recent save or move request.
     */
    private String targetPath;              // 저장 파일경로
    private boolean deleteSource;           // 원본 파일삭제 여부
    /**
     * A null or empty value turns the name check in copyPickedFile off; a matching pick resets it
     * to null.
     */
    private String expectedFileName;        // 선택해야 할 파일명

    // 복사 결과 집계
    class CopyStats {
        /**
         * Each attempted file raises totalCount and then exactly one of successCount or failCount,
         * so success plus fail equals total.
         */
        int totalCount, successCount, failCount;
        /**
         * Holds one line per attempted file, each starting with a newline, and is appended after
         * the summary in the final report.
         */
        StringBuilder log = new StringBuilder();

        public CopyStats() {}
    }

    // 생성자 인수
    public FileTransferHelper(Activity activity) {
        this.activity = activity;
    }

    // 파일선택창 열기
    public void openFilePicker(String fileName) {
        try {
            // Stored before the picker opens because copyPickedFile only receives the Uri and
            // needs this name to check the user's choice.
            this.expectedFileName = fileName;
            // 사용자가 원하는 파일을 선택하도록 함
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any type is allowed here; the only filter is the name check done after the pick.
            intent.setType("*/*");
            activity.startActivityForResult(intent, requestOpenCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 파일 저장
    public void saveAsNewFile(String saveDir, String saveName) {
        try {
            // An empty name does nothing at all, with no dialog or message.
            if(CalcUtil.isNotEmpty(saveName)) {
                // 다른이름으로 저장창 열기
                // 사용자가 파일 위치를 선택하고 저장하도록 함
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, saveName);
                if(activity != null) {
                    // Plain concatenation, so saveDir must end with a separator: "/files/" plus
                    // "a.db" gives "/files/a.db".
                    targetPath = saveDir + saveName;
                    // False keeps the source file after onCreateDocumentResult copies it.
                    deleteSource = false;
                    activity.startActivityForResult(intent, requestCreateCode);
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    // 파일 이동
    public void moveAsNewFile(String saveDir, String saveName) {
        try {
            if(CalcUtil.isNotEmpty(saveName)) {
                // 다른이름으로 저장창 열기
                // 사용자가 파일 위치를 선택하고 저장하도록 함
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, saveName);
                if(activity != null) {
                    targetPath = saveDir + saveName;
                    // True makes onCreateDocumentResult delete targetPath after the copy finishes
                    // without an exception.
                    deleteSource = true;
                    activity.startActivityForResult(intent, requestCreateCode);
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    // 파일명가져오기: 선택한 파일명 가져오기
    private String getDisplayName(Uri uri) {
        String fileName = null;
        try {
            // Only content Uris ask the provider for a display name; other schemes go straight to
            // the path fallback.
            if (CalcUtil.equalsNonNull(uri.getScheme(), "content")) {
                Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    // This runs even when the query returns null, and the resulting exception is
                    // caught below, leaving fileName null so the path fallback is skipped.
                    cursor.close();
                }
            }
            // Fallback takes the last path segment, e.g. "/storage/x/data.csv" gives "data.csv"; a
            // path with no slash is kept whole.
            if (fileName == null) {
                fileName = uri.getPath();
                int cut = fileName.lastIndexOf('/');
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    // 파일 복사
    public void copyPickedFile(Uri sourceUri) {
        AppState appState = AppState.getInstance();
        String errorMessage = null;
        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel src = null;
        FileChannel dest = null;
        ParcelFileDescriptor parcelDescriptor = null;
        try {
            String fileName = getDisplayName(sourceUri);           // 선택한 파일명 가져오기(content 형식 포함)
            if(CalcUtil.isNotEmpty(expectedFileName)) {         // 미리 지정한 파일명이 있을 때
                // The match ignores case, so a pick named "Data.CSV" passes for "data.csv"; on
                // success the check is cleared so the next pick is not filtered.
                if(CalcUtil.isSameIgnoreCase(fileName, expectedFileName)) {
                    expectedFileName = null;
                }
                else {
                    // Returning here skips the copy and the callback, so pendingTask stays set for
                    // the next attempt.
                    appState.showDialog("취소: " + expectedFileName + " 파일을 선택해 주세요\n(Canceled: " + "Please select " + expectedFileName + " file)");
                    return;
                }
            }
            ContentResolver resolver = activity.getContentResolver();
            // A missing or unreadable source lands in the FileNotFoundException handler below with
            // its fixed message.
            parcelDescriptor = resolver.openFileDescriptor(sourceUri, "r");
            input = new FileInputStream(parcelDescriptor.getFileDescriptor());
            File destFile = null;
            if(fileName != null) {
                // 경로 문자가 섞인 파일명으로 앱 폴더 밖에 쓰지 않도록 파일명만 사용
                destFile = new File(activity.getExternalFilesDir(null), new File(fileName).getName());
            }
            src = input.getChannel();
            // An existing file with the same name in the app folder is overwritten.
            output = new FileOutputStream(destFile);
            dest = output.getChannel();
            try {
                // Copies the whole source in one call; an exception here only records
                // errorMessage, and the finally block still closes the channels and descriptor.
                src.transferTo(0, src.size(), dest); // 선택한 파일복사: 코드실행
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            finally {
                src.close();
                dest.close();
                input.close();
                parcelDescriptor.close();
            }
        }
        catch (FileNotFoundException e) {
            // 파일을 찾을 수 없을 경우
            e.printStackTrace();
            errorMessage = "파일을 찾을 수 없습니다\n(File not found)";
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString(); // 메시지 없는 예외(NullPointerException 등)도 실패로 알림
        }
        // 파일복사 끝나고 콜백메서드 실행: 오류 메시지 설정
        if(pendingTask != null) {
            if(pendingTask.args == null) {
                pendingTask.args = new CalcUtil.ArgBundle<>();        // 콜백메서드의 인숫값이 없을 때 초기화
            }
            pendingTask.args.setAt(0, errorMessage);                // 콜백메서드의 인숫값 설정
            pendingTask.dispatch();        // 지정한 메서드 호출
            // Clearing and dropping the task keeps a later copy from dispatching the same callback
            // again.
            pendingTask.clear();
            pendingTask = null;
        }
    }

    // 파일 저장
    public void onCreateDocumentResult(Intent resultIntent) {
        AppState appState = AppState.getInstance();
        ParcelFileDescriptor parcelDescriptor = null;
        try {
            // 선택한 새파일 경로가 없으면 취소
            if (resultIntent == null) {
                appState.showMessage("취소: 파일을 찾을 수 없습니다\n(File not found)");
                return;
            }
            Uri saveUri = resultIntent.getData();  // 새파일 경로

            // 사본 객체에 데이터 쓰기
            parcelDescriptor = activity.getContentResolver().openFileDescriptor(saveUri, "w");
            FileOutputStream saveOut = new FileOutputStream(parcelDescriptor.getFileDescriptor());

            // 원본 객체에서 데이터 읽기
            File srcFile = new File(targetPath);
            FileChannel src = null, dest = null;
            FileInputStream input = null;
            try {
                input = new FileInputStream(srcFile);
                src = input.getChannel();
                dest = saveOut.getChannel();
                src.transferTo(0, src.size(), dest);  // 새파일 저장: 코드실행
                // 이동일 때 원본 파일 삭제
                if(deleteSource) {
                    CalcUtil.deleteFile(targetPath);
                }
                appState.showDialog("성공: 저장했습니다\n(Success: Saved)");

            } catch (FileNotFoundException e) {
                appState.showMessage("취소: 파일을 찾을 수 없습니다\n(File not found)");
                e.printStackTrace();
            } finally {
                if (src != null) { src.close(); }
                if (dest != null) { dest.close(); }
                saveOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closed here so the descriptor is released whether the copy succeeded, failed or
            // returned early.
            if(parcelDescriptor != null) {
                try { parcelDescriptor.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    // 디렉토리 복사: 하위 항목까지 재귀 복사
    private void copyDirectoryRecursive(String rootPath, File dirPath, DocumentFile destDir, CopyStats stats, RenderSurfaceView.ProgressObserver progressObserver) throws Exception {

        File[] fileList;
        int rootLength;
        ContentResolver resolver;

        // listFiles gives null for an unreadable path or a non-directory, in which case nothing is
        // counted or logged.
        fileList = dirPath.listFiles();
        if(fileList == null) { return; }

        // Used to strip the root prefix for log text: root "/a/b" and file "/a/b/c/d.txt" log as
        // "/c/d.txt".
        rootLength = rootPath.length();
        resolver = activity.getContentResolver();

        ParcelFileDescriptor parcelDescriptor;
        FileInputStream input;
        FileOutputStream output;
        FileChannel src, dest;

        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];

            if(file != null) {
                if (file.isDirectory()) {
                    try {
                        // The matching folder is created in the destination first and the
                        // recursion writes into it; a failure inside a subfolder is printed and
                        // the loop moves on to the next entry.
                        copyDirectoryRecursive(rootPath, file, destDir.createDirectory(file.getName()), stats, progressObserver);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else if (file.isFile()) {
                    // Counted before the attempt so a failed file still shows in the total.
                    stats.totalCount++; // 파일개수 증가
                    String fileName = file.getPath();
                    fileName = fileName.substring(rootLength, fileName.length());
                    StringBuilder sb = stats.log;
                    // 사본 객체에 데이터 쓰기
                    parcelDescriptor = null;
                    input = null;
                    output = null;
                    src = null;
                    dest = null;

                    try {
                        // A new document named after the source file is created in destDir and
                        // opened for writing.
                        parcelDescriptor = resolver.openFileDescriptor(destDir.createFile("*/*", file.getName()).getUri(), "w");
                        output = new FileOutputStream(parcelDescriptor.getFileDescriptor());

                        input = new FileInputStream(file);
                        src = input.getChannel();
                        dest = output.getChannel();
                        src.transferTo(0, src.size(), dest); // 파일복사: 코드실행
                        sb.append("\n" + "복사 성공: " + fileName);
                        stats.successCount++; // 성공횟수 증가
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append("\n" + "복사 실패: " + fileName);
                        stats.failCount++; // 실패횟수 증가
                    } finally {
                        if (src != null) { src.close(); }
                        if (dest != null) { dest.close(); }
                        if (output != null) { output.close(); }
                        if (parcelDescriptor != null) { parcelDescriptor.close(); }
                        // 현재복사중인 파일명 표시
                        if(progressObserver != null) {
                            progressObserver.text = fileName + "\n";
                            progressObserver.updateText();
                        }
                    }
                }
            }
        }
    }

    // 디렉토리 복사메소드: 선택한 디렉토리, 트리구조로 복사
    public String copyFilesToTree(String rootPath, String[] filePath, Uri treeUri, RenderSurfaceView.ProgressObserver progressObserver) throws Exception {
        ContentResolver resolver;
        ParcelFileDescriptor parcelDescriptor;
        FileInputStream input;
        FileOutputStream output;
        FileChannel src, dest;
        StringBuilder resultMessage = new StringBuilder();

        // The tree Uri must come from a folder grant; every top-level item is created directly
        // under this document.
        DocumentFile destDir = DocumentFile.fromTreeUri(activity, treeUri);
        CopyStats stats = new CopyStats();
        // Same prefix-stripping length as in copyDirectoryRecursive, so top-level and nested files
        // log in the same form.
        int rootLength = rootPath.length();
        resolver = activity.getContentResolver();

        for (int i = 0; i < filePath.length; i++) {
            // 선택한 항목중 디렉토리나 파일을 구분
            if (CalcUtil.isNotEmpty(filePath[i])) {
                File srcFile = new File(filePath[i]);

                // 디렉토리 복사
                if (srcFile.isDirectory()) {
                    try {
                        // Folders share the same stats object, so the final counts cover the whole
                        // selection, nested files included.
                        copyDirectoryRecursive(rootPath, srcFile, destDir.createDirectory(srcFile.getName()), stats, progressObserver);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // 파일 복사
                else if(srcFile.isFile()) {
                    // Top-level files follow the same steps as in copyDirectoryRecursive: count,
                    // create document, copy, log, close, report progress.
                    stats.totalCount++; // 파일개수 증가
                    String fileName = srcFile.getPath();
                    fileName = fileName.substring(rootLength, fileName.length());
                    StringBuilder sb = stats.log;
                    // 사본 객체에 데이터 쓰기
                    parcelDescriptor = null;
                    input = null;
                    output = null;
                    src = null;
                    dest = null;

                    try {
                        parcelDescriptor = resolver.openFileDescriptor(destDir.createFile("*/*", srcFile.getName()).getUri(), "w");
                        output = new FileOutputStream(parcelDescriptor.getFileDescriptor());

                        input = new FileInputStream(srcFile);
                        src = input.getChannel();
                        dest = output.getChannel();
                        src.transferTo(0, src.size(), dest); // 파일복사: 코드실행
                        sb.append("\n" + "" + "복사 성공: " + fileName);
                        stats.successCount++; // 성공횟수 증가
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append("\n" + "" + "복사 실패: " + fileName);
                        stats.failCount++; // 실패횟수 증가
                    } finally {
                        if (src != null) {
                            src.close();
                        }
                        if (dest != null) {
                            dest.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                        if (parcelDescriptor != null) {
                            parcelDescriptor.close();
                        }
                        // 현재복사중인 파일명 표시
                        if(progressObserver != null) {
                            progressObserver.text = fileName + "\n";
                            progressObserver.updateText();
                        }
                    }
                }
            }
        }
        // 결과보고 생성
        StringBuilder sb = resultMessage;
        // Header choice, e.g. 3 succeeded of 3 gives "성공!!\n복사 성공: 3개", while 2 succeeded and 1
        // failed gives "일부 성공\n복사 성공: 2개, 복사 실패: 1개".
        if(stats.successCount == stats.totalCount) {
            sb.append("성공!!\n");
        }
        else if(stats.successCount > 0 && stats.failCount > 0) {
            sb.append("일부 성공\n");
        }
        else if(stats.successCount < 1) {
            sb.append("실패\n");
        }
        // 성공횟수
        if(stats.successCount > 0) {
            sb.append("" + "복사 성공: " + stats.successCount + "개");
        }
        // 실패횟수
        if(stats.failCount > 0) {
            if(sb.length() > 0) { sb.append(", "); }
            sb.append("" + "복사 실패: " + stats.failCount + "개");
        }
        // 취소횟수
        if(stats.successCount < 1 && stats.failCount < 1) {
            sb.append("" + "복사 취소");
        }

        sb = stats.log;
        // Final report is the summary, a newline, then the per-file log lines.
        sb = resultMessage.append("\n").append(sb.toString());
        return sb.toString();
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and returns everything collected; the stream
     * is left open for the caller.
     */
    private byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        return bos.toByteArray();
    }

    public void saveBitmapToGallery(Bitmap bitmap, String saveName) {
        try {
            // A null bitmap or empty name returns without saving or any message.
            if(bitmap == null || !CalcUtil.isNotEmpty(saveName)) {
                return;
            }
            // 원본 데이터를 저장
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytesOut);
            byte[] srcBytes = bytesOut.toByteArray();
            // 원본 데이터 읽기
            InputStream srcStream = new ByteArrayInputStream(srcBytes);

            ContentValues values = new ContentValues();
            // The ".png" extension is added here, so saveName should be given without one.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveName + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            // IS_PENDING 1 keeps the new item hidden from other apps until the flag is set back to
            // 0 below.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // 사본 데이터 쓰기
            ContentResolver resolver = activity.getContentResolver();
            Uri saveUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            try {
                // Write mode on the row just inserted; the bytes come from the in-memory PNG.
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(saveUri, "w", null);
                if(descriptor!=null){
                    byte[] bytes = readAllBytes(srcStream);
                    FileOutputStream fOut=new FileOutputStream(descriptor.getFileDescriptor());
                    fOut.write(bytes);
                    fOut.close();
                    srcStream.close();
                    descriptor.close();
                    // 갤러리에 사진 추가
                    resolver.update(saveUri, values, null, null);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 저장 끝난 사진의 대기 상태 해제
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(saveUri, values, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
