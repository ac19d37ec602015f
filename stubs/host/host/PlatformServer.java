// Stand-in for the video platform's server, on 127.0.0.1 for runs and tests; the class comment says what it answers.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video platform's mobile server (/msp/mobile/...), for tests, with the users, tree
 * and cameras of stubs/host/platform.json. Answers are XML Response elements (status, description,
 * params; status 200 or a refusal) with HTTP 200, lists being elements marked type="list" holding
 * item elements; an unknown path gets HTTP 404.
 */
public class PlatformServer {

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final JSONObject mData;
    private final Set<String> mSessions = ConcurrentHashMap.newKeySet();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    private PlatformServer() throws IOException {
        mData = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/host/platform.json")), UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/msp/mobile/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer();
        server.mServer.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Every request so far as "path?query" (query as sent), oldest first. */
    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        mRequests.add(path + "?" + (query == null ? "" : query));
        JSONObject answer;
        try {
            answer = answer(path.substring("/msp/mobile/".length()), parse(query));
        } catch (RuntimeException e) {
            answer = refuse(400, "bad request: " + e.getMessage());
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + xml("Response", answer == null ? refuse(404, "no such call") : answer)).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String call, Map<String, String> q) {
        List<JSONObject> users = mData.getJSONArray("users").toJavaList(JSONObject.class);
        List<JSONObject> nodes = mData.getJSONArray("nodes").toJavaList(JSONObject.class);
        if (call.equals("login")) {
            return users.stream().filter(u -> u.getString("userName").equals(q.get("username"))
                    && md5(u.getString("password")).equalsIgnoreCase(q.get("password"))).findFirst().map(u -> {
                        String session = UUID.randomUUID().toString().replace("-", "");
                        mSessions.add(session);
                        return ok(pick(u, "userID", "userName").fluentPut("sessionID", session));
                    }).orElse(refuse(401, "wrong user name or password"));
        }
        if (!call.matches("logout|getRootCtrlCenter|getSubResourceList|getPreviewParam|getCameraInfo|queryRecord|ptzCtrl")) {
            return null;
        }
        if (!mSessions.contains(q.getOrDefault("sessionID", ""))) {
            return refuse(401, "invalid session");
        }
        if (call.equals("logout")) {
            mSessions.remove(q.get("sessionID"));
            return ok(null);
        }
        if (call.equals("getRootCtrlCenter")) {
            return nodes.stream().filter(n -> n.getIntValue("parentId") == 0).findFirst()
                    .map(n -> ok(pick(n, "id", "name", "nodeType", "sysCode"))).orElse(refuse(404, "no root"));
        }
        if (call.equals("getSubResourceList")) {
            return children(nodes, q);
        }
        // camera calls: by sysCode when given, else by cameraId
        JSONObject camera = nodes.stream().filter(n -> n.getIntValue("nodeType") == 3 && (has(q, "sysCode")
                ? n.getString("sysCode").equals(q.get("sysCode")) : n.getString("id").equals(q.get("cameraId"))))
                .findFirst().orElse(null);
        if (camera == null) {
            return refuse(404, "no such camera");
        }
        JSONObject info = pick(camera, "id", "name", "sysCode", "online", "talkChannels");
        List<Integer> rights = camera.getJSONArray("userCapability").toJavaList(Integer.class);
        boolean online = camera.getBooleanValue("online");
        switch (call) {
            case "getCameraInfo":
                return ok(info);
            case "getPreviewParam":
                return !rights.contains(1) ? refuse(403, "no live right") : !online ? refuse(503, "camera offline")
                        : ok(info.fluentPut("playUrl", "rtsp://127.0.0.1:554/live/" + camera.getString("sysCode")
                        + "?streamType=" + q.get("streamType")));
            case "queryRecord":
                return !rights.contains(2) ? refuse(403, "no playback right")
                        : records(camera, Long.parseLong(q.get("startTime")), Long.parseLong(q.get("endTime")));
            default: // ptzCtrl
                Integer.parseInt(q.get("command"));
                return !online ? refuse(503, "camera offline") : has(q, "action") ? ok(null) : refuse(400, "no action");
        }
    }

    /** One page of the children of the node (pId, parentNodeType); 404 when there is no such node. */
    private JSONObject children(List<JSONObject> nodes, Map<String, String> q) {
        int curPage = Integer.parseInt(q.get("curPage"));
        int numPerPage = Integer.parseInt(q.get("numPerPage"));
        if (nodes.stream().noneMatch(n -> n.getString("id").equals(q.get("pId"))
                && n.getString("nodeType").equals(q.get("parentNodeType")))) {
            return refuse(404, "no such parent node");
        }
        JSONArray all = new JSONArray();
        nodes.stream().filter(n -> n.getString("parentId").equals(q.get("pId"))).forEach(n ->
                all.add(pick(n, "id", "name", "nodeType", "parentId", "sysCode", "online", "userCapability")));
        int from = Math.max(0, (curPage - 1) * numPerPage);
        return ok(new JSONObject(true).fluentPut("totalCount", all.size()).fluentPut("curPage", curPage)
                .fluentPut("list", new JSONArray(all.subList(Math.min(from, all.size()),
                        Math.min(from + numPerPage, all.size())))));
    }

    /** The camera's record segments overlapping [start, end], in epoch ms, and a url playing them. */
    private static JSONObject records(JSONObject camera, long start, long end) {
        JSONArray segments = new JSONArray();
        for (JSONObject record : camera.getJSONArray("records").toJavaList(JSONObject.class)) {
            long begin = Instant.parse(record.getString("beginTime")).toEpochMilli();
            long finish = Instant.parse(record.getString("endTime")).toEpochMilli();
            if (begin < end && finish > start) {
                segments.add(new JSONObject(true).fluentPut("beginTime", begin).fluentPut("endTime", finish));
            }
        }
        String url = segments.isEmpty() ? "" : "rtsp://127.0.0.1:554/playback/" + camera.getString("sysCode")
                + "?begin=" + start + "&end=" + end;
        return ok(new JSONObject(true).fluentPut("segmentListPlayUrl", url).fluentPut("segments", segments));
    }

    private static boolean has(Map<String, String> q, String key) {
        String value = q.get(key);
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String key : keys) {
            if (from.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static JSONObject ok(JSONObject params) {
        return refuse(200, "success").fluentPut("params", params);
    }

    private static JSONObject refuse(int status, String description) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("description", description);
    }

    private static String xml(String name, Object value) {
        StringBuilder sb = new StringBuilder("<").append(name).append(value instanceof JSONArray ? " type=\"list\">" : ">");
        if (value instanceof JSONArray) {
            ((JSONArray) value).forEach(item -> sb.append(xml("item", item)));
        } else if (value instanceof JSONObject) {
            ((JSONObject) value).forEach((key, v) -> sb.append(v == null ? "" : xml(key, v)));
        } else {
            sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
