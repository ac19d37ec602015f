/*
 * Extracts an archive entry by entry into a target folder, making folders as it goes, and stops
 * with false at the first folder that can't be made or the first read or write error.
 */
package me.welvelor.cos.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /**
     * Unzips zip into dir, sub-folders included. True once every entry is written, false when
     * the zip can't be read or a file can't be written.
     */
    public static boolean UnZip(File zip, File dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name is resolved against dir, so an entry "a/b.txt" lands at
                // dir/a/b.txt.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    // An existing folder is accepted; mkdirs runs only when it's missing, and its
                    // false ends the whole unzip.
                    if (!file.isDirectory() && !file.mkdirs()) {
                        // Files written before this point stay on disk.
                        return false;
                    }
                    continue;
                }
                // Parent folders are made here as well, because an archive may list a file without
                // an entry for its folder.
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                // Each entry's two streams close after its copy, while the ZipFile stays open for
                // the remaining entries.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // Copies in 4 KB chunks until read reports no more bytes.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Any IOException, from opening the archive or from one entry, ends the unzip with
            // false.
            e.printStackTrace();
            return false;
        }
    }
}
