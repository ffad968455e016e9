/*
 * Exposes the chat SDK to React Native JavaScript. initialize saves the bot, server, login and
 * color settings into a private SharedPreferences file. show copies them into the static
 * SDKConfiguration fields, opens the socket connection and launches BotChatActivity, using
 * built-in defaults for anything never initialized. The Callback given to show is kept for
 * sessionExpired, which reports connection events back to JavaScript.
 */
package kore.botssdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Locale;
import java.util.UUID;

import kore.botssdk.activity.BotChatActivity;
import kore.botssdk.listener.BotSocketConnectionManager;
import kore.botssdk.listener.SessionExpiryListner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.BundleUtils;
import kore.botssdk.utils.StringUtils;

public class KoreBotSdkModule extends ReactContextBaseJavaModule implements SessionExpiryListner {
  public static final String NAME = "KoreBotSdk";
  private SharedPreferences sharedPreferences;
  private String BOT_ID = "BOT_ID";
  private String BOT_NAME = "BOT_NAME";
  private String AUTHORIZATION = "AUTHORIZATION";
  private String XAUTH = "XAUTH";
  private String SERVER_URL = "SERVER_URL";
  private String BRANDING_SERVER_URL = "Branding_SERVER_URL";
  private String ACCOUNT_ID = "ACCOUNT_ID";
  private String JWT_SERVER_URL = "JWT_SERVER_URL";
  private String LOGIN_URL = "LOGIN_URL";
  private String PRE_LANG = "LANG";
  private String LOGIN_ID = "LOGIN_ID";
  private String USER_SEGMENTS = "USER_SEGMENTS";
  private String USER_TYPE = "USER_TYPE";
  private String preferenceName = "IxdevexPreferences";
  private String HARD_EXPIRY = "HARD_EXPIRY";
  private String SOFT_EXPIRY = "SOFT_EXPIRY";
  private String USER_CANCELLED = "USER_CANCELLED";
  private String DEEPLINK_ROUTER = "DEEPLINK_ROUTER";
  private String RECONNECT_STRING = "INITIALIZE";
  public String BUBBLE_LEFT_BG_COLOR = "BUBBLE_LEFT_BG_COLOR";
  public String BUTTON_ACTIVE_BG_COLOR = "BUTTON_ACTIVE_BG_COLOR";
  private boolean isReConnect = false;
  private WritableMap writableMap = new WritableNativeMap();
  private Callback callback;
  private ReactApplicationContext reactContext;

  public KoreBotSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    sharedPreferences = reactContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void multiply(int a, int b, Promise promise) {
    // Resolves the product of the two ints to JavaScript; for example 6 and 7 give 42, and an
    // overflowing product wraps as Java int arithmetic does.
    promise.resolve(a * b);
  }

  @ReactMethod
  public void initialize(ReadableMap params) {
    // Each call overwrites all twelve string settings; keys the JS map omits are stored as null,
    // which SharedPreferences treats as removing them.
    final SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(BOT_ID, optString(params, "bot_id"));
    editor.putString(BOT_NAME, optString(params, "bot_name"));
    editor.putString(SERVER_URL, optString(params, "server_url"));
    editor.putString(BRANDING_SERVER_URL, optString(params, "branding_server_url"));
    editor.putString(AUTHORIZATION, optString(params, "authorization"));
    editor.putString(XAUTH, optString(params, "xauth"));
    editor.putString(ACCOUNT_ID, optString(params, "account_id"));
    editor.putString(JWT_SERVER_URL, optString(params, "jwt_server_url"));
    editor.putString(LOGIN_URL, optString(params, "login_url"));
    editor.putString(LOGIN_ID, optString(params, "login_id"));
    editor.putString(USER_SEGMENTS, optString(params, "user_segments"));
    editor.putString(USER_TYPE, optString(params, "user_type"));

    // The colors always get a value: a missing secondary_color stores "#FCE9E6", the same fallback
    // show uses when reading it back.
    if (params.hasKey("secondary_color")) {
      editor.putString(BUBBLE_LEFT_BG_COLOR, params.getString("secondary_color"));
    }else{
      editor.putString(BUBBLE_LEFT_BG_COLOR, "#FCE9E6");
    }
    if (params.hasKey("primary_color")){
      editor.putString(BUTTON_ACTIVE_BG_COLOR, params.getString("primary_color"));
    }else{
      editor.putString(BUTTON_ACTIVE_BG_COLOR, "#FF5E00");
    }
    // True until show has once started a fresh session in this module instance and set
    // RECONNECT_STRING to "SHOW"; after that, initialize leaves the stored preferred language
    // unchanged.
    if(RECONNECT_STRING.equalsIgnoreCase("INITIALIZE")){
      editor.putString(PRE_LANG, optString(params, "preferred_language"));
    }
    // commit writes synchronously, so a show issued right after initialize already reads the new
    // values and the cleared expiry flag.
    editor.putBoolean("IS_SESSION_EXPIRED", false);
    editor.commit();
  }

  /** The key's string, or null (the setting is then left to show()'s default) when JS left it out. */
  private static String optString(ReadableMap params, String key) {
    return params.hasKey(key) ? params.getString(key) : null;
  }

  @ReactMethod
  public void isSessionExpired(Callback callback) {
    // Reports false when the preferences or the flag are absent; initialize and resetSession both
    // store false.
    boolean isExpired = false;
    if (sharedPreferences != null) {
      isExpired = sharedPreferences.getBoolean("IS_SESSION_EXPIRED", false);
    }
    callback.invoke(isExpired);
  }
  @ReactMethod
  public void resetSession() {
    if (sharedPreferences != null) {
      final SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean("IS_SESSION_EXPIRED", false);
      editor.commit();
    }
  }

  @ReactMethod
  public void minimize(){
    // Only a broadcast with action "finish_activity" is sent; the module holds no reference to the
    // chat activity, so closing it depends on a receiver registered for that action.
    Intent intent = new Intent("finish_activity");
    reactContext.sendBroadcast(intent);
  }

  @ReactMethod
  public void show(Callback callback) {
    // Replaces any earlier callback, so sessionExpired always reports to the one given by the
    // latest show.
    this.callback = callback;
    SDKConfiguration.Client.bot_id = sharedPreferences.getString(BOT_ID,"YOUR_BOT_ID");
    SDKConfiguration.Client.bot_name = sharedPreferences.getString(BOT_NAME,"BankAssist Dev");
    SDKConfiguration.Client.authorization = sharedPreferences.getString(AUTHORIZATION,"");
    String xauth = sharedPreferences.getString(XAUTH,"");
    // Equal xauth values mean the same token as the previous show in this process, so the
    // connection is resumed; a different token starts a new session under a fresh random
    // SESSION_ID.
    if (SDKConfiguration.Client.xauth.equalsIgnoreCase(xauth)) {
      isReConnect = true;
    } else {
      isReConnect = false;
      RECONNECT_STRING = "SHOW";
      SDKConfiguration.Server.SESSION_ID = UUID.randomUUID().toString();
    }
    SDKConfiguration.BubbleColors.leftBubbleSelected = sharedPreferences.getString(BUBBLE_LEFT_BG_COLOR,"#FCE9E6");
    SDKConfiguration.BubbleColors.btnActiveBgColor = sharedPreferences.getString(BUTTON_ACTIVE_BG_COLOR,"#FF5E00");
    // Client.xauth is updated only after the comparison above, so the next show compares against
    // this call's token.
    SDKConfiguration.Client.xauth= sharedPreferences.getString(XAUTH,"");
    SDKConfiguration.Client.tenant_id = sharedPreferences.getString(ACCOUNT_ID,"YOUR_ACCOUNT_ID");

    SDKConfiguration.Server.JWT_SERVER_URL = sharedPreferences.getString(JWT_SERVER_URL,"");
    SDKConfiguration.Server.KORE_BOT_SERVER_URL = sharedPreferences.getString(SERVER_URL,"");
    SDKConfiguration.Server.SERVER_URL = sharedPreferences.getString(SERVER_URL,"");
    SDKConfiguration.Server.Branding_SERVER_URL = sharedPreferences.getString(BRANDING_SERVER_URL,"");
    SDKConfiguration.Server.LOGIN_URL = sharedPreferences.getString(LOGIN_URL,"");
    // Lowercased with Locale.ROOT, so a stored "EN" becomes "en" whatever the device locale; "en"
    // is used when no language was stored.
    SDKConfiguration.Server.PREFERRED_LANGUAGE =  sharedPreferences.getString(PRE_LANG,"en").toLowerCase(Locale.ROOT);

    SDKConfiguration.Client.LOGIN_ID = sharedPreferences.getString(LOGIN_ID,"");
    // Passing this module as the listener is what routes later session events to sessionExpired;
    // the login id, segments and user type default to empty strings.
    BotSocketConnectionManager.getInstance().startAndInitiateConnectionWithConfig(this.reactContext,
      SDKConfiguration.Client.authorization,
      SDKConfiguration.Client.xauth, isReConnect, this, sharedPreferences.getString(LOGIN_ID,""),sharedPreferences.getString(USER_SEGMENTS,""),sharedPreferences.getString(USER_TYPE,""));

    Intent intent = new Intent(this.reactContext, BotChatActivity.class);
    // Required because the activity is started from the application context rather than from an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putBoolean(BundleUtils.SHOW_PROFILE_PIC, false);
    //Pass bot name first character that will be shown as an avatar
    if (!StringUtils.isNullOrEmpty(SDKConfiguration.Client.bot_name))
      bundle.putString(BundleUtils.BOT_NAME_INITIALS, "" + SDKConfiguration.Client.bot_name.charAt(0));
    else
      bundle.putString(BundleUtils.BOT_NAME_INITIALS, "B");

    intent.putExtras(bundle);
    this.reactContext.startActivity(intent);
  }

  @Override
  public void sessionExpired(String responseCode, String path) {
    if (callback != null) {
      try {
        writableMap = new WritableNativeMap();
        writableMap.putString("event_code", responseCode);
        // A responseCode equal to "DEEPLINK_ROUTER", ignoring case, adds the navigation path;
        // every other code is reported as a user-cancelled event, with the code itself in
        // event_code.
        if (responseCode.equalsIgnoreCase(DEEPLINK_ROUTER)) {
          writableMap.putString("event_message", "Deeplink navigation");
          writableMap.putString("path", path);
        } else {
          writableMap.putString("event_message", "User Cancelled Event Occurred");
        }
        callback.invoke(writableMap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static native int nativeMultiply(int a, int b);
}
