package com.zenvonix.faceoff.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the selfie anti-spoof server of the liveness SDK (not to be had), on 127.0.0.1.
 * POST /spoof-reloaded takes the multipart form the SDK sends ("images" PNG parts, useIcao,
 * skipAI, strictness) and decides from the frames: fewer than 3 or more than 5 readable frames
 * answer prediction 3 with a message (retry); frames that are all the same picture answer 2 (a
 * still picture held to the camera: spoof); frames that differ answer 1 with the middle frame as
 * the Base64 image. The app reads its URL from the setting faceoff.spoofUrl.
 * Also the fingerprint servers the caller names: POST /enroll keeps a citizen's templates (13-digit
 * citizenNumber and at least one finger, else 400); POST /identify answers the enrolled citizen
 * one of whose templates (same finger index) matches, else 404; POST /token grants a bearer token
 * for a client_credentials form with a client id; POST /verify (NADRA) refuses an unknown bearer
 * token with 401 and answers responseCode "100" when a WSQ template matches the citizen's enrolled
 * ones, else "101". Run on its own with main (port argument, else ephemeral).
 */
public final class FaceoffServerStandIn implements AutoCloseable {
  private final HttpServer server;
  /** Each anti-spoof request received: its form fields (images counted under "images"). */
  public final List<Map<String, String>> spoofRequests = new CopyOnWriteArrayList<>();
  /** Enrolled citizens: number → name, and number → (finger index + ":" + template). */
  private final Map<String, String> names = new java.util.concurrent.ConcurrentHashMap<>();
  private final Map<String, List<String>> templates = new java.util.concurrent.ConcurrentHashMap<>();
  private final List<String> tokens = new CopyOnWriteArrayList<>();

  public FaceoffServerStandIn() throws IOException {
    this(0);
  }

  public FaceoffServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/spoof-reloaded", this::spoof);
    server.createContext("/enroll", this::enroll);
    server.createContext("/identify", this::identify);
    server.createContext("/token", this::token);
    server.createContext("/verify", this::verify);
    server.start();
  }

  /** Starts the server on the port of the first argument (else an ephemeral one) until stopped. */
  public static void main(String[] args) throws IOException {
    FaceoffServerStandIn s = new FaceoffServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(s.baseUrl());
    System.out.println("-Dfaceoff.spoofUrl=" + s.baseUrl() + "/spoof-reloaded");
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void spoof(HttpExchange ex) throws IOException {
    if (!"POST".equals(ex.getRequestMethod())) {
      answer(ex, 405, "");
      return;
    }
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    int b = type.indexOf("boundary=");
    if (b < 0) {
      answer(ex, 400, "");
      return;
    }
    Map<String, String> fields = new LinkedHashMap<>();
    List<byte[]> images = new ArrayList<>();
    parts(ex.getRequestBody().readAllBytes(), type.substring(b + 9).replace("\"", ""), fields, images);
    fields.put("images", String.valueOf(images.size()));
    spoofRequests.add(fields);
    List<int[]> frames = new ArrayList<>();
    for (byte[] png : images) {
      BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
      if (image != null) {
        frames.add(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
      }
    }
    String answer;
    if (frames.size() < 3 || frames.size() > 5) {
      answer = "{\"prediction\":3,\"message\":\"Send 3 to 5 frames of your face\"}";
    } else if (frames.stream().allMatch(f -> Arrays.equals(f, frames.get(0)))) {
      answer = "{\"prediction\":2,\"message\":\"Still picture detected\"}";
    } else {
      answer = "{\"prediction\":1,\"image\":\"" + Base64.getEncoder().encodeToString(images.get(images.size() / 2)) + "\"}";
    }
    answer(ex, 200, answer);
  }

  private static String field(String json, String name) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
    return m.find() ? m.group(1).replace("\\/", "/").replace("\\n", "") : null;
  }

  /** The body's fingers as index:template (templates without the line breaks of Base64 output). */
  private static List<String> fingers(String json) {
    List<String> out = new ArrayList<>();
    int start = json.indexOf("\"fingerprints\"");
    if (start < 0) return out;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(json.substring(start));
    while (m.find()) {
      String index = field(m.group(), "index"), template = field(m.group(), "template");
      if (index != null && template != null && !template.isEmpty()) out.add(index + ":" + template);
    }
    return out;
  }

  private static String body(HttpExchange ex) throws IOException {
    return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  private String match(List<String> fingers) {
    for (Map.Entry<String, List<String>> e : templates.entrySet()) {
      for (String finger : fingers) {
        if (e.getValue().contains(finger)) return e.getKey();
      }
    }
    return null;
  }

  private void enroll(HttpExchange ex) throws IOException {
    String json = body(ex), number = field(json, "citizenNumber"), name = field(json, "citizenName");
    List<String> fingers = fingers(json);
    if (number == null || !number.matches("\\d{13}") || name == null || fingers.isEmpty()) {
      answer(ex, 400, "{\"message\":\"citizenName, a 13-digit citizenNumber and fingerprints are required\"}");
      return;
    }
    names.put(number, name);
    templates.put(number, fingers);
    answer(ex, 200, "{\"message\":\"Enrolled\"}");
  }

  private void identify(HttpExchange ex) throws IOException {
    String number = match(fingers(body(ex)));
    if (number == null) answer(ex, 404, "{\"message\":\"No match\"}");
    else answer(ex, 200, "{\"citizenName\":\"" + names.get(number) + "\",\"citizenNumber\":\"" + number + "\"}");
  }

  private void token(HttpExchange ex) throws IOException {
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    Map<String, String> form = new LinkedHashMap<>();
    if (type.contains("boundary=")) parts(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9), form, new ArrayList<>());
    if (!"client_credentials".equals(form.get("grant_type")) || form.getOrDefault("client_id", "").isEmpty()) {
      answer(ex, 401, "{\"error\":\"invalid_client\"}");
      return;
    }
    String token = java.util.UUID.randomUUID().toString();
    tokens.add(token);
    answer(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
  }

  private void verify(HttpExchange ex) throws IOException {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (auth != null && !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
      answer(ex, 401, "{\"message\":\"Unknown token\"}");
      return;
    }
    String json = body(ex), number = field(json, "citizenNumber");
    List<String> enrolled = number == null ? null : templates.get(number);
    boolean matched = enrolled != null && fingers(json).stream().anyMatch(enrolled::contains);
    answer(ex, 200, "{\"responseCode\":\"" + (matched ? "100" : "101") + "\",\"message\":\"" + (matched ? "Fingerprint matched" : "Fingerprint not matched")
        + "\",\"citizenNumber\":\"" + number + "\"}");
  }

  /** Splits a multipart/form-data body into its text fields and its file parts. */
  private static void parts(byte[] body, String boundary, Map<String, String> fields, List<byte[]> files) {
    byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int at = indexOf(body, marker, 0);
    while (at >= 0) {
      int start = at + marker.length + 2;
      int next = indexOf(body, marker, start);
      if (next < 0) break;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (headersEnd > 0 && headersEnd < next) {
        String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
        byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
        int n = headers.indexOf("name=\"");
        String name = n < 0 ? "" : headers.substring(n + 6, headers.indexOf('"', n + 6));
        if (headers.contains("filename=")) files.add(content);
        else fields.put(name, new String(content, StandardCharsets.UTF_8));
      }
      at = next;
    }
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  private static void answer(HttpExchange ex, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "application/json");
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
