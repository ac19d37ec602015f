/*
 * Stores simple values in two places: a private SharedPreferences file for strings and ints, and a
 * Properties file at FileUtil.getPropertiesFile. Reads give "" or 0 for missing keys, so a stored
 * empty value and a missing one look the same. Each properties write loads the whole file, changes
 * one key and rewrites it all.
 */
package me.welvelor.cos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Description : Application preferences utility
 */
public class PersistenceUtil {

    /**
     * Every preference method uses this one file, so keys from all callers share a namespace.
     */
    private static final String SP_NAME = "Default";

    public static final String KEY_UPDATE_TAG = "update_tag";

    public static final String KEY_APP_VERSION = "version_tag";

    public static void putSpString(Context context, String key, String value) {
        SharedPreferences sf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory value is visible to getSpString
        // at once.
        sf.edit().putString(key, value).apply();
    }

    public static String getSpString(Context context, String key) {
        SharedPreferences sf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sf.getString(key, "");
    }

    public static void putSpInt(Context context, String key, int value) {
        SharedPreferences sf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sf.edit().putInt(key, value).apply();
    }

    public static int getSpInt(Context context, String key) {
        SharedPreferences sf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sf.getInt(key, 0);
    }

    public static void putPropertiesString(Context context, String key, String value) throws IOException {
        File propertiesFile = FileUtil.getPropertiesFile(context);
        // An empty file is created so load has something to read; if the path is a directory,
        // createNewFile returns false and the IOException is thrown.
        if (!propertiesFile.exists() || !propertiesFile.isFile()) {
            if (!propertiesFile.createNewFile()) {
                throw new IOException("Properties file can not create");
            }
        }
        FileInputStream in = new FileInputStream(propertiesFile);
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        // Properties rejects null keys or values with a NullPointerException.
        properties.setProperty(key, value);
        // FileOutputStream truncates the file, so the full loaded set is written back with a
        // header comment naming the key and value.
        OutputStream outputStream = new FileOutputStream(propertiesFile);
        try {
            properties.store(outputStream, "Save, key=" + key + ", value=" + value);
        } finally {
            outputStream.close();
        }
    }

    public static String getPropertiesString(Context context, String key) throws IOException {
        File propertiesFile = FileUtil.getPropertiesFile(context);
        String property = "";
        // A missing file yields "" without creating it.
        if (propertiesFile.exists() && propertiesFile.isFile()) {
            FileInputStream in = new FileInputStream(propertiesFile);
            Properties properties = new Properties();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            String prop = properties.getProperty(key);
            property = prop == null ? "" : prop;
        }

        return property;
    }
}
