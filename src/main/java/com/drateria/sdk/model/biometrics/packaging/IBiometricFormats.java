/*
 * Describes the template formats the SDK can handle as an enum, each with a fixed integer code and
 * an optional JSON-derived config map. Callers obtain a constant either from its code plus a
 * config, given as a JSON string or a map, or from a "NAME;json" string. Both paths store the
 * config on the constant itself, and getConfigJsonString later turns it back into JSON. Other
 * static helpers map a constant to a file extension or a display name.
 */
package com.drateria.sdk.model.biometrics.packaging;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IBiometricFormats {


    /**
     * Codes run 0 to 8 in declaration order. resolve by code searches values() for an equal code,
     * so codes must stay distinct.
     */
    enum TemplateFormat {
        FORMAT_VERIDFP(0),
        FORMAT_NIST(1),
        FORMAT_INTERPOL(2),
        FORMAT_ZIP (3),
        FORMAT_JSON(4),
        FORMAT_ISO_4_2005(5),
        FORMAT_ISO_2_2005(6),
        FORMAT_ANSI378_2004(7),
        FORMAT_EBTS_11(8)
        ;
        /**
         * Equals the number of constants declared above, so keep it in step when a format is
         * added.
         */
        public static final int nStates = 9;
        private int code;
        /**
         * Set by the resolve methods. An enum constant is a single shared instance, so each
         * resolve overwrites the config seen by every holder of that constant.
         */
        Map<String, Object> formatconfig; //user defined json configuratiosn to carry over

        private TemplateFormat(int code) {
            this.code = code;
        }


        /**
         * Copies the top-level keys of a JSON object into a new HashMap; nested objects and arrays
         * stay as org.json values rather than being converted to maps. Throws JSONException for
         * text that is not a JSON object, including an empty string.
         */
        public static Map<String, Object> JsonStringtoMap(String strconfig) throws JSONException{
            Map<String, Object> mfots = new HashMap<>();
            JSONObject json = new JSONObject(strconfig);
            Iterator<String> keysItr = json.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = json.get(key);
                mfots.put(key, value);
            }
            return mfots;
        }

        public static String MaptoJsonString(Map<String, Object> mconfig) {

            String jsonstr;
            // A null map yields an empty string rather than "{}".
            if (mconfig != null) {
                JSONObject fotjson = new JSONObject(mconfig);
                jsonstr = fotjson.toString();
            } else {
                jsonstr = "";
            }
            return jsonstr;
        }

        /**
         * Several formats share ".an2" (NIST, Interpol and both ISO ones), so the extension alone
         * does not identify the format.
         */
        public static String getExtension(TemplateFormat fot) {
            String EXTENSION_S_IV_TEMPLATE = "";
            switch (fot) {
                case FORMAT_VERIDFP:
                    EXTENSION_S_IV_TEMPLATE = ".veridfp";
                    break;
                case FORMAT_NIST:
                    EXTENSION_S_IV_TEMPLATE = ".an2";
                    break;
                case FORMAT_INTERPOL:
                    EXTENSION_S_IV_TEMPLATE = ".an2";
                    break;
                case FORMAT_ZIP:
                    EXTENSION_S_IV_TEMPLATE = ".zip";
                    break;
                case FORMAT_JSON:
                    EXTENSION_S_IV_TEMPLATE = ".txt";
                    break;
                case FORMAT_ISO_4_2005:
                    EXTENSION_S_IV_TEMPLATE = ".an2";
                    break;
                case FORMAT_ISO_2_2005:
                    EXTENSION_S_IV_TEMPLATE = ".an2";
                    break;
                case FORMAT_ANSI378_2004:
                    EXTENSION_S_IV_TEMPLATE = ".ansi378";
                    break;
                case FORMAT_EBTS_11:
                    EXTENSION_S_IV_TEMPLATE = ".ebts";
                    break;
                default:
                    EXTENSION_S_IV_TEMPLATE = ".unknown";
                    break;
            }
            return EXTENSION_S_IV_TEMPLATE;
        }

        /**
         * A null, empty or unparsable config string leaves mconfig null, and that null is then
         * stored on the matched constant, clearing any config set earlier. A parse error is only
         * logged.
         */
        public static TemplateFormat resolve(int templateformat, String configstring) {
            Map<String, Object> mconfig = null;
            if (configstring != null && !configstring.isEmpty()) {
                try{
                    mconfig = JsonStringtoMap(configstring);
                }catch (JSONException ex){
                    Log.e("IBometricFormats","Invalid json config string in resolve");

                }
            }
            return resolve(templateformat, mconfig);
        }

        /**
         * The default branch is not reached for the nine declared constants, and a null argument
         * throws from the switch.
         */
        public static String resolveFriendly(TemplateFormat fot){
            String tfname ="Unknown";
            switch (fot) {
                case FORMAT_VERIDFP :
                    tfname =  "Veridium FP";
                    break;
                case FORMAT_NIST:
                    tfname =  "Nist";
                    break;
                case FORMAT_INTERPOL:
                    tfname =  "Interpol";
                    break;
                case FORMAT_ZIP:
                    tfname =  "ZIP";
                    break;
                case FORMAT_ISO_4_2005:
                    tfname =  "ISO-4 2005";
                    break;
                case FORMAT_ISO_2_2005:
                    tfname =  "ISO-2 2005";
                    break;
                case FORMAT_JSON:
                    tfname =  "JSON";
                    break;
                case FORMAT_ANSI378_2004:
                    tfname =  "ANSI378";
                    break;
                case FORMAT_EBTS_11:
                    tfname =  "EBTS11";
                    break;
                default:
                    tfname =  "Unknown";
                    break;
            }
            return tfname;
        }
        /**
         * Same mapping as resolveFriendly, except that ANSI378 and EBTS11 are shown with a space,
         * as "ANSI 378" and "EBTS 11".
         */
        public static String resolveFriendlyForTouchlessShowcase(TemplateFormat fot){
            String tfname ="Unknown";
            switch (fot) {
                case FORMAT_VERIDFP :
                    tfname =  "Veridium FP";
                    break;
                case FORMAT_NIST:
                    tfname =  "Nist";
                    break;
                case FORMAT_INTERPOL:
                    tfname =  "Interpol";
                    break;
                case FORMAT_ZIP:
                    tfname =  "ZIP";
                    break;
                case FORMAT_ISO_4_2005:
                    tfname =  "ISO-4 2005";
                    break;
                case FORMAT_ISO_2_2005:
                    tfname =  "ISO-2 2005";
                    break;
                case FORMAT_JSON:
                    tfname =  "JSON";
                    break;
                case FORMAT_ANSI378_2004:
                    tfname =  "ANSI 378";
                    break;
                case FORMAT_EBTS_11:
                    tfname =  "EBTS 11";
                    break;
                default:
                    tfname =  "Unknown";
                    break;
            }
            return tfname;
        }
        public int getCode() {return this.code;}

        public String getConfigJsonString() {
            return MaptoJsonString(formatconfig);
        }

        /**
         * Returns null when no constant has the given code, and in that case no config is stored
         * anywhere. Example: resolve(7, map) finds FORMAT_ANSI378_2004 and sets its formatconfig
         * to map.
         */
        public static TemplateFormat resolve(int templateformat, Map<String, Object> mconfig) {
            TemplateFormat perfomedfot = null;
            for (TemplateFormat t_fot : TemplateFormat.values()) {
                if (t_fot.getCode() == templateformat) {
                    perfomedfot = t_fot;
                    t_fot.formatconfig = mconfig;
                    break;
                }
            }
            return perfomedfot;
        }

        /**
         * Parses "NAME" or "NAME;json", where NAME is the constant name without the FORMAT_ prefix
         * and underscores. For example, ISO42005;{"dpi":500} gives FORMAT_ISO_4_2005 with config
         * {dpi=500}. An unknown NAME throws IllegalArgumentException.
         */
        public static TemplateFormat resolve(String stringFormat) {
            String[] parts = stringFormat.split(";");
            String format = parts[0];

            TemplateFormat parsed = null;

            switch (format){
                case "VERIDFP":
                    parsed = FORMAT_VERIDFP;
                    break;
                case "NIST":
                    parsed = FORMAT_NIST;
                    break;
                case "INTERPOL":
                    parsed = FORMAT_INTERPOL;
                    break;
                case "ZIP":
                    parsed = FORMAT_ZIP;
                    break;
                case "JSON":
                    parsed = FORMAT_JSON;
                    break;
                case "ISO42005":
                    parsed = FORMAT_ISO_4_2005;
                    break;
                case "ISO22005":
                    parsed = FORMAT_ISO_2_2005;
                    break;
                case "ANSI378":
                    parsed = FORMAT_ANSI378_2004;
                    break;
                case "EBTS11":
                    parsed = FORMAT_EBTS_11;
                    break;

                default:
                    throw new IllegalArgumentException("Invalid format: " + format);
            }
            try{
                // The config is applied only when there are exactly two parts. A trailing ";" is
                // dropped by split, and a config containing another ";" gives more parts and is
                // ignored. Without a config, the constant keeps whatever config it held before.
                if (parts.length == 2) {
                    String configstring = parts[1];
                    parsed.formatconfig = JsonStringtoMap(configstring);
                }

            }   catch (JSONException ex){
                // Invalid JSON is only logged, and the format is still returned with its previous
                // config.
                Log.e("IBometricFormats","Invalid json config string in AndroidManifest");
            }
            return parsed;

        }

    }
}
