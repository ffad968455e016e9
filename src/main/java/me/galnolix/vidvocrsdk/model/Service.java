/*
 * Gson model of one service entry with its name and is_enabled flag. The flag stays null when the
 * JSON omits it, so unboxing getEnabled needs a null check.
 */
package me.galnolix.vidvocrsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Service {

    @SerializedName("is_enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("name")
    @Expose
    private String name;

    public Boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
