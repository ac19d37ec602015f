/*
 * Tests ZipUtil.UnZip extracting into a folder that does not exist yet: file contents come out
 * byte for byte, a directory entry becomes a folder, and a broken archive gives false rather than
 * an exception.
 */
package me.welvelor.cos.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipsSubFolders() throws Exception {
        File zip = folder.newFile("page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html/>".getBytes("UTF-8"));
            // An entry ending in "/" is a directory entry with no data.
            out.putNextEntry(new ZipEntry("css/"));
            // There are no entries for js/ or js/lib/, so UnZip must create the parent folders
            // itself.
            out.putNextEntry(new ZipEntry("js/lib/app.js"));
            out.write("go()".getBytes("UTF-8"));
        }
        File dir = new File(folder.getRoot(), "resource");
        assertTrue(ZipUtil.UnZip(zip, dir));
        assertArrayEquals("<html/>".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "index.html").toPath()));
        assertTrue(new File(dir, "css").isDirectory());
        assertArrayEquals("go()".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "js/lib/app.js").toPath()));
    }

    @Test
    public void brokenZipFails() throws Exception {
        File zip = folder.newFile("broken.zip");
        Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
        assertFalse(ZipUtil.UnZip(zip, new File(folder.getRoot(), "resource")));
    }
}
