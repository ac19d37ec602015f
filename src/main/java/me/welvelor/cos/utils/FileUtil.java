/*
 * Builds every path under one storage root, chosen by external storage mount state, and offers
 * copy, move, delete and file-creation helpers on top of it. The copy helpers create missing
 * parent folders and report success as a boolean rather than throwing, and move chains delete,
 * copy and delete on top of the file copy. Recursive deletion goes through deleteDirWithFile,
 * which empties each folder before removing it.
 */
package me.welvelor.cos.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.RawRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    /**
     * Uses app-specific external storage when it is mounted, else internal files; every path below
     * hangs off this root, so a mount change moves where files are looked up.
     */
    public static File getAppStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null)
                : context.getFilesDir();
    }

    public static File getHtmlSourceDirectory(Context context) {
        File appDir = getAppStorage(context);
        return new File(appDir, Constants.SOURCE_DIR);
    }

    public static File getHtmlZipFile(Context context) {
        File appDir = getAppStorage(context);
        File dir = new File(appDir, Constants.ZIP_DIR);
        return new File(dir, Constants.ZIP_FILE);
    }

    public static File getDownloadDirectory(Context context) {
        File appDir = getAppStorage(context);
        return new File(appDir, Constants.DOWNLOAD_DIR);
    }

    public static boolean isFileOrDirExisting(File file) {
        return file != null && file.exists();
    }

    public static void deleteDir(File dir) {
        if (dir.exists()) {
            deleteDirWithFile(dir);
        }
    }

    /**
     * Empties the folder but keeps it, unlike deleteDir, which also removes the folder itself.
     */
    public static void deleteChildFiles(File dir) {
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    deleteDirWithFile(file);
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns null when the photo folder neither exists nor can be made.
     */
    public static File createPhotoFile(Context context) throws IOException {
        File appDir = getAppStorage(context);
        File photoDir = createDirectory(appDir, Constants.PHOTO_DIR);
        if (photoDir != null) {
            // The name is "IMG_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds random digits,
            // so two calls in the same second still get distinct files.
            return createPhotoFile(photoDir, "IMG_", ".jpg");
        }
        return null;
    }

    public static File getPropertiesFile(Context context) {
        File appDir = getAppStorage(context);
        return new File(appDir, Constants.PROPERTIES);
    }

    /**
     * Streams a raw resource into the target, returning true only after every byte was written;
     * IOExceptions are printed and give false, and errors while closing do not change the result.
     */
    public static boolean copy(Context context, @RawRes int rawResId, File to) {
        boolean success = false;
        File parentFile = to.getParentFile();
        InputStream fis = null;
        OutputStream fos = null;
        // A missing parent folder is created first; if that fails nothing is opened and false is
        // returned.
        if (parentFile.exists() || parentFile.mkdirs()) {
            try {
                fos = new FileOutputStream(to);
                fis = context.getResources().openRawResource(rawResId);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes is written as read.
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Steps run in order and stop at the first failure: an existing target is deleted, the data
     * copied, then the source deleted. If copy fails the old target is already gone while the
     * source stays.
     */
    public static boolean move(File from, File to) {
        return (!to.exists() || to.delete())
                && copy(from, to)
                && from.delete();
    }

    /**
     * Same as the raw-resource copy, but reads from a file; a partly written target is left in
     * place on failure.
     */
    public static boolean copy(File from, File to) {
        boolean success = false;
        File parentFile = to.getParentFile();
        InputStream fis = null;
        OutputStream fos = null;
        if (parentFile.exists() || parentFile.mkdirs()) {
            try {
                fos = new FileOutputStream(to);
                fis = new FileInputStream(from);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Depth-first: files are deleted and subfolders recursed into, so the folder is empty before
     * its own delete, which fails on a non-empty folder.
     */
    private static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        dir.delete();// 删除目录本身
    }

    private static File createPhotoFile(File dir, String namePrefix, String suffix) throws IOException {
        File timeStampFile = null;
        // Uses an existing folder or creates it; otherwise returns null instead of a file.
        if (dir != null && (dir.exists() && dir.isDirectory() || dir.mkdirs())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            String timeStamp = namePrefix + format.format(new Date(System.currentTimeMillis()));
            timeStampFile = File.createTempFile(timeStamp, suffix, dir);
        }
        return timeStampFile;
    }

    /**
     * Returns the existing file or a newly created one, and null only when creation fails.
     */
    private static File createFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!file.exists() && !file.createNewFile()) {
            file = null;
        }
        return file;
    }

    /**
     * Returns the existing entry or a newly made folder, and null when mkdirs fails.
     */
    private static File createDirectory(File dir, String name) throws IOException {
        File child = new File(dir, name);
        if (!child.exists() && !child.mkdirs()) {
            child = null;
        }
        return child;
    }
}
