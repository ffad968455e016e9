// Stand-in for the liveness server (the service at Vidvliveness' base_url), which cannot be had
// here. It listens on 127.0.0.1 and answers the SDK's calls: session start (chooses the session's
// actions at random among those the app enabled), session, liveness start and upload (judges the
// upload live when it holds one JPEG frame for each chosen action, in the chosen order). Payloads are
// sealed as the SDK's ResponseDecoder opens them: AES-256-GCM keyed by the SHA-256 of the bundle key.
package me.galnolix.vidvlivenesssdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LivenessServerStandIn implements AutoCloseable {
  private static final String PREFIX = "/api/v1/liveness/";
  private final HttpServer server;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Session> sessions = new ConcurrentHashMap<>();

  private static class Session {
    String token;
    String bundleKey;
    List<Integer> instructions;
    int starts;
    boolean uploaded;
  }

  public LivenessServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext(PREFIX, this::handle);
    server.start();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
      String token = exchange.getRequestHeaders().getFirst("Authorization");
      String bundle = exchange.getRequestHeaders().getFirst("Bundle-Key");
      byte[] body = exchange.getRequestBody().readAllBytes();
      if (token == null || !token.startsWith("Bearer ") || token.length() == 7 || bundle == null || bundle.isEmpty()) {
        reply(exchange, 401, error("invalid access token or bundle key"));
      } else if (path.equals("session/start/") && exchange.getRequestMethod().equals("POST")) {
        startSession(exchange, token, bundle, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
      } else if (path.startsWith("session/") && exchange.getRequestMethod().equals("GET")) {
        Session session = session(exchange, path.substring(8, path.length() - 1), token);
        if (session != null) {
          reply(exchange, 200, sealed(path.substring(8, path.length() - 1), session, sessionData(path.substring(8, path.length() - 1), session)));
        }
      } else if (path.equals("start/") && exchange.getRequestMethod().equals("POST")) {
        String id = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("session_id").getAsString();
        Session session = session(exchange, id, token);
        if (session != null) {
          JsonObject answer = new JsonObject();
          answer.addProperty("value", session.starts++);
          reply(exchange, 200, sealed(id, session, answer));
        }
      } else if (path.equals("upload/") && exchange.getRequestMethod().equals("POST")) {
        upload(exchange, token, multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body));
      } else {
        reply(exchange, 404, error("no such call"));
      }
    } catch (RuntimeException | GeneralSecurityException e) {
      reply(exchange, 400, error("bad request: " + e.getMessage()));
    }
  }

  private void startSession(HttpExchange exchange, String token, String bundle, JsonObject body) throws IOException, GeneralSecurityException {
    if (!bundle.equals(body.get("bundle_key").getAsString())) {
      reply(exchange, 401, error("bundle key does not match"));
      return;
    }
    List<Integer> actions = new ArrayList<>();
    for (com.google.gson.JsonElement action : body.getAsJsonArray("actions")) {
      actions.add(action.getAsInt());
    }
    int count = body.get("number_of_instructions").getAsInt();
    if (count < 1 || count > actions.size()) {
      reply(exchange, 400, error("number of instructions out of range"));
      return;
    }
    Collections.shuffle(actions, random);
    Session session = new Session();
    session.token = token;
    session.bundleKey = bundle;
    session.instructions = new ArrayList<>(actions.subList(0, count));
    String id = UUID.randomUUID().toString();
    sessions.put(id, session);
    reply(exchange, 200, sealed(id, session, sessionData(id, session)));
  }

  private void upload(HttpExchange exchange, String token, Map<String, List<byte[]>> parts) throws IOException, GeneralSecurityException {
    String id = text(parts, "session_id");
    Session session = session(exchange, id, token);
    if (session == null) {
      return;
    }
    if (session.starts == 0 || session.uploaded) {
      reply(exchange, 409, error(session.uploaded ? "session already uploaded" : "liveness not started"));
      return;
    }
    session.uploaded = true;
    List<byte[]> images = parts.getOrDefault("images", new ArrayList<>());
    StringBuilder chosen = new StringBuilder();
    for (int i = 0; i < session.instructions.size(); i++) {
      chosen.append(i == 0 ? "" : ",").append(session.instructions.get(i));
    }
    boolean frames = images.size() == session.instructions.size();
    for (byte[] image : images) {
      frames &= image.length > 4 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8
          && (image[image.length - 2] & 0xff) == 0xFF && (image[image.length - 1] & 0xff) == 0xD9;
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("transaction_id", UUID.nameUUIDFromBytes((id + "/transaction").getBytes(StandardCharsets.UTF_8)).toString());
    answer.addProperty("liveness_id", id);
    answer.addProperty("passed", frames && chosen.toString().equals(text(parts, "actions")));
    answer.addProperty("actions", images.size());
    if (parts.containsKey("facematch_ocr_transaction_id")) {
      answer.addProperty("facematch_transaction_id", text(parts, "facematch_ocr_transaction_id"));
    } else if (parts.containsKey("facematch_image")) {
      answer.addProperty("facematch_transaction_id",
          UUID.nameUUIDFromBytes(parts.get("facematch_image").get(0)).toString());
    }
    reply(exchange, 200, sealed(id, session, answer));
  }

  private Session session(HttpExchange exchange, String id, String token) throws IOException {
    Session session = id == null ? null : sessions.get(id);
    if (session == null) {
      reply(exchange, 404, error("no such session"));
    } else if (!session.token.equals(token)) {
      reply(exchange, 401, error("session belongs to another access token"));
      return null;
    }
    return session;
  }

  private static JsonObject sessionData(String id, Session session) {
    JsonObject data = new JsonObject();
    data.addProperty("session_id", id);
    JsonArray instructions = new JsonArray();
    session.instructions.forEach(instructions::add);
    data.add("instructions", instructions);
    JsonObject wrapper = new JsonObject();
    wrapper.add("data", data);
    return wrapper;
  }

  private String sealed(String id, Session session, JsonObject payload) throws GeneralSecurityException {
    byte[] iv = new byte[12];
    random.nextBytes(iv);
    byte[] key = MessageDigest.getInstance("SHA-256").digest(session.bundleKey.getBytes(StandardCharsets.UTF_8));
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
    byte[] sealed = cipher.doFinal(payload.toString().getBytes(StandardCharsets.UTF_8));
    byte[] all = new byte[12 + sealed.length];
    System.arraycopy(iv, 0, all, 0, 12);
    System.arraycopy(sealed, 0, all, 12, sealed.length);
    JsonObject answer = new JsonObject();
    answer.addProperty("session_id", id);
    answer.addProperty("data", Base64.getEncoder().encodeToString(all));
    return answer.toString();
  }

  private static String error(String message) {
    JsonObject error = new JsonObject();
    error.addProperty("message", message);
    return error.toString();
  }

  private static String text(Map<String, List<byte[]>> parts, String name) {
    List<byte[]> values = parts.get(name);
    return values == null ? null : new String(values.get(0), StandardCharsets.UTF_8);
  }

  /** The parts of a multipart/form-data body by name, in order. */
  private static Map<String, List<byte[]>> multipart(String contentType, byte[] body) {
    Map<String, List<byte[]>> parts = new HashMap<>();
    byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
    int at = indexOf(body, boundary, 0);
    while (at >= 0) {
      int start = at + boundary.length + 2;
      int next = indexOf(body, boundary, start);
      if (next < 0) {
        break;
      }
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
      int nameAt = headers.indexOf("name=\"") + 6;
      String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
      ByteArrayOutputStream value = new ByteArrayOutputStream();
      value.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
      parts.computeIfAbsent(name, k -> new ArrayList<>()).add(value.toByteArray());
      at = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  private static void reply(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Starts the stand-in on 127.0.0.1 (port from the first argument, else ephemeral) until stopped. */
  public static void main(String[] args) throws Exception {
    LivenessServerStandIn server = new LivenessServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.baseUrl());
    Thread.currentThread().join();
  }
}
