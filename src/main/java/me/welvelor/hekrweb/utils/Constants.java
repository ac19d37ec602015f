/*
 * Holds one shared string key constant, web_data.
 */
package me.welvelor.hekrweb.utils;

public class Constants {
    public static final String WEB_DATA = "web_data";
}
