/*
 * Packs a directory tree into a zip archive whose entry names start with the source folder's own
 * name. zipFolder splits the source path into its parent directory and its name, then zipFiles
 * recurses through it. Each regular file becomes one entry whose bytes are copied in 4096-byte
 * chunks, an empty directory becomes a bare entry ending in the separator, and a non-empty
 * directory contributes only its children's entries.
 */
package com.nortetec.base.util;

import com.baidu.armvm.log.BLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * folderString must end with a separator because it is joined directly to the relative
     * fileString, which is also used as the entry name; e.g. srcFolder /data/logs gives
     * folderString "/data/" and fileString "logs", and a child file becomes entry "logs/a.txt".
     */
    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws IOException {
        BLog.d(TAG, "folderString:" + folderString + "\nfileString:" + fileString + "\n==========================");
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            // An empty directory has no files to imply its path, so it gets its own entry with a
            // trailing separator to survive extraction.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderString, fileString + "/" + fileList[i], zipOutputSteam);
            }
        }
    }

    /*压缩的时候带文件夹名称*/
    public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
        ZipOutputStream zip;
        FileOutputStream fileWriter;

        fileWriter = new FileOutputStream(destZipFile);
        zip = new ZipOutputStream(fileWriter);
        File file = new File(srcFolder);
        BLog.d(TAG, "---- " + file.getParent() + "===" + file.getAbsolutePath());

        // Passing the folder's name as the starting relative path makes every entry begin with
        // that name.
        zipFiles(file.getParent() + File.separator, file.getName(), zip);
        // finish writes the archive's central directory before the underlying file stream is
        // closed.
        zip.finish();
        zip.close();
    }

}
