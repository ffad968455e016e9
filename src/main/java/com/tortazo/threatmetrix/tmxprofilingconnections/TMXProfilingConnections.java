package com.tortazo.threatmetrix.tmxprofilingconnections;

import com.tortazo.threatmetrix.tmxprofiling.LogUtil;
import com.tortazo.threatmetrix.tmxprofiling.ProfileXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's HTTP requests to the profiling server. Each try waits at most the connection timeout
 * to connect and again to read; a failed try (no connection, no answer, an answer other than 2xx)
 * is made again up to retryTimes more times, and the last failure is thrown.
 */
public class TMXProfilingConnections {
  private static final String TAG = LogUtil.newTag(TMXProfilingConnections.class);

  /**
   * 30 s to connect and 30 s more to read, so one try can take about a minute.
   */
  private int connectionTimeoutMs = (int) TimeUnit.SECONDS.toMillis(30);
  /**
   * 2 retries means up to 3 tries; a negative value means one try.
   */
  private int retryTimes = 2;

  /** An answer of the server. */
  public static final class Response {
    public final byte[] body;
    private final Map<String, java.util.List<String>> headers;

    Response(byte[] body, Map<String, java.util.List<String>> headers) {
      this.body = body;
      this.headers = headers;
    }

    public String header(String name) {
      // Case-insensitive, since servers choose header casing; the status line's null key fails
      // equalsIgnoreCase instead of throwing.
      for (Map.Entry<String, java.util.List<String>> h : headers.entrySet()) {
        if (name.equalsIgnoreCase(h.getKey()) && !h.getValue().isEmpty()) {
          return h.getValue().get(0);
        }
      }
      return null;
    }
  }

  public void setConnectionTimeout(int timeout, TimeUnit unit) {
    // For HttpURLConnection, 0 means waiting without limit.
    connectionTimeoutMs = (int) unit.toMillis(timeout);
  }

  public void setRetryTimes(int retryTimes) {
    this.retryTimes = retryTimes;
  }

  public Response get(String url) throws IOException, InterruptedException {
    return request(url, null, null);
  }

  /** POSTs body (gzip-compressed when gzip is true). */
  public Response post(String url, byte[] body, boolean gzip)
      throws IOException, InterruptedException {
    return request(url, body, gzip ? "gzip" : null);
  }

  private Response request(String url, byte[] body, String encoding)
      throws IOException, InterruptedException {
    IOException last = null;
    for (int attempt = 0; attempt <= Math.max(0, retryTimes); attempt++) {
      // interrupted() clears the flag; checking before each try lets an interrupt end the retries.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }
      try {
        return once(url, body, encoding);
      } catch (IOException e) {
        LogUtil.info(TAG, "try " + (attempt + 1) + " of " + url + " failed: " + e);
        last = e;
      }
    }
    // The loop runs at least once and leaves only by returning or catching, so last is not null
    // here.
    throw last;
  }

  private Response once(String url, byte[] body, String encoding) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setConnectTimeout(connectionTimeoutMs);
      conn.setReadTimeout(connectionTimeoutMs);
      conn.setUseCaches(false);
      if (body != null) {
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (encoding != null) {
          // Only the header is set; the body must arrive already compressed.
          conn.setRequestProperty("Content-Encoding", encoding);
        }
        // The length announced must equal the bytes written, or the write fails.
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body);
        }
      }
      int code = conn.getResponseCode();
      // Any answer outside 2xx, redirects included, throws and counts as a failed try.
      if (code / 100 != 2) {
        throw new IOException("HTTP " + code + " from " + url);
      }
      try (InputStream in = conn.getInputStream()) {
        byte[] answer = ProfileXmlParser.readStreamBytes(in);
        // An unreadable body also counts as a failed try and is retried.
        if (answer == null) {
          throw new IOException("unreadable answer from " + url);
        }
        return new Response(answer, conn.getHeaderFields());
      }
    } finally {
      // Runs on every outcome, so no try leaves its connection open.
      conn.disconnect();
    }
  }
}
