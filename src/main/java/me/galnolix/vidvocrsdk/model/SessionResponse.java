/*
 * Gson model of a session reply holding the session_id string and a list of Service entries.
 * getServices returns that list itself, or null when the field is missing.
 */
package me.galnolix.vidvocrsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionResponse {

    @SerializedName("session_id")
    @Expose
    private String sessionId;
    @SerializedName("services")
    @Expose
    private ArrayList<Service> services;

    public String getSessionId() {
        return sessionId;
    }

    public ArrayList<Service> getServices() {
        return services;
    }
}
