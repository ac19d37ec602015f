/*
 * Stand-in for the page update server, on 127.0.0.1 for runs and tests. GET /update answers the
 * UpdateBean (tag, url, size) of the newest bundle in its folder, and GET /bundle/<tag>.zip serves
 * that bundle: a sub-folder is zipped as it stands, a file is served as it is, anything else is 404.
 */
package host;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private final HttpServer server;
    private final File bundles;

    private UpdateServer(File bundles) throws IOException {
        this.bundles = bundles;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", exchange -> {
            String[] tags = bundles.list();
            Arrays.sort(tags);
            String tag = tags[tags.length - 1];
            JSONObject bean = new JSONObject();
            bean.put("tag", tag);
            bean.put("url", baseUrl() + "bundle/" + tag + ".zip");
            bean.put("size", bundle(tag).length);
            send(exchange, 200, bean.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/bundle/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/bundle/".length());
            byte[] body = bundle(name.replaceAll("\\.zip$", ""));
            send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
        });
        server.start();
    }

    /** Serves the bundles held in the given folder, the newest tag being the last by name. */
    public static UpdateServer start(File bundles) throws IOException {
        return new UpdateServer(bundles);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] bundle(String tag) throws IOException {
        File source = new File(bundles, tag);
        if (source.isFile()) {
            return Files.readAllBytes(source.toPath());
        }
        if (!source.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : source.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
