/*
 * Names that FileUtil joins onto the app storage root to find the unpacked resource folder, the
 * zip archive, downloads, photos and the properties file, plus two base URL strings.
 */
package me.welvelor.cos.utils;

public class Constants {

    public static String BASE_USER_URL_FORMAL = "http://test-user-openapi.example/";
    public static String BASE_USER_URL_TEST = "https://user-openapi.example/";

    public static final String SOURCE_DIR = "resource";
    public static final String ZIP_DIR = "zip";
    /**
     * ZIP_FILE sits inside ZIP_DIR, so FileUtil.getHtmlZipFile resolves it to zip/resource.zip
     * under the storage root.
     */
    public static final String ZIP_FILE = "resource.zip";
    public static final String DOWNLOAD_DIR = "download";
    public static final String PROPERTIES = "web.properties";
    public static final String FILE_HEADER = "file://";
    public static final String INDEX_HTML = "index.html";
    public static final String PHOTO_DIR = "photo";
}
