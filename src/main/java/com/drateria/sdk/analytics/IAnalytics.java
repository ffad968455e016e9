/*
 * Contract every back end implements; Analytics calls each method on each registered back end in
 * turn, passing level names as strings.
 */
package com.drateria.sdk.analytics;

public interface IAnalytics {

    void send(String label, String category, String action);

    void provide_credentials(String server_id, String ip);

    void log_data(byte[] data, String level, String component, String tag, String message);

    void log_string(String level, String component, String tag, String message);

    void set_log_label(String label);

    void split_log();

}
