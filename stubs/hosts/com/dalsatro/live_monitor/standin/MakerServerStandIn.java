/*
 * Stand-in for the maker's server, which cannot be had here: a small HTTP server on loopback that
 * answers every call of http.ApiService. checkMac and checkDealerMac are licence checks and are
 * always refused. Uploaded device info and feedback (text and photos) are kept in its data folder;
 * the firmware check answers from its firmware folder, whose files, named
 * "<product>_<image type>_<version>.bin", it also serves for download.
 */
package com.dalsatro.live_monitor.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakerServerStandIn {
    private static final Pattern FIRMWARE = Pattern.compile("(.+)_([AB])_(\\d+)\\.bin");
    private final File dataDir;
    private final File firmwareDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    public MakerServerStandIn(File dataDir, File firmwareDir) {
        this.dataDir = dataDir;
        this.firmwareDir = firmwareDir;
    }

    public MakerServerStandIn start() throws IOException {
        dataDir.mkdirs();
        firmwareDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public File firmwareDir() {
        return firmwareDir;
    }

    public File devicesFile() {
        return new File(dataDir, "devices.jsonl");
    }

    public File feedbackDir() {
        return new File(dataDir, "feedback");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/firmware/")) {
                File file = new File(firmwareDir, path.substring("/firmware/".length()));
                reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.equals("/app/api") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, Object> answer = answer(parse(exchange));
                reply(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(Map<String, Part> request) throws IOException {
        String method = request.containsKey("method") ? request.get("method").text() : "";
        switch (method) {
            case "uploadMacInfo":
                Map<String, String> device = new LinkedHashMap<>();
                request.forEach((name, part) -> device.put(name, part.text()));
                Files.write(devicesFile().toPath(), (gson.toJson(device) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return result(0, "ok", null);
            case "queryFirmUpgrade":
                return result(0, "ok", newerFirmware(request.get("ptype").text(), request.containsKey("imgType") ? request.get("imgType").text() : "",
                        parseVersion(request.get("version").text())));
            case "submitFeedback":
                File folder = new File(feedbackDir(), String.valueOf(System.nanoTime()));
                folder.mkdirs();
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, Part> part : request.entrySet()) {
                    if (part.getValue().fileName == null) {
                        text.append(part.getKey()).append('=').append(part.getValue().text()).append('\n');
                    } else {
                        Files.write(new File(folder, new File(part.getValue().fileName).getName()).toPath(), part.getValue().body);
                    }
                }
                Files.write(new File(folder, "feedback.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
                return result(0, "ok", null);
            default:
                // checkMac, checkDealerMac and any unknown call are refused
                return result(1, "refused", null);
        }
    }

    private Map<String, Object> newerFirmware(String product, String imageType, int version) {
        File best = null;
        int bestVersion = version;
        File[] files = firmwareDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher matcher = FIRMWARE.matcher(file.getName());
            if (matcher.matches() && matcher.group(1).equals(product) && matcher.group(2).equals(imageType)
                    && Integer.parseInt(matcher.group(3)) > bestVersion) {
                best = file;
                bestVersion = Integer.parseInt(matcher.group(3));
            }
        }
        if (best == null) {
            return null;
        }
        Map<String, Object> firmware = new LinkedHashMap<>();
        firmware.put("vm", String.valueOf(bestVersion));
        firmware.put("vname", best.getName());
        firmware.put("ptype", product);
        firmware.put("vlog", "Firmware " + bestVersion + " for image " + imageType);
        firmware.put("url", url() + "firmware/" + best.getName());
        return firmware;
    }

    private static int parseVersion(String version) {
        try {
            return Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A form field or an uploaded file. */
    private static class Part {
        final String fileName;
        final byte[] body;

        Part(String fileName, byte[] body) {
            this.fileName = fileName;
            this.body = body;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> parse(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Part> parts = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = indexesOf(body, boundary);
            for (int i = 0; i + 1 < marks.size(); i++) {
                int start = marks.get(i) + boundary.length + 2;
                int end = marks.get(i + 1) - 2;
                String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
                int split = part.indexOf("\r\n\r\n");
                String headers = part.substring(0, split);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    boolean isFile = file.find();
                    byte[] data = Arrays.copyOfRange(body, start + split + 4, end);
                    parts.put(isFile ? name.group(1) + "#" + parts.size() : name.group(1), new Part(isFile ? file.group(1) : null, data));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parts.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            new Part(null, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)));
                }
            }
        }
        return parts;
    }

    private static List<Integer> indexesOf(byte[] data, byte[] pattern) {
        List<Integer> found = new ArrayList<>();
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            found.add(i);
        }
        return found;
    }
}
