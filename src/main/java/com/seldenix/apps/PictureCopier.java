/*
 * Copies a file into the Pictures/AppConfig.APP_NAME folder on external storage under the given
 * name and returns the destination's absolute path. A destination that already exists is not
 * overwritten and its path is returned as is. When the source cannot be opened, or the destination
 * cannot be created, the method returns the path without copying anything. If the copy loop fails,
 * the partial file is deleted and the same path is still returned.
 */
package com.seldenix.apps;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PictureCopier {

    /**
     * path is the source file; name becomes the file name inside the app's picture folder.
     */
    public static String copyPicture(String path, String name) {
        File imgsrc = new File(path);
        // mkdir creates one level only, so Pictures is created before its AppConfig.APP_NAME
        // subfolder.
        File imgDircFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
        if (!imgDircFile.exists() && !imgDircFile.isDirectory()) {
            imgDircFile.mkdir();
        }
        imgDircFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + AppConfig.APP_NAME);
        if (!imgDircFile.exists() && !imgDircFile.isDirectory()) {
            imgDircFile.mkdir();
        }
        File imgdesc = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + AppConfig.APP_NAME + File.separator + name);
        // Only existence is checked, so a different file that already has this name is kept and
        // its path is returned.
        if (!imgdesc.exists()) {
            BufferedInputStream bin = null;
            BufferedOutputStream bout = null;
            try {
                // If the source cannot be opened, nothing is copied.
                bin = new BufferedInputStream(new FileInputStream(imgsrc));
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    return imgdesc.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Opened with append false, so any bytes already at this path would be truncated.
                bout = new BufferedOutputStream(new FileOutputStream(imgdesc, false));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    bin.close();
                    return imgdesc.getAbsolutePath();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buf = new byte[1024];
                int len;
                while ((len = bin.read(buf)) != -1) {
                    bout.write(buf, 0, len);
                }
                if (bin != null) {
                    bin.close();
                }
                if (bout != null) {
                    bout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is closed and dropped, so no later call takes it for the picture.
                try {
                    bin.close();
                    bout.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                imgdesc.delete();
            }

        }
        return imgdesc.getAbsolutePath();
    }
}
