package kore.botssdk.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import kore.botssdk.models.BotOptionModel;
import kore.botssdk.models.BotResponse;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.LogUtils;
import kore.botssdk.utils.StringUtils;

/**
 * The chat's connection to the bot server: gets a JWT from JWT_SERVER_URL, starts (or resumes) the
 * session at SERVER_URL with it, sends the user's messages, and hands each bot answer to the chat
 * screen on the main thread. A session event of the server (expiry, deep link) goes to the
 * SessionExpiryListner; an expiry is kept as IS_SESSION_EXPIRED for the module.
 */
public class BotSocketConnectionManager {
    private static final String LOG_TAG = "BotSocketConnection";
    private static final String DEEPLINK_ROUTER = "DEEPLINK_ROUTER";
    private static BotSocketConnectionManager instance;
    /**
     * One thread runs the requests in the order given, so a message sent right after start waits
     * for the session and its accessToken.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Gson gson = new Gson();
    /**
     * Answers kept while no chat listener is set; deliver touches it only on the main thread.
     */
    private final List<BotResponse> pending = new ArrayList<>();
    private Context context;
    private SessionExpiryListner sessionExpiryListner;
    private Consumer<BotResponse> chatListener;
    /**
     * Set by the session answer on the executor thread, and read there by sendMessage and getMenu.
     */
    private String accessToken;

    public static synchronized BotSocketConnectionManager getInstance() {
        if (instance == null) {
            instance = new BotSocketConnectionManager();
        }
        return instance;
    }

    public void startAndInitiateConnectionWithConfig(Context context, String authorization, String xauth, boolean isReconnect,
                                                     SessionExpiryListner sessionExpiryListner, String loginId, String userSegments, String userType) {
        // The application context is kept, so this singleton holds no activity.
        this.context = context.getApplicationContext();
        this.sessionExpiryListner = sessionExpiryListner;
        SDKConfiguration.Client.USER_SEGMENTS = userSegments;
        // The templates read the theme and the user's segment from the SDK's theme settings.
        context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE).edit()
                .putString("BUTTON_ACTIVE_BG_COLOR", SDKConfiguration.BubbleColors.btnActiveBgColor)
                .putString("USER_SEGMENTS", userSegments).commit();
        executor.execute(() -> {
            try {
                JsonObject sts = new JsonObject();
                sts.addProperty("identity", loginId);
                sts.addProperty("clientId", SDKConfiguration.Client.bot_id);
                sts.addProperty("tenantId", SDKConfiguration.Client.tenant_id);
                // The STS answer must carry "jwt"; without it a RuntimeException is logged and
                // nothing is delivered.
                JsonObject jwt = post(SDKConfiguration.Server.JWT_SERVER_URL + "/users/sts", sts, authorization, xauth);
                JsonObject session = new JsonObject();
                session.addProperty("jwt", jwt.get("jwt").getAsString());
                session.addProperty("botId", SDKConfiguration.Client.bot_id);
                session.addProperty("botName", SDKConfiguration.Client.bot_name);
                session.addProperty("sessionId", SDKConfiguration.Server.SESSION_ID);
                session.addProperty("reconnect", isReconnect);
                session.addProperty("userSegments", userSegments);
                session.addProperty("userType", userType);
                session.addProperty("language", SDKConfiguration.Server.PREFERRED_LANGUAGE);
                JsonObject answer = post(SDKConfiguration.Server.SERVER_URL + "/api/session", session, null, null);
                // The token is replaced only when the answer carries one; otherwise the earlier
                // one stays.
                if (answer.has("accessToken")) accessToken = answer.get("accessToken").getAsString();
                deliver(answer);
            } catch (IOException | RuntimeException e) {
                LogUtils.error(LOG_TAG, "Connection failed: " + e);
            }
        });
    }

    /** The chat screen that shows the answers; answers that came before it are handed on now. */
    public void setChatListener(Consumer<BotResponse> chatListener) {
        // A new listener gets the waiting answers in arrival order, then the list is cleared. Null
        // stops delivery, and later answers wait again.
        this.chatListener = chatListener;
        if (chatListener != null) {
            for (BotResponse response : pending) chatListener.accept(response);
            pending.clear();
        }
    }

    /** Sends the user's message (the payload, not the text shown) to the bot. */
    public void sendMessage(String payload) {
        executor.execute(() -> {
            try {
                JsonObject message = new JsonObject();
                message.addProperty("sessionId", SDKConfiguration.Server.SESSION_ID);
                message.addProperty("message", payload);
                // Message answers go through the same path as the session start, so they can also
                // carry an event.
                deliver(post(SDKConfiguration.Server.SERVER_URL + "/api/message", message, "bearer " + accessToken, null));
            } catch (IOException | RuntimeException e) {
                LogUtils.error(LOG_TAG, "Send failed: " + e);
            }
        });
    }

    /** The bot's menu, from the branding server. */
    public void getMenu(Consumer<List<BotOptionModel>> receiver) {
        executor.execute(() -> {
            try {
                JsonObject request = new JsonObject();
                request.addProperty("botId", SDKConfiguration.Client.bot_id);
                // If this request fails, the receiver is never called and no menu opens.
                JsonArray menu = post(SDKConfiguration.Server.Branding_SERVER_URL + "/api/menu", request, "bearer " + accessToken, null)
                        .getAsJsonArray("menu");
                // The TypeToken keeps the element type that erasure would drop.
                List<BotOptionModel> options = gson.fromJson(menu, new TypeToken<List<BotOptionModel>>() {}.getType());
                // The receiver always runs on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> receiver.accept(options));
            } catch (IOException | RuntimeException e) {
                LogUtils.error(LOG_TAG, "Menu failed: " + e);
            }
        });
    }

    private void deliver(JsonObject answer) {
        List<BotResponse> responses = new ArrayList<>();
        // An answer without "messages" delivers no responses, but its event is still handled.
        if (answer.has("messages")) {
            for (JsonElement element : answer.getAsJsonArray("messages")) {
                responses.add(gson.fromJson(element, BotResponse.class));
            }
        }
        JsonObject event = answer.has("event") ? answer.getAsJsonObject("event") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Messages are handed on before the event, so the chat shows them first.
            for (BotResponse response : responses) {
                if (chatListener != null) chatListener.accept(response);
                else pending.add(response);
            }
            if (event != null) {
                String code = event.get("code").getAsString();
                String path = event.has("path") ? event.get("path").getAsString() : "";
                // Every event except DEEPLINK_ROUTER (any case) marks the session expired. The
                // listener gets all events, with path "" when none is given.
                if (!DEEPLINK_ROUTER.equalsIgnoreCase(code)) {
                    SharedPreferences preferences = context.getSharedPreferences("IxdevexPreferences", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("IS_SESSION_EXPIRED", true).commit();
                }
                if (sessionExpiryListner != null) sessionExpiryListner.sessionExpired(code, path);
            }
        });
    }

    private static JsonObject post(String url, JsonObject body, String authorization, String xauth) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 30 s to read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Null or empty values send no header, so session and message requests carry no X-Auth.
        if (!StringUtils.isNullOrEmpty(authorization)) connection.setRequestProperty("Authorization", authorization);
        if (!StringUtils.isNullOrEmpty(xauth)) connection.setRequestProperty("X-Auth", xauth);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Error statuses read the error stream; if it is null, the body is empty.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        // An error status whose body mentions "event" is returned like a normal answer, so session
        // events still reach deliver. For example, 401 with {"event":...} is returned, and 401
        // with anything else throws with the status and body.
        if (code >= 400 && !text.contains("\"event\"")) {
            throw new IOException(url + " answered " + code + " " + text);
        }
        // A body that is not a JSON object, even an empty 2xx one, throws here, and callers catch
        // it as a RuntimeException.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
