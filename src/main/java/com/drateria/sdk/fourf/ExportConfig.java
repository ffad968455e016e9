/*
 * Holds the SDK's capture and export settings as process-wide static fields with defaults, changed
 * through static setters and read through public getters. The protected getConfig,
 * getFeatureConfig, getTimeoutConfig and getFingersConfig methods each turn a subset of this state
 * into a JSON string, reading the values current at the time of the call, so settings take effect
 * only if set before those strings are built. Some setters write more than one field:
 * setWSQCompressRatio also derives the bit rate, the finger-list setters also fix or free the hand
 * choice, and configureTimeout switches on the timeout block. Nothing is synchronized, so all
 * fields are shared mutable state.
 */
package com.drateria.sdk.fourf;

import android.os.Build;
import android.util.Log;

import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static class for holding all the different export configurations in one place.
 * All settings have default values, and can all be overriden via setters
 */
public class ExportConfig {
  private static String LOG_TAG = ExportConfig.class.getName();

  /**
   * Exported by getConfig under the key "calculate_NFIQ".
   */
  private static boolean calculate_NFIQ = false;

  //Config file setters
  private static WSQCompressRatio wsq_compression_ratio = WSQCompressRatio.COMPRESS_2to1;
  /**
   * This is the value getConfig exports as "bit_rate". setWSQCompressRatio keeps it in step with
   * wsq_compression_ratio (5 matches the 2:1 default), but the deprecated setWSQCompressionBitrate
   * writes it alone and leaves the ratio as it was.
   */
  private static float wsq_bit_rate = 5f;
  /**
   * Written together by setImagePadding and exported as "padding_width" and "padding_height".
   */
  private static int packPaddingWidth = 0;
  private static int packPaddingHeight = 0;

  /**
   * Image formats to pack, exported under the same key names; PNG is the only one on by default.
   */
  private static boolean pack_wsq = false;
  private static boolean pack_raw = false;
  private static boolean pack_png = true;
  private static boolean pack_bmp = false;


  /**
   * In getFingersConfig, "is4FIndexOptimised" is true when either this or optimiseForIndexLittle
   * is set, while only the little flag drives "is4FLittleOptimised".
   */
  private static boolean optimiseForIndex = false;
  private static boolean optimiseForIndexLittle = false;
  private static boolean allowPartialEnrolment = true;
  /**
   * Exported under different key names: this one as "extra_scaled_image" and pack_audit_image as
   * "package_audit".
   */
  private static boolean pack_extra_scale = false;
  private static boolean pack_audit_image = false;

  private static boolean pack_fmr_iso = false;
  private static boolean pack_fmr_ansi = false;

  /**
   * Written only by the private setFingersToCapture overload, as the inverse of its canSwitchHands
   * argument, and exported inverted as "canSwitch". The false default means "canSwitch" is true
   * until a finger list is set.
   */
  private static boolean captureHandFixed = false;

  /**
   * Not part of any JSON string built here; read only through getUseLiveness and
   * getLivenessFactor.
   */
  private static boolean useLiveness = false;

  private static int liveness_factor = 80;
  /**
   * getConfig exports the code of the selected constant as "nist_type"; the codes run 0 to 4.
   */
  public enum Nist_types {
    T14     (0),
    T4      (1),
    T9      (2),
    T14_9   (3),
    T4_9    (4);

    private int code;
    Nist_types(int code) {this.code = code;}

    public int getCode() {return code;}

    public static final int nStates = 10;
  }
  /**
   * Default T14, exported as code 0.
   */
  private static Nist_types nist_type = Nist_types.T14;

  /**
   * Zero by default; both are written together by setFixedPrintSize and exported as
   * "fixed_print_width" and "fixed_print_height".
   */
  private static int fixed_print_width = 0;
  private static int fixed_print_height = 0;

  /**
   * agentMode, packDevOutput and legacyExport are exported by getFeatureConfig together with
   * qualityThreshold.
   */
  private static boolean agentMode = false;
  private static boolean packDevOutput = false;
  private static boolean legacyExport = false;
  /**
   * Gates getTimeoutConfig. Only configureTimeout sets it, and nothing here clears it again. Until
   * then the getters return the -1 defaults for seconds and retries.
   */
  private static boolean configure_timeout = false;
  private static boolean timeout_enabled = false;
  private static int timeout_time_seconds = -1;
  private static int allowed_retries = -1;
  private static boolean allow_skipping = false;
  /**
   * Read from Build once when the class is initialized; there are no setters for either value.
   */
  private static String device_model = Build.MODEL;
  private static String device_manufacturer = Build.MANUFACTURER;
  /**
   * First segment of the composed "software_info" string; see get_software_info.
   */
  private static String external_software_info = "";
  private static String transaction_control_id = "";
  private static String participant_id = "";
  private static String supplier_id = "00";
  /**
   * Null by default; passing null to its setter again drops the key from getConfig's output.
   */
  private static String originating_agency_identifier; //only exported when set
  private static String destination_agency_identifier = "Veridium0";
  private static String attention_indicator = "???";
  private static String contributor_case_prefix = "?";
  private static String contributor_case_identifier = "?";
  private static String contributor_case_identifier_extension = "00";
  /**
   * Exported by getFeatureConfig as "qualityThreshold".
   */
  private static int qualityThreshold = 50;

  /**
   * (Internal setting) default value of enrolment hand selection
   */
  private static boolean showEnrollmentHandSelectionEnabled = false;

  /**
   * Public mutable field that nothing in this class reads or exports.
   */
  public static boolean allowForceCapture = false;

  /**
   * Enum class representing the different finger capture modes.
   */
  public enum ExportMode {
    /**
     * 4F left hand enforced
     */
    FOUR_F_LEFT_ENFORCED,
    /**
     * 4F right hand enforced
     */
    FOUR_F_RIGHT_ENFORCED,
    /**
     * 4F left hand switchable by user
     */
    FOUR_F_LEFT_SWITCHABLE,
    /**
     * 4F right hand switchable by user
     */
    FOUR_F_RIGHT_SWITCHABLE,
    /**
     * 8 finger
     */
    EIGHT_F,
    /**
     * 10 finger
     */
    TEN_F,
    /**
     * Thumbs only
     */
    TWO_THUMB
  }

  /**
   * Enum to define the library supported WSQ compression ratios.
   | Compression Ratio | BitRate (bpp) |
   |:-----------------:|---------------|
   | 15:1              | 0.75          |
   | 10:1              | 1.00          |
   | 5:1               | 2.25          |
   | 2:1               | 5.00          |
   */
  public enum WSQCompressRatio {
      /**
       * The codes 0 to 3 are what resolve maps back from.
       */
      COMPRESS_15to1 (0),
      COMPRESS_10to1 (1),
      COMPRESS_5to1  (2),
      COMPRESS_2to1  (3);

    private int code;
    WSQCompressRatio(int code) {this.code = code;}

    public int getCode() {return code;}

    /**
     * Linear scan over the constants. An unmatched code, such as resolve(4), returns null, so
     * callers must check the result.
     */
    public static WSQCompressRatio resolve(int c) {
      for(WSQCompressRatio comp : values()) {
        if (comp.code == c)
          return comp;
      }
      return null;
    }
  }

  /**
   * the numeric values of each finger
   |                   | 1    | 2     | 3      | 4    | 5      |
   |-------------------|------|-------|--------|------|--------|
   | __*Right Hand*__  |      |       |        |      |        |
   | Hand Position Val | Thumb| Index | Middle | Ring | Little |
   | __*Left Hand*__   | 6    | 7     | 8      | 9    | 10     |
   */
  public enum FingerID{
    THUMB_RIGHT (1),
    INDEX_RIGHT (2),
    MIDDLE_RIGHT(3),
    RING_RIGHT  (4),
    LITTLE_RIGHT(5),

    THUMB_LEFT  (6),
    INDEX_LEFT  (7),
    MIDDLE_LEFT (8),
    RING_LEFT   (9),
    LITTLE_LEFT (10);

    private int code;

    FingerID(int fingerNumber) {
      this.code = fingerNumber;
    }
    /**
     * Scans for a matching code: resolve(7) gives INDEX_LEFT, while 0 or 11 gives null.
     */
    public static FingerID resolve(int digit) {
      for(FingerID finger : values()) {
        if (finger.code == digit)
          return finger;
      }
      return null;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Because this is an EnumSet, iteration follows declaration order rather than insertion order,
   * and duplicates collapse. For example, TWO_THUMB adds THUMB_LEFT then THUMB_RIGHT, but
   * getFingersConfig exports [1,6]. It is empty by default, so "fingersToCapture" is [] until a
   * setter runs.
   */
  private static Set<FingerID> fingersToCapture = EnumSet.noneOf(FingerID.class);

  /**
   * Default FORMAT_JSON; read through getFormat and not serialized by any config string here.
   */
  private static IBiometricFormats.TemplateFormat format = IBiometricFormats.TemplateFormat.FORMAT_JSON;

  /**
   * Always returns false, whatever was passed to setActiveLiveness.
   */
  @Deprecated(since = "5.11.0")
  public static boolean getActiveLiveness() {
    return false;
  }

  @Deprecated(since = "5.11.0")
  public static void setActiveLiveness(boolean al) {
    //NOOP
  }

  /*Protected & Private getters*/

  protected static String getConfig() {
    // Collects the packing, NIST and identification settings into a HashMap and converts it to a
    // JSONObject, so the key order in the output is not defined. Every key is present except
    // "originating_agency_identifier".
    Map<String, Object> config = new HashMap<>();

    config.put("pack_wsq", pack_wsq);
    config.put("pack_raw", pack_raw);
    config.put("pack_png", pack_png);
    config.put("pack_bmp", pack_bmp);

    config.put("bit_rate", wsq_bit_rate);
    config.put("calculate_NFIQ", calculate_NFIQ);

    config.put("padding_width", packPaddingWidth);
    config.put("padding_height", packPaddingHeight);


    config.put("extra_scaled_image", pack_extra_scale);
    config.put("package_audit", pack_audit_image);

    config.put("pack_fmr_iso", pack_fmr_iso);
    config.put("pack_fmr_ansi", pack_fmr_ansi);

    // Exports the numeric code, not the name; for example T4_9 becomes 4.
    config.put("nist_type", nist_type.getCode());


    config.put("fixed_print_width", fixed_print_width);
    config.put("fixed_print_height", fixed_print_height);

    config.put("device_model", device_model);
    config.put("device_manufacturer", device_manufacturer);

    config.put("participant_id", participant_id);
    config.put("supplier_id", supplier_id);
    // Composed at call time, so a later setSoftwareInfo changes the next result.
    config.put("software_info", get_software_info());
    config.put("transaction_control_id", transaction_control_id);
    if(originating_agency_identifier!=null)
      config.put("originating_agency_identifier", originating_agency_identifier);
    config.put("destination_agency_identifier", destination_agency_identifier);
    config.put("attention_indicator", attention_indicator);
    config.put("contributor_case_prefix", contributor_case_prefix);
    config.put("contributor_case_identifier", contributor_case_identifier);
    config.put("contributor_case_identifier_extension", contributor_case_identifier_extension);

    return MaptoJsonString(config);
  }

  protected static String getFeatureConfig() {
    Map<String, Object> config = new HashMap<>();
    config.put("isAgentMode", agentMode);
    config.put("packDevOutput", packDevOutput);
    config.put("legacyExport", legacyExport);
    config.put("qualityThreshold", qualityThreshold);

    return MaptoJsonString(config);
  }

  protected static String getTimeoutConfig() {
    // Until configureTimeout has been called, an empty JSON object is returned, so the consumer
    // sees no timeout keys at all.
    if (!configure_timeout) {
      return "{}";
    }
    JSONObject timeout = new JSONObject();
    // Any JSONException is printed, and the object as filled so far is still returned.
    try {
      timeout.put("enabled", timeout_enabled);
      timeout.put("time_seconds", timeout_time_seconds);
      timeout.put("allowed_retries", allowed_retries);
      timeout.put("allow_skipping", allow_skipping);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return timeout.toString();
  }

  protected static String getFingersConfig() {
    // Finger codes are collected in enum order; for example EIGHT_F yields [2,3,4,5,7,8,9,10].
    List<Integer> fingerValues = new ArrayList<>();
    for (FingerID finger : fingersToCapture){
      fingerValues.add(finger.getCode());
    }

    JSONObject fingersConfig = new JSONObject();
    try {
      fingersConfig.put("fingersToCapture", new JSONArray(fingerValues));
      fingersConfig.put("canSwitch", !captureHandFixed);
      // Example: optimiseForIndex false and optimiseForIndexLittle true give both
      // "is4FIndexOptimised" and "is4FLittleOptimised" as true.
      fingersConfig.put("is4FIndexOptimised", getOptimiseForIndex() || getOptimiseForIndexLittle());
      fingersConfig.put("is4FLittleOptimised", getOptimiseForIndexLittle());
      fingersConfig.put("allowPartialEnrolment", getAllowPartialEnrolment());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return fingersConfig.toString();
  }

  /**
   * Joins three parts with colons. For example, software info "App1" on API level 33 gives
   * "App1:33:VeridiumSDK_v" followed by the SDK version code. With the empty default, the string
   * begins with a colon.
   */
  private static String get_software_info() {
    return external_software_info + ":" + Build.VERSION.SDK_INT + ":VeridiumSDK_v" + VeridiumSDKImpl.getVersionCode();
  }


  /*Public getters*/
  public static boolean getAgentMode() {
    return agentMode;
  }

  public static boolean getAllowPartialEnrolment() {
      return allowPartialEnrolment;
  }

  public static boolean getAllowSkipping() {
    return allow_skipping;
  }

  public static int getAllowedRetries() {
    return allowed_retries;
  }

  public static boolean getCalculateNFIQ() {
    return calculate_NFIQ;
  }

  public static boolean getCaptureHandFixed(){
    return captureHandFixed;
  }

  public static int getFixedPrintHeight() {
    return fixed_print_height;
  }

  public static int getFixedPrintWidth() {
    return fixed_print_width;
  }

  public static IBiometricFormats.TemplateFormat getFormat() {
    return format;
  }

  /**
   * Returned as text, for example "80" with the default.
   */
  public static String getLivenessFactor() {
    return String.valueOf(liveness_factor);
  }

  public static boolean getOptimiseForIndex() {
    return optimiseForIndex;
  }

  public static boolean getOptimiseForIndexLittle() { return optimiseForIndexLittle; }

  public static boolean getPackAuditImage() {
    return pack_audit_image;
  }

  public static boolean getPackExtraScale() {
    return pack_extra_scale;
  }

  public static boolean getPack_FMR_ANSI() {
    return pack_fmr_ansi;
  }

  public static boolean getPack_FMR_ISO() {
    return pack_fmr_iso;
  }

  public static boolean getPack_bmp() {
    return pack_bmp;
  }

  public static boolean getPack_png() {
    return pack_png;
  }

  public static boolean getPack_raw() {
    return pack_raw;
  }

  public static boolean getPack_wsq() {
    return pack_wsq;
  }

  public static int getTimeoutSeconds() {
    return timeout_time_seconds;
  }

  public static boolean getUseLiveness() {
    return useLiveness;
  }

  public static WSQCompressRatio getWSQCompressRatio() {
    return wsq_compression_ratio;
  }

  /**
   * Indicates if the enrollment hand selection is enabled or not.
   * @return <code>boolean -</code> indicator.
   */
  public static boolean isEnrollmentHandSelectionEnabled() {
    return showEnrollmentHandSelectionEnabled;
  }

  /*Public setters*/
  public static void optimiseForIndex(boolean optimiseForIndex) {
    ExportConfig.optimiseForIndex = optimiseForIndex;
  }
  public static void optimiseForIndexLittle(boolean optimiseForIndexLittle) {
    ExportConfig.optimiseForIndexLittle = optimiseForIndexLittle;
  }

  public static void setAgentMode(boolean agentMode) {
    ExportConfig.agentMode = agentMode;
  }

  public static void setAllowPartialEnrolment(boolean allow){
    ExportConfig.allowPartialEnrolment = allow;
  }
  public static void setCalculate_NFIQ(boolean calculate_NFIQ) {
    ExportConfig.calculate_NFIQ = calculate_NFIQ;
  }

  /**
   * Set the profile for the enrollment finger selection screen.
   * @param enabled <code>boolean - True</code> enable user selection, else automatic.
   */
  public static void setEnrollmentHandSelectionEnabled(boolean enabled) {
    ExportConfig.showEnrollmentHandSelectionEnabled = enabled;
  }
  /**
   * Always passes false, so any custom list fixes the hand (captureHandFixed becomes true).
   */
  public static void setFingersToCapture(List<FingerID> fingerIDList) {
    setFingersToCapture(fingerIDList, false);
  }

  /**
   * Clears the set first, so each call replaces the previous selection rather than adding to it.
   * Duplicate entries collapse into one. A null list throws NullPointerException in the loop after
   * the set has already been emptied.
   */
  private static void setFingersToCapture(List<FingerID> fingerIDList, boolean canSwitchHands) {
    fingersToCapture.clear();
    for(FingerID finger : fingerIDList){
      fingersToCapture.add(finger);
    }
    captureHandFixed = !canSwitchHands;
  }

  /**
   * Select which hand to capture, based on the ExportMode
   * @param mode biometric capture profile enum
   */
  public static void setFingersToCapture(ExportMode mode) {
    // Every constant has its own case, so the default branch leaves settings unchanged only for
    // constants added later. A null mode throws NullPointerException at the switch.
    switch (mode) {
      default:
        break;
      case FOUR_F_LEFT_ENFORCED:
        setFingersToCapture(Arrays.asList(FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT,
            FingerID.LITTLE_LEFT), false);
        break;
      case FOUR_F_RIGHT_ENFORCED:
        setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT,
            FingerID.LITTLE_RIGHT), false);
        break;
      case FOUR_F_LEFT_SWITCHABLE:
        setFingersToCapture(Arrays.asList(FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT,
            FingerID.LITTLE_LEFT), true);
        break;
      case FOUR_F_RIGHT_SWITCHABLE:
        setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT,
            FingerID.LITTLE_RIGHT), true);
        break;
      // No thumbs: exported as [2,3,4,5,7,8,9,10] with the hand fixed.
      case EIGHT_F:
        setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT,
            FingerID.LITTLE_RIGHT, FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT,
            FingerID.LITTLE_LEFT), false);
        break;
      case TEN_F:
        // All ten fingers, exported as codes 1 to 10.
        setFingersToCapture(
            Arrays.asList(FingerID.THUMB_RIGHT, FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT,
                FingerID.LITTLE_RIGHT, FingerID.THUMB_LEFT, FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT,
                FingerID.RING_LEFT, FingerID.LITTLE_LEFT), false);
        break;
      case TWO_THUMB:
        // Exported as [1,6] because of EnumSet ordering.
        setFingersToCapture(Arrays.asList(FingerID.THUMB_LEFT, FingerID.THUMB_RIGHT), false);
        break;
    }
  }

  /**
   * Set a custom print size intended for the exported images.
   * @param width custom width
   * @param height custom height
   */
  public static void setFixedPrintSize(int width, int height){
    // Stored without validation. The zero default is what getConfig exports when this is never
    // called.
    ExportConfig.fixed_print_width = width;
    ExportConfig.fixed_print_height = height;
  }
  /**
   * Select the template format
   * @param format biometric format profile enum
   */
  public static void setFormat(IBiometricFormats.TemplateFormat format) {
    ExportConfig.format = format;
  }

  /**
   * Set the padding applied to the exported images.
   * @param width padding width
   * @param height padding height
   */
  public static void setImagePadding(int width, int height) {
    // Stored as given, then exported by getConfig as "padding_width" and "padding_height".
    packPaddingWidth = width;
    packPaddingHeight = height;
  }

  /**
   * Toggles the legacy export feature flag.
   * @param legacy <code>boolean</code> legacy export flag
   */
  public static void setLegacyExport(boolean legacy) {
    ExportConfig.legacyExport = legacy;
  }

  /**
   * No range check; the value is stored as given and later returned as a string.
   */
  public static void setLivenessFactor(int factor) {
    ExportConfig.liveness_factor = factor;
  }

  /**
   * Must not be null, because getConfig calls getCode() on it.
   */
  public static void setNistType(Nist_types type) {
    ExportConfig.nist_type = type;
  }

  public static void setPackAuditImage(boolean pack_audit_image) {
    ExportConfig.pack_audit_image = pack_audit_image;
  }
  public static void setPackDevOutput(boolean packDevOutput) {
    ExportConfig.packDevOutput = packDevOutput;
  }
  public static void setPackExtraScale(boolean pack_extra_scale) {
    ExportConfig.pack_extra_scale = pack_extra_scale;
  }

  public static void setPack_FMR_ANSI(boolean pack_fmr_ansi) {
    ExportConfig.pack_fmr_ansi = pack_fmr_ansi;
  }

  public static void setPack_FMR_ISO(boolean pack_fmr_iso) {
    ExportConfig.pack_fmr_iso = pack_fmr_iso;
  }

  public static void setPack_bmp(boolean pack_bmp) {
    ExportConfig.pack_bmp = pack_bmp;
  }

  public static void setPack_png(boolean pack_png) {
    ExportConfig.pack_png = pack_png;
  }

  public static void setPack_raw(boolean pack_raw) {
    ExportConfig.pack_raw = pack_raw;
  }

  public static void setPack_wsq(boolean pack_wsq) {
    ExportConfig.pack_wsq = pack_wsq;
  }

  /**
   * Exported by getConfig as "participant_id".
   */
  public static void setPaticipantID(String participant_id) {
    ExportConfig.participant_id = participant_id;
  }

  public static void setQualityThreshold(int qualityThreshold) {
    ExportConfig.qualityThreshold = qualityThreshold;
  }

  /**
   * Becomes the first segment of "software_info".
   */
  public static void setSoftwareInfo(String software_info) {
    ExportConfig.external_software_info = software_info;
  }

  public static void setTransactionControlID(String transaction_control_ID) {
    ExportConfig.transaction_control_id = transaction_control_ID;
  }

  public static void setUseLiveness(boolean useLiveness) {
    ExportConfig.useLiveness = useLiveness;
  }

  /** @deprecated this is deprecated since library v5.14.3 in favor of the
   * {@link #setNistType(Nist_types type)} and {@link Nist_types}
   * */

  @Deprecated(since = "5.14.3")
  public static void setUseNistType4(boolean NIST_4_file_only) {
    // Only true has an effect. False leaves the current type unchanged, so this cannot return to
    // T14.
    if(NIST_4_file_only) nist_type = Nist_types.T4;
  }

  /**
   * Sets the ratio and the bit rate that getConfig actually exports, following the table on the
   * enum; for example COMPRESS_10to1 gives a bit rate of 1.0. A null ratio is stored first and
   * then throws NullPointerException at the switch.
   */
  public static void setWSQCompressRatio(ExportConfig.WSQCompressRatio ratio){
    wsq_compression_ratio = ratio;
    switch (wsq_compression_ratio){
      case COMPRESS_2to1:
        wsq_bit_rate = 5f;
        break;
      case COMPRESS_5to1:
        wsq_bit_rate = 2.25f;
        break;
      case COMPRESS_10to1:
        wsq_bit_rate = 1;
        break;
      case COMPRESS_15to1:
        wsq_bit_rate = 0.75f;
        break;
    }
  }

  @Deprecated(since = "5.11.0")
  public static void setWSQCompressionBitrate(float bitRate) {
    // The range check only logs a warning, and the value is stored as given. For example, 8 logs a
    // warning and "bit_rate" then exports 8. The compression ratio field is not changed.
    if (bitRate < 0.2f || bitRate > 6)
      Log.w(LOG_TAG, "Your chosen WSQ bitrate of " + bitRate + "is out of range (0.2->6.0). Defaulting to min/max");
    wsq_bit_rate = bitRate;
  }

  /**
   * Each call replaces all four timeout values and permanently enables the timeout block in
   * getTimeoutConfig.
   */
  public static void configureTimeout(boolean enabled, int time_seconds, int allowed_retries, boolean allow_skipping) {
    configure_timeout = true;
    timeout_enabled = enabled;
    timeout_time_seconds = time_seconds;
    ExportConfig.allowed_retries = allowed_retries;
    ExportConfig.allow_skipping = allow_skipping;
  }

  /**
   * This and the following setters store identification strings that getConfig exports verbatim
   * under keys matching the field names.
   */
  public static void set_attention_indicator(String attention_indicator) {
    ExportConfig.attention_indicator = attention_indicator;
  }

  public static void set_contributor_case_identifier(String contributor_case_identifier) {
    ExportConfig.contributor_case_identifier = contributor_case_identifier;
  }

  public static void set_contributor_case_identifier_extension(String contributor_case_identifier_extension) {
    ExportConfig.contributor_case_identifier_extension = contributor_case_identifier_extension;
  }

  public static void set_contributor_case_prefix(String contributor_case_prefix) {
    ExportConfig.contributor_case_prefix = contributor_case_prefix;
  }

  public static void set_destination_agency_identifier(String destination_agency_identifier) {
    ExportConfig.destination_agency_identifier = destination_agency_identifier;
  }

  /**
   * This is the only field getConfig skips when null, so passing null removes the key from the
   * export.
   */
  public static void set_originating_agency_identifier(String originating_agency_identifier) {
    ExportConfig.originating_agency_identifier = originating_agency_identifier;
  }

  /**
   * A null map gives an empty string rather than "{}". Both callers in this class always pass a
   * filled map.
   */
  private static String MaptoJsonString(Map<String, Object> config) {
    if (config != null) {
      JSONObject commandsObject = new JSONObject(config);
      return commandsObject.toString();
    }
    return "";
  }
}
