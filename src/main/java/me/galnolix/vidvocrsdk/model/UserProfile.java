/*
 * Gson model of a user profile with first name, terms text and the is_sdk_white_label flag, which
 * stays null when absent. It also holds a static XOR string helper that ErrorDao calls.
 */
package me.galnolix.vidvocrsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("terms")
    @Expose
    private String terms;
    @SerializedName("is_sdk_white_label")
    @Expose
    private Boolean sdkWhiteLabel;

    public String getTerms() {
        return terms;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getSdkWhiteLabel() {
        return sdkWhiteLabel;
    }

    /**
     * Works like the other decode helpers with its own constant pair. For a three-character input,
     * indexes 2 and 0 use the first constant and index 1 the second; an argument that is not a
     * String fails the cast.
     */
    public static String decode(Object obj){
        String key = (String) obj;
        int limit = key.length();
        char[] result = new char[limit];
        for (int i = limit - 1; i >= 0; i--){
            result[i] = (char) (key.charAt(i) ^ 'u');
            if (--i >= 0){
                result[i] = (char) (key.charAt(i) ^ 'W');
            }else {
                break;
            }
        }
        return new String(result);
    }
}
