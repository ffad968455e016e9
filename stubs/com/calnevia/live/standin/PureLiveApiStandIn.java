// Stand-in for the PureLive API server that the liveness SDK (com/calnevia/live) talks to, which
// cannot be had here. It listens on 127.0.0.1 (port from the first argument of main, else ephemeral).
package com.calnevia.live.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST api/authorize/auth gives an access token for a known e-mail and password (addUser), else
 * 401; every other call needs a given token in X-Forensic-Access-Token, else 401. Folders
 * (api/folders), their media (multipart, kept with their bytes and tags) and analyses
 * (api/folders/{id}/analyses) are kept in memory. An analysis reports PROCESSING at its first
 * look-up and its result after that, decided from the media it names: none or an unknown one
 * fails; QUALITY/LIVENESS scores spoofing as the first byte of the media's SHA-256 / 255 (at most
 * 0.5 passes); BIOMETRY scores 1 when all its media are the same bytes, else 0. POST
 * api/event_sessions keeps the journal records; GET api/ab-testings-configs answers abFlags.
 */
public final class PureLiveApiStandIn implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> folders = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mediaBytes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> analyses = new ConcurrentHashMap<>();
    /** Journal records received, in order. */
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();
    /** Paths of the requests received, in order ("POST api/folders"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The AB flags document answered. */
    public volatile String abFlags = "{}";

    public PureLiveApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/api/", this::handle);
        server.start();
    }

    public PureLiveApiStandIn() throws IOException {
        this(0);
    }

    /** The base URL to hand the SDK's PureLiveConnection. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addUser(String email, String password) {
        users.put(email, password);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PureLiveApiStandIn standIn = new PureLiveApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        standIn.addUser(args.length > 1 ? args[1] : "user@example.com", args.length > 2 ? args[2] : "password");
        System.out.println(standIn.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/|/$", "");
            String method = ex.getRequestMethod();
            requests.add(method + " " + path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("api/authorize/auth")) {
                JsonObject credentials = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("credentials");
                String email = credentials.get("email").getAsString();
                if (!credentials.get("password").getAsString().equals(users.get(email))) {
                    answer(ex, 401, error("Wrong e-mail or password"));
                    return;
                }
                answer(ex, 200, token(email));
                return;
            }
            if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("X-Forensic-Access-Token")))) {
                answer(ex, 401, error("Not authorized"));
                return;
            }
            String[] part = path.split("/");
            if (path.equals("api/authorize/refresh")) {
                answer(ex, 200, token("refresh"));
            } else if (path.equals("api/event_sessions")) {
                JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonArray("records").forEach(r -> records.add(r.getAsJsonObject()));
                answer(ex, 200, "{}");
            } else if (path.equals("api/ab-testings-configs")) {
                answer(ex, 200, abFlags);
            } else if (path.equals("api/folders") && method.equals("POST")) {
                JsonObject folder = new JsonObject();
                String id = UUID.randomUUID().toString();
                folder.addProperty("folder_id", id);
                folder.addProperty("time_created", System.currentTimeMillis() / 1000.0);
                folder.add("media", new JsonArray());
                folder.add("analyses", new JsonArray());
                folders.put(id, folder);
                answer(ex, 200, "{\"folder_id\":\"" + id + "\"}");
            } else if (part.length >= 3 && part[1].equals("folders") && folders.containsKey(part[2])) {
                folder(ex, method, part, body, folders.get(part[2]));
            } else if (part.length == 3 && part[1].equals("analyses") && analyses.containsKey(part[2])) {
                answer(ex, 200, GSON.toJson(lookUp(analyses.get(part[2]))));
            } else {
                answer(ex, 404, error("Not found: " + path));
            }
        } catch (RuntimeException e) {
            answer(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void folder(HttpExchange ex, String method, String[] part, byte[] body, JsonObject folder) throws IOException {
        String id = part[2];
        if (part.length == 3 && method.equals("GET")) {
            JsonObject copy = folder.deepCopy();
            copy.remove("analyses");
            answer(ex, 200, GSON.toJson(copy));
        } else if (part.length == 3 && method.equals("DELETE")) {
            folders.remove(id);
            answer(ex, 200, "{}");
        } else if (part[3].equals("media") && method.equals("POST")) {
            JsonArray uploaded = new JsonArray();
            Map<String, Object[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            JsonObject payload = JsonParser.parseString(new String((byte[]) parts.remove("payload")[1], StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, Object[]> media : parts.entrySet()) {
                String name = (String) media.getValue()[0];
                JsonObject item = new JsonObject();
                String mediaId = UUID.randomUUID().toString();
                item.addProperty("media_id", mediaId);
                item.addProperty("original_name", name);
                item.addProperty("media_type", name.matches(".*\\.(mp4|mov)$") ? "VIDEO_FOLDER" : name.endsWith(".zip") ? "SHOTS_SET" : "IMAGE_FOLDER");
                JsonElement tags = payload.has("media:tags") ? payload.getAsJsonObject("media:tags").get(media.getKey()) : null;
                item.add("tags", tags != null ? tags : new JsonArray());
                mediaBytes.put(mediaId, (byte[]) media.getValue()[1]);
                folder.getAsJsonArray("media").add(item);
                uploaded.add(item);
            }
            answer(ex, 200, GSON.toJson(uploaded));
        } else if (part[3].equals("media")) {
            answer(ex, 200, GSON.toJson(folder.getAsJsonArray("media")));
        } else if (part[3].equals("analyses") && method.equals("POST")) {
            JsonArray started = new JsonArray();
            for (JsonElement request : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("analyses")) {
                JsonObject analysis = request.getAsJsonObject().deepCopy();
                JsonArray sourceMedia = new JsonArray();
                if (analysis.has("source_media") && analysis.get("source_media").isJsonArray()) {
                    for (JsonElement mediaId : analysis.getAsJsonArray("source_media")) {
                        JsonObject item = new JsonObject();
                        item.add("media_id", mediaId);
                        sourceMedia.add(item);
                    }
                }
                analysis.add("source_media", sourceMedia);
                analysis.addProperty("analyse_id", UUID.randomUUID().toString());
                analysis.addProperty("folder_id", id);
                analysis.addProperty("state", "PROCESSING");
                analyses.put(analysis.get("analyse_id").getAsString(), analysis);
                folder.getAsJsonArray("analyses").add(analysis.get("analyse_id"));
                started.add(analysis);
            }
            answer(ex, 200, GSON.toJson(started));
        } else if (part[3].equals("analyses")) {
            JsonArray all = new JsonArray();
            folder.getAsJsonArray("analyses").forEach(a -> all.add(lookUp(analyses.get(a.getAsString()))));
            answer(ex, 200, GSON.toJson(all));
        } else {
            answer(ex, 404, error("Not found"));
        }
    }

    /** The analysis as it stands at this look-up: processing at the first, decided after. */
    private synchronized JsonObject lookUp(JsonObject analysis) {
        if (!analysis.has("looked_up")) {
            analysis.addProperty("looked_up", true);
            return analysis;
        }
        if (!analysis.get("state").getAsString().equals("PROCESSING")) return analysis;
        analysis.addProperty("state", "FINISHED");
        List<byte[]> media = new ArrayList<>();
        JsonArray source = analysis.getAsJsonArray("source_media");
        for (JsonElement item : source) {
            String mediaId = item.getAsJsonObject().get("media_id").getAsString();
            byte[] bytes = mediaBytes.get(mediaId);
            if (bytes == null) return failed(analysis, 404, "No such media: " + mediaId);
            media.add(bytes);
        }
        if (media.isEmpty()) return failed(analysis, 400, "No media in the analysis");
        String type = analysis.get("type").getAsString();
        JsonObject results = new JsonObject();
        JsonArray resultsMedia = new JsonArray();
        boolean success;
        if (type.equals("BIOMETRY")) {
            if (media.size() < 2) return failed(analysis, 400, "Biometry needs two media at least");
            success = media.stream().allMatch(m -> java.util.Arrays.equals(m, media.get(0)));
            results.addProperty("min_confidence", success ? 1.0 : 0.0);
        } else if (type.equals("QUALITY") || type.equals("LIVENESS")) {
            double worst = 0;
            for (int i = 0; i < media.size(); i++) {
                double score = (sha256(media.get(i))[0] & 0xff) / 255.0;
                worst = Math.max(worst, score);
                JsonObject item = new JsonObject();
                item.add("source_video_id", source.get(i).getAsJsonObject().get("media_id"));
                JsonObject data = new JsonObject();
                data.addProperty("confidence_spoofing", score);
                item.add("results_data", data);
                resultsMedia.add(item);
            }
            success = worst <= 0.5;
            results.addProperty("confidence_spoofing", worst);
        } else {
            return failed(analysis, 400, "Unsupported analysis type " + type);
        }
        analysis.add("results_data", results);
        analysis.add("results_media", resultsMedia);
        analysis.addProperty("resolution", success ? "SUCCESS" : "DECLINED");
        return analysis;
    }

    private static JsonObject failed(JsonObject analysis, int code, String message) {
        analysis.addProperty("resolution", "FAILED");
        analysis.addProperty("error_code", code);
        analysis.addProperty("error_message", message);
        return analysis;
    }

    private String token(String user) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return "{\"session_id\":1,\"user_id\":\"" + user + "\",\"access_token\":\"" + token + "\"}";
    }

    private static String error(String message) {
        return "{\"error_message\":" + GSON.toJson(message) + "}";
    }

    /** Parts of a multipart/form-data body: name → {file name or null, bytes}. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) throw new IllegalArgumentException("Not multipart");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Object[]> parts = new LinkedHashMap<>();
        for (String chunk : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = chunk.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = chunk.substring(split + 4, chunk.length() - 2);
            parts.put(name.group(1), new Object[] {file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
