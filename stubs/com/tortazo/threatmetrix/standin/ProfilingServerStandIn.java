// Stand-in for the device-profiling server (the service named by ReactNativeTmx's
// profilingDomain), which cannot be had here. It listens on 127.0.0.1 on the port given, else an
// ephemeral one; main starts it on its own and prints the profilingDomain to give the app.
package com.tortazo.threatmetrix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /fp/config?org_id=O answers a configuration document AES/CTR-encrypted under the org id
 * with a fresh nonce (header X-TMX-Nonce). POST /fp/profile takes the (gzip'd) url-encoded
 * profile, keeps it, and answers the session id it derives from it: the first 32 hex digits of
 * the SHA-256 of the received profile. failNext(n) makes the next n requests fail with 503;
 * delayMillis delays every answer.
 */
public final class ProfilingServerStandIn implements AutoCloseable {
  private final HttpServer server;
  private final AtomicInteger failures = new AtomicInteger();
  public final AtomicInteger requests = new AtomicInteger();
  public volatile long delayMillis;
  /** Each profile received, as name → value. */
  public final List<Map<String, String>> profiles = new CopyOnWriteArrayList<>();
  /** Each session id answered. */
  public final List<String> sessionIds = new CopyOnWriteArrayList<>();

  public ProfilingServerStandIn() throws IOException {
    this(0);
  }

  public ProfilingServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/fp/config", this::config);
    server.createContext("/fp/profile", this::profile);
    server.start();
  }

  /** Starts the server on the port of the first argument (else an ephemeral one) until stopped. */
  public static void main(String[] args) throws IOException {
    System.out.println(new ProfilingServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0).domain());
  }

  /** What profilingDomain should be set to. */
  public String domain() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void failNext(int n) {
    failures.set(n);
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private boolean refused(HttpExchange ex) throws IOException {
    requests.incrementAndGet();
    try {
      Thread.sleep(delayMillis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
      answer(ex, 503, new byte[0]);
      return true;
    }
    return false;
  }

  private void config(HttpExchange ex) throws IOException {
    if (refused(ex)) {
      return;
    }
    String org = query(ex.getRequestURI().getRawQuery()).getOrDefault("org_id", "");
    byte[] nonceBytes = new byte[12];
    new SecureRandom().nextBytes(nonceBytes);
    String nonce = hex(nonceBytes);
    String doc = "<config><org>" + org + "</org><issued>" + System.currentTimeMillis()
        + "</issued></config>";
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(org.getBytes(StandardCharsets.UTF_8)), 0, 16, "AES"),
          new IvParameterSpec(sha256(nonce.getBytes(StandardCharsets.UTF_8)), 0, 16));
      ex.getResponseHeaders().add("X-TMX-Nonce", nonce);
      answer(ex, 200, cipher.doFinal(doc.getBytes(StandardCharsets.UTF_8)));
    } catch (GeneralSecurityException e) {
      answer(ex, 500, new byte[0]);
    }
  }

  private void profile(HttpExchange ex) throws IOException {
    if (refused(ex)) {
      return;
    }
    if (!"POST".equals(ex.getRequestMethod())) {
      answer(ex, 405, new byte[0]);
      return;
    }
    byte[] body = ex.getRequestBody().readAllBytes();
    if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
      try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
        body = in.readAllBytes();
      }
    }
    Map<String, String> profile = query(new String(body, StandardCharsets.UTF_8));
    if (!profile.containsKey("org_id")) {
      answer(ex, 400, new byte[0]);
      return;
    }
    profiles.add(profile);
    try {
      String sessionId = hex(sha256(body)).substring(0, 32);
      sessionIds.add(sessionId);
      answer(ex, 200, sessionId.getBytes(StandardCharsets.UTF_8));
    } catch (GeneralSecurityException e) {
      answer(ex, 500, new byte[0]);
    }
  }

  private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> query(String q) {
    Map<String, String> map = new LinkedHashMap<>();
    if (q == null || q.isEmpty()) {
      return map;
    }
    for (String pair : q.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
    return map;
  }

  private static byte[] sha256(byte[] b) throws GeneralSecurityException {
    return MessageDigest.getInstance("SHA-256").digest(b);
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x));
    }
    return sb.toString();
  }
}
