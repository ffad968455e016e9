package kore.botssdk.listener;

public interface SessionExpiryListner {
    /**
     * Receives the response code and the path given with the expiry.
     */
    void sessionExpired(String responseCode, String path);
}
