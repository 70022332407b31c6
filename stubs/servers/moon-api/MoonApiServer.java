/*
 * Stand-in for the 2D player's API server (api.media-service.example), which can't be had.
 * JDK only; run:  java stubs/servers/moon-api/MoonApiServer.java <port>
 * It listens on 127.0.0.1 and answers from the .tsv data files beside this file (one record a line,
 * columns split by tabs, the first column the language: zh, en or * for both; "{base}" in a value
 * becomes this server's address). Posted feedback is kept while it runs and listed back; log calls
 * are printed; /videolink/parse/ fetches the given page, loopback only, and answers the video
 * sources found in it. The pages the data lists, /pages/<name>.html and /partners/<name>.html, are
 * plain pages titled <name> with a <video> whose source is /media/<name>.mp4 (not served); the
 * pictures, /icons/, /logos/ and /thumbs/<name>.png or .jpg, are a plain placeholder picture.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MoonApiServer {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<(video|source|link)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final File DIR = new File(System.getProperty("jdk.launcher.sourcefile", "MoonApiServer.java"))
            .getAbsoluteFile().getParentFile();
    private static final List<String> FEEDBACK = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MoonApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Moon API stand-in on http://127.0.0.1:" + port + " with data from " + DIR);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String lang = query.containsKey("lang") ? language(query.get("lang")) : "*";
        boolean post = "POST".equals(ex.getRequestMethod());
        List<String> items = new ArrayList<>();
        if (path.equals("/partners/")) {
            for (String[] r : rows("partners.tsv", lang, base))
                items.add("{\"name\":" + q(r[1]) + ",\"logo\":" + q(r[2]) + ",\"url\":" + q(r[3]) + "}");
        } else if (path.equals("/featured/categories/")) {
            for (String[] r : rows("categories.tsv", lang, base))
                items.add("{\"id\":" + Integer.parseInt(r[1]) + ",\"name\":" + q(r[2]) + "}");
        } else if (path.equals("/featured/videos/")) {
            for (String[] r : rows("featured.tsv", lang, base)) {
                if (!r[1].equals(query.get("category_id"))) continue;
                List<String> sources = new ArrayList<>();
                for (String source : r[5].trim().split(" +")) {
                    String[] s = source.split("=", 2);
                    sources.add(source(s[1], Integer.parseInt(s[0])));
                }
                items.add("{\"name\":" + q(r[2]) + ",\"thumbnail\":" + q(r[3]) + ",\"duration\":" + Long.parseLong(r[4])
                        + ",\"sources\":" + sources + "}");
            }
        } else if (path.equals("/videolink/hotvideolinks/") || path.equals("/videolink/defaultfavorites/")) {
            for (String[] r : rows(path.contains("hot") ? "hotlinks.tsv" : "favorites.tsv", lang, base))
                items.add("{\"title\":" + q(r[1]) + ",\"url\":" + q(r[2]) + ",\"icon\":" + q(r[3]) + "}");
        } else if (path.equals("/feblack/")) {
            for (String[] r : rows("feblack.tsv", lang, base))
                items.add("{\"url\":" + q(r[1]) + "}");
        } else if (path.equals("/feedback/") && post) {
            String feedback = object(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (FEEDBACK) {
                FEEDBACK.add(feedback);
            }
            send(ex, 201, feedback);
            return;
        } else if (path.equals("/feedback/")) {
            synchronized (FEEDBACK) {
                items.addAll(FEEDBACK);
            }
        } else if (path.equals("/log/") && post) {
            System.out.println("log " + object(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8))));
            send(ex, 200, "{\"code\":200,\"message\":\"ok\"}");
            return;
        } else if (path.equals("/videolink/parse/")) {
            send(ex, 200, parse(query.get("url")));
            return;
        } else if (path.matches("/(pages|partners)/[\\w.-]+\\.html")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + name
                    + "</title></head><body><video controls src=\"/media/" + name + ".mp4\"></video></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.matches("/(icons|logos|thumbs)/[\\w.-]+\\.(png|jpg)")) {
            String format = path.endsWith(".png") ? "png" : "jpeg";
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x607D8B));
            g.fillRect(0, 0, 160, 90);
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            ImageIO.write(image, format, picture);
            send(ex, 200, "image/" + format, picture.toByteArray());
            return;
        } else {
            send(ex, 404, "{\"code\":404,\"message\":\"not found\"}");
            return;
        }
        send(ex, 200, page(items, query, base + path));
    }

    /** One page of a list (page_size and page, from 1) with the URL of the next page, if any. */
    private static String page(List<String> items, Map<String, String> query, String url) throws IOException {
        int size = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : Math.max(items.size(), 1);
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int from = Math.min((page - 1) * size, items.size()), to = Math.min(from + size, items.size());
        String next = null;
        if (to < items.size()) {
            query.put("page", String.valueOf(page + 1));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : query.entrySet())
                sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            next = url + sb;
        }
        return "{\"results\":" + items.subList(from, to) + ",\"next\":" + q(next) + "}";
    }

    /** Fetches a loopback page and answers its title, icon and the video sources in it. */
    private static String parse(String url) throws IOException {
        URI page = URI.create(url == null ? "" : url);
        String host = String.valueOf(page.getHost());
        // Only "localhost" and loopback address literals; no other name is looked up.
        boolean literal = host.matches("[0-9.]+") || host.startsWith("[");
        if (!String.valueOf(page.getScheme()).startsWith("http")
                || !(host.equals("localhost") || literal && InetAddress.getByName(host).isLoopbackAddress()))
            return "{\"code\":403,\"message\":\"only loopback pages are fetched\",\"result\":null}";
        HttpURLConnection connection = (HttpURLConnection) page.toURL().openConnection();
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() != 200)
            return "{\"code\":404,\"message\":\"page answered " + connection.getResponseCode() + "\",\"result\":null}";
        String html = new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
        Matcher title = TITLE.matcher(html);
        String icon = null;
        List<String> sources = new ArrayList<>();
        for (Matcher tag = TAG.matcher(html); tag.find(); ) {
            String t = tag.group();
            if (tag.group(1).equalsIgnoreCase("link")) {
                if (icon == null && String.valueOf(attribute(t, "rel")).contains("icon") && attribute(t, "href") != null)
                    icon = page.resolve(attribute(t, "href")).toString();
            } else if (attribute(t, "src") != null) {
                String quality = attribute(t, "data-quality");
                sources.add(source(page.resolve(attribute(t, "src")).toString(), quality == null ? 1 : Integer.parseInt(quality)));
            }
        }
        if (sources.isEmpty())
            return "{\"code\":404,\"message\":\"no video found\",\"result\":null}";
        return "{\"code\":200,\"message\":\"ok\",\"result\":{\"title\":" + q(title.find() ? title.group(1).trim() : null)
                + ",\"icon\":" + q(icon) + ",\"sources\":" + sources + "}}";
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    private static String source(String url, int quality) {
        return "{\"url\":" + q(url) + ",\"quality\":" + quality + "}";
    }

    /** The records of a data file in the given language ("*" for any). */
    private static List<String[]> rows(String file, String lang, String base) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, file).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] row = line.replace("{base}", base).split("\t", -1);
            if (lang.equals("*") || row[0].equals("*") || row[0].equals(lang)) rows.add(row);
        }
        return rows;
    }

    /** "0" or a name starting with "zh" is Chinese; anything else English. */
    private static String language(String lang) {
        return lang.equals("0") || lang.startsWith("zh") ? "zh" : "en";
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String object(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet())
            sb.append(sb.length() > 1 ? "," : "").append(q(e.getKey())).append(':').append(q(e.getValue()));
        return sb.append('}').toString();
    }

    /** A JSON string, or null. */
    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
