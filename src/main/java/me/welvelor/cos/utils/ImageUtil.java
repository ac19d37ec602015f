package me.welvelor.cos.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageUtil {
    /**
     * The photo file's bytes as one line of Base64 text.
     */
    public static String getBitmapBase64(String path) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
    }
}
