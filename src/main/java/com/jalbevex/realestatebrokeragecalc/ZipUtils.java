/*
 * Packs files into a deflated zip archive and unpacks archives into a folder. zipFiles stores each
 * file under its bare name, so the archive has no folder structure. unzipFiles creates folders as
 * needed and writes each file entry whose canonical path begins with the output folder. It returns
 * the names of entries it skipped, or null when none were skipped; exceptions go to the caller.
 */
package com.jalbevex.realestatebrokeragecalc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Used both as the BufferedInputStream size and as the read chunk size, so each read fills at
     * most the whole data array.
     */
    private static final int bufferSize = 80000;
    private static final int smallBufferSize = 2048;
    private static final int zipMethod = ZipOutputStream.DEFLATED;

    public void zipFiles(String[] fileNames, String zipFileName) throws Exception {
        FileOutputStream dest = new FileOutputStream(zipFileName);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        byte data[] = new byte[bufferSize];
        for (int i = 0; i < fileNames.length; i++) {
            // Null or empty entries in fileNames are skipped without error.
            if (CalcUtil.isNotEmpty(fileNames[i])) {
                FileInputStream fi = new FileInputStream(fileNames[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, bufferSize);
                // Only the text after the last '/' is kept, so "/data/a/notes.txt" is stored as
                // "notes.txt". Two inputs with the same base name would give a duplicate entry,
                // which ZipOutputStream rejects with an exception.
                ZipEntry entry = new ZipEntry(fileNames[i].substring(fileNames[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        }
        out.close();
    }

    private void ensureDirectory(String dir) throws Exception {
        File directory = new File(dir);
        // mkdirs also creates any missing parent folders.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    public String[] unzipFiles(String zipFileName, String outputFolder) throws Exception {

        CalcUtil.ItemList filesNotExtracted = null;
        ensureDirectory(outputFolder);
        FileInputStream fis = new FileInputStream(zipFileName);

        ZipInputStream zipInputStream = new ZipInputStream(fis);
        ZipEntry entry = null;

        while ((entry = zipInputStream.getNextEntry()) != null) {

            if (entry.isDirectory()) {
                ensureDirectory(new File(outputFolder, entry.getName()).getPath());
            } else {

                File file = new File(outputFolder, entry.getName());
                // An entry whose canonical path falls outside outputFolder is not written, and its
                // name is recorded for the return value.
                if (!file.getCanonicalPath().startsWith(outputFolder)) {
                    // The list is created on the first skipped entry, so a null return means no
                    // file entry was skipped.
                    if (filesNotExtracted == null) {
                        filesNotExtracted = new CalcUtil.ItemList();
                    }
                    if (filesNotExtracted != null) {
                        filesNotExtracted.add(entry.getName());
                    }
                } else {
                    // The output path is built by string concatenation, so outputFolder should end
                    // with a separator, as in "/x/out/" plus "a.txt".
                    FileOutputStream outputStream = new FileOutputStream(outputFolder + entry.getName());
                    byte[] buffer = new byte[100000];
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    zipInputStream.closeEntry();
                    outputStream.close();
                }
            }
        }
        zipInputStream.close();
        if (filesNotExtracted != null) {
            return filesNotExtracted.toCompactArray();
        } else {
            // Null, not an empty array, means no entry was skipped.
            return null;
        }
    }
}
