// Stand-in for the bank's bot platform (the chat's JWT, bot and branding servers), which cannot be
// had here. It listens on 127.0.0.1 on the port given, else an ephemeral one; main starts it on its
// own and prints the base URL to pass as server_url, jwt_server_url and branding_server_url.
package kore.botssdk.standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * POST /users/sts {identity, clientId} answers a JWT (HS256, this server's key) for that user and
 * bot. POST /api/session {jwt, botId, sessionId, reconnect, …} checks the JWT against the bot id,
 * opens the session and answers {accessToken, messages}: a welcome card, or "welcome back" on a
 * reconnect. POST /api/message {message} with "Authorization: bearer <accessToken>" answers the
 * bot's reply to the message: the template its words ask for (otp, reset pin, change password,
 * salik, verify, feedback, form, select, guide), a session event ("end session" HARD_EXPIRY,
 * "logout" SOFT_EXPIRY, "open <path>" DEEPLINK_ROUTER), else the message read back; an unknown
 * token answers 401 with a HARD_EXPIRY event. POST /api/menu answers the bot's menu.
 */
public final class BotServerStandIn implements AutoCloseable {
  private final HttpServer server;
  private final Algorithm key;
  private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
  /** Each request body received, as "path body". */
  public final List<String> received = new CopyOnWriteArrayList<>();

  public BotServerStandIn() throws IOException {
    this(0);
  }

  public BotServerStandIn(int port) throws IOException {
    byte[] secret = new byte[32];
    new SecureRandom().nextBytes(secret);
    key = Algorithm.HMAC256(secret);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::handle);
    server.start();
  }

  /** Starts the server on the port of the first argument (else an ephemeral one) until stopped. */
  public static void main(String[] args) throws IOException {
    BotServerStandIn server = new BotServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.url());
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    received.add(path + " " + body);
    JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
    JsonObject answer = new JsonObject();
    int status = 200;
    if (path.equals("/users/sts")) {
      answer.addProperty("jwt", JWT.create().withSubject(text(request, "identity"))
          .withClaim("clientId", text(request, "clientId")).sign(key));
    } else if (path.equals("/api/session")) {
      try {
        String bot = JWT.require(key).build().verify(text(request, "jwt")).getClaim("clientId").asString();
        if (!bot.equals(text(request, "botId"))) throw new JWTVerificationException("other bot");
        String token = UUID.randomUUID().toString();
        sessions.put(token, request);
        answer.addProperty("accessToken", token);
        JsonArray messages = new JsonArray();
        messages.add(request.get("reconnect").getAsBoolean() ? text("Welcome back")
            : template("{'template_type':'welcome_template','title':'Hi','heading':'" + text(request, "botName")
                + "','description':'How can I help?','quick_reply_title':'Try','quick_replies':["
                + "{'title':'Verify','payload':'verify'},{'title':'Guide','heading_title':'You can ask',"
                + "'content_value':['otp','reset pin','feedback','select']}]}"));
        answer.add("messages", messages);
      } catch (JWTVerificationException e) {
        status = 401;
        answer.addProperty("error", e.getMessage());
      }
    } else if (path.equals("/api/menu")) {
      answer.add("menu", JsonParser.parseString(("[{'title':'New products','postback':{'title':'New products','value':'guide'}},"
          + "{'title':'Account summary'},{'title':'Verify me','postback':{'title':'Verify me','value':'verify'}},"
          + "{'title':'Feedback'},{'title':'Change Language'}]").replace('\'', '"')));
    } else {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !sessions.containsKey(auth.replaceFirst("(?i)^bearer ", ""))) {
        status = 401;
        answer.add("event", event("HARD_EXPIRY", ""));
      } else {
        reply(text(request, "message"), answer);
      }
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The bot's answer to a message, chosen by its words. */
  private void reply(String message, JsonObject answer) {
    String m = message.toLowerCase(Locale.ROOT).trim();
    JsonArray messages = new JsonArray();
    if (m.equals("end session")) answer.add("event", event("HARD_EXPIRY", ""));
    else if (m.equals("logout")) answer.add("event", event("SOFT_EXPIRY", ""));
    else if (m.startsWith("open ")) answer.add("event", event("DEEPLINK_ROUTER", message.trim().substring(5)));
    else if (m.contains("otp")) messages.add(template("{'template_type':'otpValidationTemplate','type':'otp','title':'Enter the code',"
        + "'description':'Sent to your mobile','mobileNumber':'+971 5** *** 123','mobileDesc':'Not yours?','resend_payload':'resend otp',"
        + "'response_time':{'title':'Resend in','time':30,'time_type':'sec'}}"));
    else if (m.contains("reset pin")) messages.add(template("{'template_type':'otpValidationTemplate','type':'resetPin','title':'New PIN',"
        + "'enterPinTitle':'Enter PIN','reEnterPinTitle':'Confirm PIN','warningMessage':'The PINs do not match',"
        + "'errorMessage':'Choose a PIN that is not repeated or in sequence'}"));
    else if (m.contains("change password")) messages.add(template("{'template_type':'otpValidationTemplate','type':'passwordReset',"
        + "'title':'Change password','enterTitle':'New password','reEnterTitle':'Confirm password','oldTitle':'Old password',"
        + "'warningMessage':'Passwords do not match','piiPrefix':'PWD'}"));
    else if (m.contains("salik")) messages.add(template("{'template_type':'salikpinTemplate','pinTitle':'Salik PIN',"
        + "'description':'Your 8 digit wallet number','placeHolder':'Wallet number','error_message':'Enter the 8 digit wallet number'}"));
    else if (m.contains("verify")) messages.add(template("{'template_type':'user_validation_template','heading':'Verify your details',"
        + "'form_details':{'cardDetails':{'label':'Card number','errorMessage':'Enter the 16 digits'},'cvvDetails':{'label':'CVV',"
        + "'errorMessage':'Enter the 3 digits'},'birthDate':{'label':'Date of birth','errorMessage':'Use dd/MM/yyyy'},"
        + "'username':{'label':'User name','errorMessage':'Enter your user name'}}}"));
    else if (m.contains("feedback")) messages.add(template("{'template_type':'customFeedbackTemplate','prefix':'FEEDBACK',"
        + "'emojisFeedback':{'header':'How was your chat?','experienceContent':[{'value':'Angry','emojiId':1},{'value':'Sad','emojiId':2},"
        + "{'value':'Neutral','emojiId':3},{'value':'Happy','emojiId':4},{'value':'Delighted','emojiId':5}]},"
        + "'feedbackSurvey':{'cancelTitle':'Not now','cancelPayload':'FEEDBACK cancel','header':'What can we improve?',"
        + "'textareaPlaceholder':'Your comment','allowCharacterLimit':'250','submitTitle':'Submit'},"
        + "'submittedScreen':{'header':'Thank you','closeBtn':'Close'}}"));
    else if (m.contains("form")) messages.add(template("{'template_type':'custom_form_template','title':'When shall we call you?'}"));
    else if (m.contains("select")) messages.add(template("{'template_type':'custom_dropdown_template','heading':'Choose an account',"
        + "'messageTodisplay':'Select','customDropDownModels':[{'title':'Current account'},{'title':'Savings account'},{'title':'Credit card'}]}"));
    else if (m.contains("guide")) messages.add(template("{'template_type':'quick_replies','text':'What would you like to do?',"
        + "'quick_replies':[{'title':'Verify','payload':'verify'},{'title':'Guide','heading_title':'You can ask','content_value':['otp','salik','form']}]}"));
    else messages.add(text("You said: " + message));
    answer.add("messages", messages);
  }

  private static JsonObject text(String text) {
    JsonObject payload = new JsonObject();
    payload.addProperty("type", "text");
    payload.addProperty("text", text);
    return message(payload);
  }

  private static JsonObject template(String inner) {
    JsonObject payload = new JsonObject();
    payload.addProperty("type", "template");
    payload.add("payload", JsonParser.parseString(inner.replace('\'', '"')));
    return message(payload);
  }

  private static JsonObject message(JsonObject payload) {
    JsonObject component = new JsonObject();
    component.add("payload", payload);
    JsonObject item = new JsonObject();
    item.add("component", component);
    JsonArray list = new JsonArray();
    list.add(item);
    JsonObject response = new JsonObject();
    response.add("message", list);
    return response;
  }

  private static JsonObject event(String code, String path) {
    JsonObject event = new JsonObject();
    event.addProperty("code", code);
    event.addProperty("path", path);
    return event;
  }

  private static String text(JsonObject request, String name) {
    return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
  }
}
