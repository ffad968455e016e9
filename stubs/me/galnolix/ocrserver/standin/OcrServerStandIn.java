// Stand-in for the document-OCR service (the server named by Vidvocr's base_url), which cannot be
// had here. It listens on 127.0.0.1 (port from the first argument of main, else ephemeral).
package me.galnolix.ocrserver.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every answer is {"key": path's name, "data": a JSON document as text}. sdk-session/start needs
 * a bearer token and a bundle_key and opens a session whose id is derived from both and a
 * counter; bundle start/end and cropper registration need a known session_id (else 400); the
 * cropper answers smart cropping with corner angles 87–93. ocr/ decodes front_img and back_img
 * (Base64 JPEG) and answers, per side, its size, mean brightness and the number of print lines
 * (rows bands with dark/light alternation), with a digest; combine-ocr merges the documents it is
 * given; watermark/start answers an id from the image's digest and watermark/predict the
 * image's mean brightness as score; sdk-events/log counts the events. A 401 answers a missing
 * token. Each request's path and body are kept in {@link #requests}.
 */
public final class OcrServerStandIn implements AutoCloseable {
  private final HttpServer server;
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  private final Map<String, Boolean> ended = new ConcurrentHashMap<>();
  /** "path body" of each request received. */
  public final List<String> requests = new CopyOnWriteArrayList<>();

  public OcrServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::handle);
    server.start();
  }

  /** What base_url should be set to. */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    requests.add(path + " " + text);
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    JsonObject body;
    try {
      body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    } catch (RuntimeException e) {
      reply(exchange, 400, "bad_request", error("body is not a JSON object"));
      return;
    }
    if (path.endsWith("/sdk-session/start/")) {
      if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
        reply(exchange, 401, "unauthorized", error("no access token"));
        return;
      }
      if (!body.has("bundle_key")) {
        reply(exchange, 400, "bad_request", error("bundle_key missing"));
        return;
      }
      String id = digest((auth + body.get("bundle_key").getAsString() + sessions.size()).getBytes(StandardCharsets.UTF_8)).substring(0, 24);
      sessions.put(id, body.get("bundle_key").getAsString());
      JsonObject data = new JsonObject();
      data.addProperty("session_id", id);
      JsonArray services = new JsonArray();
      JsonObject ocr = new JsonObject();
      ocr.addProperty("name", "ocr");
      ocr.addProperty("is_enabled", true);
      services.add(ocr);
      data.add("services", services);
      reply(exchange, 200, "session", data);
      return;
    }
    String session = body.has("session_id") ? body.get("session_id").getAsString() : null;
    if (!path.endsWith("/sdk-events/log/") && !path.endsWith("/combine-ocr/") && (session == null || !sessions.containsKey(session))) {
      reply(exchange, 400, "bad_request", error("unknown session"));
      return;
    }
    JsonObject data = new JsonObject();
    if (path.endsWith("/bundle/start-session/")) {
      data.addProperty("bundle_session_id", digest((session + sessions.get(session)).getBytes(StandardCharsets.UTF_8)).substring(0, 16));
    } else if (path.endsWith("/bundle/end-session/")) {
      ended.put(session, true);
      data.addProperty("ended", true);
    } else if (path.endsWith("/cropper/register/")) {
      data.addProperty("smart_crop", true);
      data.addProperty("min_angle", 87);
      data.addProperty("max_angle", 93);
    } else if (path.endsWith("/ocr/")) {
      for (String side : new String[]{"front_img", "back_img"}) {
        BufferedImage image = body.has(side) ? decode(body.get(side).getAsString()) : null;
        if (image == null) {
          reply(exchange, 422, "ocr", error(side + " is not an image"));
          return;
        }
        data.add(side.replace("_img", ""), describe(image, body.get(side).getAsString()));
      }
    } else if (path.endsWith("/combine-ocr/")) {
      for (Map.Entry<String, JsonElement> e : body.entrySet()) {
        if (e.getValue().isJsonObject()) e.getValue().getAsJsonObject().entrySet().forEach(m -> data.add(m.getKey(), m.getValue()));
      }
    } else if (path.endsWith("/watermark/start/") || path.endsWith("/watermark/predict/")) {
      BufferedImage image = body.has("image") ? decode(body.get("image").getAsString()) : null;
      if (image == null) {
        reply(exchange, 422, "watermark", error("image is not an image"));
        return;
      }
      if (path.endsWith("/start/")) data.addProperty("watermark_id", digest(body.get("image").getAsString().getBytes(StandardCharsets.UTF_8)).substring(0, 16));
      else data.addProperty("score", mean(image) / 255.0);
    } else if (path.endsWith("/sdk-events/log/")) {
      data.addProperty("logged", body.has("events") ? body.getAsJsonArray("events").size() : 0);
    } else {
      reply(exchange, 404, "not_found", error(path));
      return;
    }
    reply(exchange, 200, path.replaceAll(".*/([^/]+)/$", "$1"), data);
  }

  private static BufferedImage decode(String base64) {
    try {
      return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    } catch (IOException | IllegalArgumentException e) {
      return null;
    }
  }

  private static JsonObject describe(BufferedImage image, String base64) {
    JsonObject side = new JsonObject();
    side.addProperty("width", image.getWidth());
    side.addProperty("height", image.getHeight());
    side.addProperty("brightness", Math.round(mean(image)));
    int lines = 0;
    boolean inLine = false;
    for (int y = 0; y < image.getHeight(); y++) {
      int changes = 0;
      boolean dark = false;
      for (int x = 0; x < image.getWidth(); x++) {
        boolean d = luma(image.getRGB(x, y)) < 96;
        if (d != dark) changes++;
        dark = d;
      }
      boolean print = changes >= 4;
      if (print && !inLine) lines++;
      inLine = print;
    }
    side.addProperty("text_lines", lines);
    side.addProperty("digest", digest(base64.getBytes(StandardCharsets.UTF_8)).substring(0, 16));
    return side;
  }

  private static double mean(BufferedImage image) {
    long sum = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) sum += luma(image.getRGB(x, y));
    }
    return (double) sum / (image.getWidth() * (long) image.getHeight());
  }

  private static int luma(int c) {
    return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
  }

  private static JsonObject error(String message) {
    JsonObject error = new JsonObject();
    error.addProperty("message", message);
    return error;
  }

  private static String digest(byte[] bytes) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void reply(HttpExchange exchange, int status, String key, JsonObject data) throws IOException {
    JsonObject answer = new JsonObject();
    answer.addProperty("key", key);
    answer.addProperty("data", data.toString());
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }

  public static void main(String[] args) throws Exception {
    OcrServerStandIn server = new OcrServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.baseUrl());
    Thread.currentThread().join();
  }
}
