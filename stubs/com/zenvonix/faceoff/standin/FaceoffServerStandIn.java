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
 * the Base64 image. Run on its own with main (port argument, else ephemeral); the app reads its
 * URL from the setting faceoff.spoofUrl.
 */
public final class FaceoffServerStandIn implements AutoCloseable {
  private final HttpServer server;
  /** Each anti-spoof request received: its form fields (images counted under "images"). */
  public final List<Map<String, String>> spoofRequests = new CopyOnWriteArrayList<>();

  public FaceoffServerStandIn() throws IOException {
    this(0);
  }

  public FaceoffServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/spoof-reloaded", this::spoof);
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
