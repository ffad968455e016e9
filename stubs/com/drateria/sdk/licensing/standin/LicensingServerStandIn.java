// Stand-in for the biometric SDK's licensing server (LicensingManager's licensing host), which
// cannot be had here. It listens on 127.0.0.1 and refuses every device: each request under
// /api/devices/licenses (registration, licence refresh, quota report) is answered 403.
package com.drateria.sdk.licensing.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Keeps each request line it refused ("METHOD /path?query"). */
public final class LicensingServerStandIn implements AutoCloseable {
  private final HttpServer server;
  public final List<String> requests = new CopyOnWriteArrayList<>();

  public LicensingServerStandIn(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/api/devices/licenses", this::refuse);
    server.start();
  }

  /** The licensing host URL of this server. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void refuse(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) {
      in.readAllBytes();
    }
    requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
    byte[] body = "{\"message\":\"device not licensed\"}".getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(403, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** Starts the server (port from the argument, else ephemeral), prints its URL, runs until stopped. */
  public static void main(String[] args) throws Exception {
    LicensingServerStandIn standIn = new LicensingServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(standIn.url());
    Thread.currentThread().join();
  }
}
