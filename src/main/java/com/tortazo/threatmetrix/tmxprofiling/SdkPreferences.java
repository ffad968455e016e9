package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.content.SharedPreferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A class for saving/loading value pairs to non-volatile storage.
 * The values are kept in memory and persisted as a single encrypted, '|'-separated record.
 */
public class SdkPreferences {
  private static final String TAG = LogUtil.newTag(SdkPreferences.class);

  /* Keys for Legacy */
  public static final String KEY_SEPARATOR = ":";
  public static final String PREF_NAME = "ThreatMetrixMobileSDK";
  /**
   * This equals PREF_NAME, so the PREF_NAME case in getString and setString addresses the migrated
   * legacy value.
   */
  public static final String PREF_NAME_LEGACY = PREF_NAME;
  public static final String KEY_ENABLE_OPTIONS = "enableOptions";
  public static final String KEY_DISABLE_OPTIONS = "disableOptions";
  public static final String KEY_RL_SUFFIX = " rl";

  public static final String KEY_QUIET_PERIOD = "quietPeriod";
  private static final int RESERVED_7 = 7;
  public static final String KEY_SHENASE_A = "SHENASE_A";
  public static final String KEY_SHENASE_D = "SHENASE_D";
  public static final String KEY_SHENASE_H = "SHENASE_H";
  public static final String KEY_SHENASE_S = "SHENASE_S";
  public static final String KEY_SDK_VERSION = "sdkVersion";
  public static final String FIELD_SEPARATOR = "|";

  // Key under which the encrypted merged record is stored
  public static final String KEY_MERGED_PERF = "TMX_MERGED_PERF_KEY";

  private static final int RESERVED_0 = 0;
  private static final int RESERVED_1 = 1;
  private static final int RESERVED_1B = 1;
  private static final int RESERVED_2 = 2;
  private static final int RESERVED_3 = 3;
  private static final int RESERVED_4 = 4;
  private static final int RESERVED_5 = 5;
  private static final int RESERVED_6 = 6;
  private static final int RESERVED_8 = 8;
  private static final int RESERVED_9 = 9;

  @Nullable
  private volatile String prefsName = null;
  @Nullable
  private volatile ContextHolder sdkContext;
  @Nullable
  private volatile String encryptionKey;

  private long enableOptions = 0;
  private long disableOptions = 0;
  private int quietPeriod = 0;
  private String shenaseA = null;
  private String shenaseD = null;
  private String shenaseH = null;
  private String shenaseS = null;
  private String legacyValue = null;

  private String sdkVersion = null;

  private Boolean dirty = false;

  /**
   * Creates the sdk preferences storage.
   *
   * @param ctxHolder     Holder for the SDK's context
   * @param encryptionKey The key used to encrypt the stored values
   */
  public SdkPreferences(@Nonnull ContextHolder ctxHolder, @Nonnull String encryptionKey) {
    this.sdkContext = ctxHolder;
    this.encryptionKey = encryptionKey;

    if (sdkContext != null && !StringUtils.isNullOrEmpty(this.encryptionKey)) {
      // For example, app identifier "app" and key "k" give "appTDMk". With an empty key, prefsName
      // stays null, and load, save and migrate all return early.
      prefsName = String.format("%sTDM%s", ctxHolder.getAppIdentifier(),
          encryptionKey);
    }
  }

  /**
   * Attempts to migrate data from legacy storage to merged preferences.
   */
  public synchronized void migrateLegacyPrefs() {
    if (!PrefsUtils.Ops.isReady()) {
      LogUtil.error(TAG, "Invalid state, failed to access pref");
      return;
    }

    if (sdkContext == null || StringUtils.isNullOrEmpty(prefsName)) {
      LogUtil.debug(TAG, "Invalid context or preference name");
      return;
    }

    // An existing merged record wins, and legacy storage is read only when none loads.
    if (loadMergedPerf()) {
      // implies we have saved prefs;
      return;
    }

    if (migrateOldPrefs()) {
      LogUtil.debug(TAG, "Found old shared preference");
      // saveMergedPerf writes only if no merged record exists or dirty is set. Here dirty is set
      // only by the legacy value, not by the per-app keys.
      saveMergedPerf();
    }
  }

  /**
   * Gets a long value by the given key.
   *
   * @param key The preference name
   * @return the value
   */
  public long getLong(String key) {
    // An empty or unknown key returns 0, the same as an unset value.
    if (StringUtils.isNullOrEmpty(key)) {
      return 0;
    }

    switch (key) {
      case KEY_ENABLE_OPTIONS:
        return enableOptions;
      case KEY_DISABLE_OPTIONS:
        return disableOptions;
      default:
        return 0;
    }
  }

  /**
   * Sets a long value by the given key.
   *
   * @param key   The preference name
   * @param value The preference value
   * @return true if the value was set, false otherwise.
   */
  public synchronized boolean setLong(String key, long value) {
    if (StringUtils.isNullOrEmpty(key)) {
      return false;
    }

    switch (key) {
      case KEY_ENABLE_OPTIONS:
        // dirty is set only on a real change, so save skips rewriting unchanged values.
        if (enableOptions != value) {
          enableOptions = value;
          dirty = true;
        }
        break;
      case KEY_DISABLE_OPTIONS:
        if (disableOptions != value) {
          disableOptions = value;
          dirty = true;
        }
        break;
      default:
        return false;
    }

    return true;
  }

  /**
   * Retrieves the values from the legacy shared preferences so they can be saved in the merged
   * one, and removes them from the legacy storage.
   *
   * @return true if any legacy value was found
   */
  public synchronized boolean migrateOldPrefs() {
    if (!PrefsUtils.Ops.isReady()
        || sdkContext == null
        || sdkContext.context == null
        || StringUtils.isNullOrEmpty(prefsName)) {
      return false;
    }

    SharedPreferences legacyPref = sdkContext.context.getSharedPreferences(
        PREF_NAME_LEGACY,
        Context.MODE_PRIVATE);

    boolean dataChanged = false;

    // The legacy value lives under a key with the same name as its preference file.
    if (PrefsUtils.Ops.contains(legacyPref, PREF_NAME_LEGACY)) {
      legacyValue = PrefsUtils.Ops.getString(legacyPref, PREF_NAME_LEGACY, "");
      dirty = true;
      dataChanged = true;

      /*
       * As the conversion of the element is effective, removing it..
       */
      SharedPreferences.Editor editor = PrefsUtils.Ops.edit(legacyPref);
      if (editor != null) {
        editor.remove(PREF_NAME_LEGACY);
        editor.apply();
      }
    }

    SharedPreferences uidPrefs = sdkContext.context.getSharedPreferences(
        prefsName,
        Context.MODE_PRIVATE);

    // A ClassCastException stops reading the remaining keys. Values read before it are kept.
    try {
      if (PrefsUtils.Ops.contains(uidPrefs, KEY_ENABLE_OPTIONS)) {
        enableOptions = PrefsUtils.Ops.getLong(uidPrefs, KEY_ENABLE_OPTIONS, 0);
        dataChanged = true;
      }
      if (PrefsUtils.Ops.contains(uidPrefs, KEY_DISABLE_OPTIONS)) {
        disableOptions = PrefsUtils.Ops.getLong(uidPrefs, KEY_DISABLE_OPTIONS, 0);
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_SDK_VERSION)) {
        sdkVersion = PrefsUtils.Ops.getString(uidPrefs, KEY_SDK_VERSION, "");
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_QUIET_PERIOD)) {
        quietPeriod = PrefsUtils.Ops.getInt(uidPrefs, KEY_QUIET_PERIOD, 0);
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_SHENASE_A)) {
        shenaseA = PrefsUtils.Ops.getString(uidPrefs, KEY_SHENASE_A, "");
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_SHENASE_D)) {
        shenaseD = PrefsUtils.Ops.getString(uidPrefs, KEY_SHENASE_D, "");
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_SHENASE_H)) {
        shenaseH = PrefsUtils.Ops.getString(uidPrefs, KEY_SHENASE_H, "");
        dataChanged = true;
      }

      if (PrefsUtils.Ops.contains(uidPrefs, KEY_SHENASE_S)) {
        shenaseS = PrefsUtils.Ops.getString(uidPrefs, KEY_SHENASE_S, "");
        dataChanged = true;
      }
    } catch (ClassCastException e) {
      LogUtil.errorWithException(TAG, "Found preference of different type", e);
    }

    /*
     * As the preferences are effectively converted, removing legacy items..
     */
    SharedPreferences.Editor editor = PrefsUtils.Ops.edit(uidPrefs);
    // The old keys are removed whether or not they were read, including after a cast failure.
    if (editor != null) {
      editor.remove(KEY_ENABLE_OPTIONS);
      editor.remove(KEY_DISABLE_OPTIONS);
      editor.remove(KEY_SDK_VERSION);
      editor.remove(KEY_QUIET_PERIOD);
      editor.remove(KEY_SHENASE_A);
      editor.remove(KEY_SHENASE_S);
      editor.remove(KEY_SHENASE_H);
      editor.remove(KEY_SHENASE_D);

      editor.apply();
    }

    return dataChanged;
  }

  /**
   * Encrypts the current values and stores them under the merged key.
   *
   * @return true if the record was written, false if nothing changed or storage is unavailable
   */
  public synchronized boolean saveMergedPerf() {
    if (sdkContext == null
        || sdkContext.context == null
        || StringUtils.isNullOrEmpty(prefsName)
        || StringUtils.isNullOrEmpty(encryptionKey)) {
      return false;
    }

    final SharedPreferences sdkPrefs
        = sdkContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    // The write is skipped only when a record already exists and nothing has changed since the
    // last save or load.
    if (PrefsUtils.Ops.contains(sdkPrefs, KEY_MERGED_PERF) && !dirty) {
      /*
       * Key saved is unaltered, nothing to resave.
       */
      return false;
    }

    // This is a fixed nine-field layout whose positions match the indexes read in loadMergedPerf.
    // Null and empty strings both become empty fields. For example, 3, 0, 60 and version "x" with
    // no other values give "3|0|60|x|||||". A '|' inside any value changes the field count.
    final String unencrypted
        = enableOptions + FIELD_SEPARATOR
        + disableOptions + FIELD_SEPARATOR
        + quietPeriod + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(sdkVersion) ? "" : sdkVersion) + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(shenaseA) ? "" : shenaseA) + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(shenaseD) ? "" : shenaseD) + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(shenaseH) ? "" : shenaseH) + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(shenaseS) ? "" : shenaseS) + FIELD_SEPARATOR
        + (StringUtils.isNullOrEmpty(legacyValue) ? "" : legacyValue);

    // decrypt in loadMergedPerf must use the same transformation string.
    final String encrypted = CryptoUtils.encrypt(unencrypted, encryptionKey,
        "AES/CTR/PKCS5Padding");

    if (StringUtils.isNullOrEmpty(encrypted)) {
      return false;
    }

    PrefsUtils.Ops.saveString(sdkContext, prefsName, KEY_MERGED_PERF, encrypted);
    // dirty is cleared only after the record has been handed to storage.
    dirty = false;
    return true;
  }

  /**
   * Stores the merged perf prefs to non-volatile storage.
   */
  public synchronized boolean save() {
    return saveMergedPerf();
  }

  /**
   * Loads and decrypts the merged record into memory.
   *
   * @return true if a valid record was loaded
   */
  public synchronized boolean loadMergedPerf() {
    if (!PrefsUtils.Ops.isReady()
        || sdkContext == null
        || StringUtils.isNullOrEmpty(prefsName)
        || StringUtils.isNullOrEmpty(encryptionKey)) {
      return false;
    }

    final SharedPreferences sdkPrefs
        = sdkContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    if (!PrefsUtils.Ops.contains(sdkPrefs, KEY_MERGED_PERF)) {
      /*
       * no pref key
       */
      return false;
    }

    final String encrypted = PrefsUtils.Ops.getString(sdkPrefs, KEY_MERGED_PERF, "");

    if (StringUtils.isNullOrEmpty(encrypted)) {
      return false;
    }

    final String data = CryptoUtils.decrypt(encrypted, encryptionKey,
        "AES/CTR/PKCS5Padding");

    if (StringUtils.isNullOrEmpty(data)) {
      return false;
    }

    /*
     * Try the '|' separated format first, then fall back to ':' separated one.
     */
    String[] keys = data.split("\\|",-1);
    // The -1 limit keeps trailing empty fields, so "3|0|60|x|||||" splits into 9 parts. Without
    // it, the empty tail would be dropped and the record rejected.
    if (keys.length != 9) {
      keys = data.split(":", -1);
      if (keys.length != 9 && keys.length != 10) { // Note the optional ' rl' field that makes 10
        return false;
      }
    }

    /*
     * A missing SDK version means the record could not be parsed.
     */
    sdkVersion = keys[RESERVED_3];
    // sdkVersion has already been replaced when this returns false, but the other fields have not.
    if (StringUtils.isNullOrEmpty(sdkVersion)) {
      return false;
    }

    enableOptions = Long.parseLong(keys[RESERVED_0]);
    disableOptions = Long.parseLong(keys[RESERVED_1]);
    quietPeriod = Integer.parseInt(keys[RESERVED_2]);
    // A ' rl' field after the version is appended to sdkVersion and shifts the rest by one
    if (keys.length == 10 && keys[RESERVED_4].toLowerCase().equals(KEY_RL_SUFFIX))
    {
      // For example, version "x" becomes "x: rl", and every later field is read one index further
      // on.
      sdkVersion = sdkVersion + KEY_SEPARATOR + KEY_RL_SUFFIX;
      shenaseA = keys[RESERVED_5];
      shenaseD = keys[RESERVED_6];
      shenaseH = keys[7];
      shenaseS = keys[RESERVED_8];
      legacyValue = keys[RESERVED_9];
    }
    else
    {
      // In the nine-field layout, the string values occupy indexes 4 to 8 in save order.
      shenaseA = keys[RESERVED_4];
      shenaseD = keys[RESERVED_5];
      shenaseH = keys[6];
      shenaseS = keys[RESERVED_7];
      legacyValue = keys[RESERVED_8];
    }

    return true;
  }

  /**
   * Gets a int value by the given key.
   *
   * @param key The preference name
   * @return the value
   */
  public int getInt(String key) {
    if (StringUtils.isNullOrEmpty(key)) {
      return 0;
    }

    int value = 0;

    switch (key) {
      case KEY_QUIET_PERIOD:
        value = quietPeriod;
        break;
      default:
        break;
    }

    return value;
  }

  /**
   * Sets a int value by the given key.
   *
   * @param key   The preference name
   * @param value The preference value
   * @return true if the value was set, false otherwise.
   */
  public synchronized boolean setInt(String key, int value) {
    boolean result = false;

    // An empty key is not rejected up front, but it falls to the default and returns false.
    if (key != null) {
      switch (key) {
        case KEY_QUIET_PERIOD:
          // Once dirty is set, it stays set. Only a value different from the current one sets it.
          dirty = dirty || quietPeriod != value;
          quietPeriod = value;
          result = true;
          break;
        default:
          break;
      }
    }

    return result;
  }

  /**
   * Retrieves the preference string by the given key
   * @param key The preference key
   * @return The preference string if it exists, otherwise null
   */
  public String getString(String key) {
    if (StringUtils.isNullOrEmpty(key)) {
      return null;
    }

    switch (key) {
      case KEY_SHENASE_A:
        return shenaseA;
      case PREF_NAME: // Legacy key.
        return legacyValue;
      case KEY_SHENASE_D:
        return shenaseD;
      case KEY_SHENASE_H:
        return shenaseH;
      case KEY_SHENASE_S:
        return shenaseS;
      case KEY_SDK_VERSION:
        return sdkVersion;
      default:
        return null;
    }
  }

  /**
   * Sets the preference value by the given key.
   * @param key   The preference name
   * @param value The preference value
   * @return true if the key is known and the value was given, otherwise false
   */
  public synchronized boolean setString(String key, String value) {
    // A null value is rejected. An empty string is accepted, but it is saved as an empty field,
    // just like null.
    if (StringUtils.isNullOrEmpty(key) || value == null) {
      return false;
    }

    switch (key) {
      case KEY_SHENASE_A:
        // Once a value is non-null, it is replaced only if isOverwritable allows it. The call
        // still returns true when the old value is kept.
        if (shenaseA != null) {
          if (StringUtils.isOverwritable(shenaseA)
              && !shenaseA.equals(value)) {
            shenaseA = value;
            dirty = true;
          }
          return true;
        }
        shenaseA = value;
        dirty = true;
        break;
      case PREF_NAME: // Legacy key.
        if (legacyValue != null) {
          if (StringUtils.isOverwritable(legacyValue) && !legacyValue.equals(value)) {
            legacyValue = value;
            dirty = true;
          }
          return true;
        }
        legacyValue = value;
        dirty = true;
        break;
      case KEY_SHENASE_D:
        if (shenaseD != null) {
          if (StringUtils.isOverwritable(shenaseD) && !shenaseD.equals(value)) {
            shenaseD = value;
            dirty = true;
          }
          return true;
        }
        shenaseD = value;
        dirty = true;
        break;
      case KEY_SHENASE_H:
        if (shenaseH != null) {
          if (StringUtils.isOverwritable(shenaseH) && !shenaseH.equals(value)) {
            shenaseH = value;
            dirty = true;
          }
          return true;
        }
        shenaseH = value;
        dirty = true;
        break;
      case KEY_SHENASE_S:
        if (shenaseS != null) {
          if (StringUtils.isOverwritable(shenaseS) && !shenaseS.equals(value)) {
            shenaseS = value;
            dirty = true;
          }
          return true;
        }
        shenaseS = value;
        dirty = true;
        break;
      case KEY_SDK_VERSION:
        if (sdkVersion != null) {
          if (StringUtils.isOverwritable(sdkVersion) && !sdkVersion.equals(value)) {
            sdkVersion = value;
            dirty = true;
          }
          return true;
        }
        sdkVersion = value;
        dirty = true;
        break;
      default:
        return false;
    }

    return true;
  }

  /**
   * This clears only the in-memory values. dirty and the stored record are left as they are, so a
   * later save writes nothing unless a setter marks a change or no record exists.
   */
  public void reset() {
    enableOptions = 0;
    disableOptions = 0;
    sdkVersion = null;
    quietPeriod = 0;
    shenaseA = null;
    shenaseD = null;
    shenaseH = null;
    shenaseS = null;
    legacyValue = null;
  }
}
