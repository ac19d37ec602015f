// Stand-in for the video platform SDK's SDKUtil (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the video platform SDK's helpers: md5 of the password, host of an address, and the
 * platform's XML answers bound to beans.
 */
public class SDKUtil {

    /** An element with this attribute value is a list of its children, however many there are. */
    private static final String LIST_MARKER = "list";

    private SDKUtil() {
    }

    /** Lowercase hex md5 of the UTF-8 bytes; "" for null. */
    public static String md5Crypto(String source) {
        if (source == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host of an address such as https://host:port/path; "" when there is none. */
    public static String getLoginIp(String address) {
        String host = address == null ? null : Uri.parse(address.trim()).getHost();
        return host == null ? "" : host;
    }

    /**
     * Binds the platform's XML answer to the given bean (or JSONObject): each element becomes a
     * field, repeated elements and elements marked type="list" become arrays, text is bound by
     * fastjson. Returns null for empty or bad XML.
     */
    public static <T> T parseXML(String xml, Class<T> clazz) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            Object json = toJson(root);
            return json instanceof JSON ? JSON.toJavaObject((JSON) json, clazz) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toJson(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        if (LIST_MARKER.equals(element.getAttribute("type"))) {
            JSONArray array = new JSONArray();
            for (Element child : children) {
                array.add(toJson(child));
            }
            return array;
        }
        if (children.isEmpty()) {
            return element.getTextContent().trim();
        }
        Map<String, Integer> counts = new HashMap<>();
        for (Element child : children) {
            counts.merge(child.getTagName(), 1, Integer::sum);
        }
        JSONObject object = new JSONObject(true);
        for (Element child : children) {
            String name = child.getTagName();
            if (counts.get(name) > 1) {
                ((JSONArray) object.computeIfAbsent(name, k -> new JSONArray())).add(toJson(child));
            } else {
                object.put(name, toJson(child));
            }
        }
        return object;
    }
}
