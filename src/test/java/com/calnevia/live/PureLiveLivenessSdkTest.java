package com.calnevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import com.calnevia.live.analysis.AnalysisRequest;
import com.calnevia.live.analysis.entity.Analysis;
import com.calnevia.live.analysis.entity.AnalysisResult;
import com.calnevia.live.analysis.entity.RequestResult;
import com.calnevia.live.analysis.entity.Resolution;
import com.calnevia.live.core.CoreInternal;
import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.StatusListener;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.core.model.PureLiveAction;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.exceptions.LicenseException;
import com.calnevia.live.exceptions.NoAnalysisException;
import com.calnevia.live.exceptions.NoMediaInAnalysisException;
import com.calnevia.live.exceptions.PureLiveException;
import com.calnevia.live.logging.LogLevel;
import com.calnevia.live.logging.PureLiveLogger;
import com.calnevia.live.logging.PureLiveLogging;
import com.calnevia.live.network.PureLiveConnection;
import com.calnevia.live.network.PureLiveService;
import com.calnevia.live.security.LicenseSource;
import com.calnevia.live.security.model.LicensePayload;
import com.calnevia.live.standin.PureLiveApiStandIn;
import com.calnevia.live.system.PreferencesHelper;
import com.calnevia.live.podium.PodiumRulesInspector;
import com.calnevia.live.podium.entity.AnalysisOutput;
import com.calnevia.live.podium.entity.PodiumCallback;
import com.calnevia.live.podium.entity.Rule;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlinx.coroutines.Dispatchers;

/** The liveness SDK's public calls: init behind its licence gate, connection, journal, analyses. */
@RunWith(RobolectricTestRunner.class)
public class PureLiveLivenessSdkTest {
  private Application app;
  private PureLiveApiStandIn api;

  /** Collects what a StatusListener receives. */
  static final class Result<T> implements StatusListener<T> {
    /**
     * Listeners run on SDK threads while await polls from the test thread. done is written last,
     * so once done is seen, value or error is visible too.
     */
    volatile T value;
    volatile PureLiveException error;
    volatile boolean done;

    @Override public void onSuccess(T result) { value = result; done = true; }
    @Override public void onError(PureLiveException e) { error = e; done = true; }
    @Override public void onStatusChanged(String status) {}
  }

  /** Collects what an AnalysisListener receives. */
  static final class Analyses implements AnalysisRequest.AnalysisListener {
    /**
     * Same pattern as Result: volatile fields, with done set after the outcome.
     */
    volatile RequestResult value;
    volatile PureLiveException error;
    volatile boolean done;

    @Override public void onSuccess(RequestResult result) { value = result; done = true; }
    @Override public void onError(PureLiveException e) { error = e; done = true; }
    @Override public void onStatusChange(AnalysisRequest.AnalysisStatus status) {}
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // A new application per test: the SDK keeps the first context it is given.
    CoreInternal.INSTANCE.setApplicationContext$privatia(null);
    // A new server for each test, closed at the end of tearDown.
    api = new PureLiveApiStandIn();
    api.addUser("ana@example.com", "secret");
  }

  @After
  public void tearDown() {
    Result<String> out = new Result<>();
    // Logout and clearing the events connection must both finish before the next test, which
    // expects to start logged out.
    PureLiveLivenessSDK.logout();
    PureLiveLivenessSDK.setEventsConnection(null, out);
    await(() -> out.done && !PureLiveLivenessSDK.isLoggedIn(), 5_000);
    // The logger, config and preferences are singletons that outlive the test, and tests change
    // the log level and AB flags. They are reset here to INFO, default logging, empty flags and no
    // stored flags.
    PureLiveLogger.INSTANCE.setLogLevel$privatia(LogLevel.INFO);
    PureLiveLivenessSDK.getConfig().setLogging(new PureLiveLogging());
    PureLiveLivenessSDK.getConfig().updateABFlags$privatia(new com.calnevia.live.customization.ABFlags());
    PreferencesHelper.INSTANCE.put(new Pair<>(PreferencesHelper.KEY_AB_TESTING_CONFIGS, null));
    api.close();
  }

  private static void await(BooleanSupplier condition, long millis) {
    // Polls until the condition holds or the time runs out. A timeout returns silently, so callers
    // assert afterwards. Each turn runs 10 ms of main-looper work, then sleeps 20 ms so background
    // threads can progress.
    long deadline = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // The interrupt flag is restored and the wait ends early.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private File licence(String payloadJson) throws Exception {
    // The file name is fixed, so each call overwrites the previous licence; every init has to read
    // its file before the next licence is written.
    File file = new File(app.getFilesDir(), "forensics.license");
    JsonObject licence = new JsonObject();
    licence.addProperty("payload_b64", Base64.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    // Signature and key are the same for every licence; only the payload varies between tests.
    licence.addProperty("signature", "c2lnbmF0dXJl");
    licence.addProperty("enc_public_key", "a2V5");
    Files.write(file.toPath(), licence.toString().getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private Result<LicensePayload> init(List<LicenseSource> sources) {
    // Returns without waiting. The licence tests read the result at once, so init reports a
    // licence outcome before it returns.
    Result<LicensePayload> result = new Result<>();
    PureLiveLivenessSDK.init(app, sources, result);
    return result;
  }

  private void login() {
    Result<String> login = new Result<>();
    PureLiveLivenessSDK.setApiConnection(PureLiveConnection.fromCredentials(api.baseUrl(), "ana@example.com", "secret"), login);
    await(() -> login.done, 10_000);
    assertNull(login.error);
  }

  /** A photo whose bytes the stand-in scores as live (SHA-256 starting below 0x80) or not. */
  private PureLiveAbstractMedia photo(boolean live) throws Exception {
    // Tries "picture 0", "picture 1", … until the first SHA-256 byte has the wanted sign; a signed
    // byte >= 0 means below 0x80. About half of the inputs match, so few tries are needed. Equal
    // arguments give the same file, rewritten on each call.
    for (int i = 0; ; i++) {
      byte[] bytes = ("picture " + i).getBytes(StandardCharsets.UTF_8);
      if ((MessageDigest.getInstance("SHA-256").digest(bytes)[0] >= 0) == live) {
        File file = new File(app.getFilesDir(), "photo" + i + ".jpg");
        Files.write(file.toPath(), bytes);
        return new PureLiveAbstractMedia.PureLiveDocumentPhoto(PureLiveMediaTag.PhotoSelfie, file.getPath());
      }
    }
  }

  private Analyses run(AnalysisRequest request) {
    Analyses listener = new Analyses();
    request.run(listener);
    await(() -> listener.done, 30_000);
    assertTrue("analysis request finished", listener.done);
    return listener;
  }

  @Test
  public void initReportsTheLicenceErrorAndKeepsTheScreenShut() throws Exception {
    // Seconds since the epoch plus 86 400, so the licence expires one day from now.
    long future = System.currentTimeMillis() / 1000 + 86_400;
    File file = licence("{\"expires\":" + future + ",\"features\":{\"liveness\":true},\"app_ids\":[\"com.privatia\"]}");
    Result<LicensePayload> result = init(Collections.singletonList(new LicenseSource.LicenseFilePath(file.getPath())));

    // The payload passes its own checks; the native licence check refuses it.
    assertTrue(result.done);
    assertEquals("License error. Cannot parse license at " + file.getPath() + ", invalid format", result.error.getMessage());
    // After the failed init, the start intent is refused with the same reason.
    LicenseException blocked = assertThrows(LicenseException.class,
        () -> PureLiveLivenessSDK.createStartIntent(Collections.singletonList(PureLiveAction.Smile)));
    assertTrue(blocked.getMessage(), blocked.getMessage().contains("invalid format"));
  }

  @Test
  public void licencePayloadRulesEachGiveTheirError() throws Exception {
    long future = System.currentTimeMillis() / 1000 + 86_400;
    // No licence sources is itself an error. The other tests still init this way and go on to log
    // in and run server analyses.
    assertEquals("App must have a license", init(Collections.emptyList()).error.getMessage());
    assertEquals("License error. License at /nowhere.license not found",
        init(Collections.singletonList(new LicenseSource.LicenseFilePath("/nowhere.license"))).error.getMessage());
    String path = licence("{\"expires\":" + future + ",\"features\":{},\"app_ids\":[\"com.other\"]}").getPath();
    assertEquals("License error. Bundle com.privatia is not in the list allowed by license (com.other)",
        init(Collections.singletonList(new LicenseSource.LicenseFilePath(path))).error.getMessage());
    // 1000 seconds after the epoch, long past, so the date rule fails.
    path = licence("{\"expires\":1000,\"features\":{},\"app_ids\":[\"com.privatia\"]}").getPath();
    assertTrue(init(Collections.singletonList(new LicenseSource.LicenseFilePath(path))).error.getMessage()
        .startsWith("License error. Current date"));
    // A payload without expires and features fails as a parse error, not as a rule error.
    path = licence("{\"app_ids\":[\"com.privatia\"]}").getPath();
    assertEquals("License error. Cannot parse license at " + path + ", invalid format",
        init(Collections.singletonList(new LicenseSource.LicenseFilePath(path))).error.getMessage());
  }

  @Test
  public void connectionLogsInStoresEncryptedAndIsRestoredAtTheNextStart() {
    // The server answers these AB flags: two single attempts, four common attempts, best shot
    // sent.
    api.abFlags = "{\"attempts_count\":{\"single\":2,\"common\":4},\"send_best_shot\":true}";
    init(Collections.emptyList());
    login();
    assertTrue(PureLiveLivenessSDK.isLoggedIn());
    assertTrue(api.requests.contains("POST api/authorize/auth"));

    // AB flags: fetched once the connection stands, applied to the config and kept for the next start.
    await(() -> PreferencesHelper.INSTANCE.getAbFlags() != null, 5_000);
    assertTrue(PureLiveLivenessSDK.getConfig().getSendBestShot());
    assertEquals(Integer.valueOf(2), PureLiveLivenessSDK.getConfig().getAttemptSettings().getSingleCount());
    assertEquals(Integer.valueOf(4), PureLiveLivenessSDK.getConfig().getAttemptSettings().getCommonCount());
    assertEquals(Boolean.TRUE, PreferencesHelper.INSTANCE.getAbFlags().getSendBestShot());

    SharedPreferences stored = app.getSharedPreferences("OZ_AUTH", 0);
    String connection = stored.getString("api_connection", "");
    // The stored connection is Base64. ISO-8859-1 maps each decoded byte to one char, so the
    // search works on arbitrary bytes; the host must not appear in plain text.
    assertFalse(new String(Base64.decode(connection, Base64.DEFAULT), StandardCharsets.ISO_8859_1).contains("127.0.0.1"));

    // The next start: a new service reads the stored connection back.
    PureLiveService next = new PureLiveService(PureLiveLivenessSDK.getConfig(), PureLiveLivenessSDK.coroutineScope,
        com.calnevia.live.network.api.ApiFactory.INSTANCE, com.calnevia.live.system.DeviceInfo.INSTANCE,
        com.calnevia.live.core.NativeLibWrapper.INSTANCE);
    next.internalInit$privatia(app);
    await(next::isLoggedIn$privatia, 5_000);
    assertTrue(next.isLoggedIn$privatia());
    assertEquals(api.baseUrl(), next.getApiConnection().getBaseUrl());
  }

  @Test
  public void wrongCredentialsKeepThePreviousConnectionAndLogoutClearsIt() {
    init(Collections.emptyList());
    login();
    Result<String> wrong = new Result<>();
    PureLiveLivenessSDK.setApiConnection(PureLiveConnection.fromCredentials(api.baseUrl(), "ana@example.com", "guess"), wrong);
    await(() -> wrong.done, 10_000);
    // A rejected login reports the 401 and leaves the earlier connection logged in.
    assertTrue(wrong.error.getMessage(), wrong.error.getMessage().contains("401"));
    assertTrue(PureLiveLivenessSDK.isLoggedIn());

    Result<String> logout = new Result<>();
    // A null connection logs out, succeeds and removes the stored connection.
    PureLiveLivenessSDK.setApiConnection(null, logout);
    await(() -> logout.done, 5_000);
    assertEquals("", logout.value);
    assertFalse(PureLiveLivenessSDK.isLoggedIn());
    assertNull(app.getSharedPreferences("OZ_AUTH", 0).getString("api_connection", null));
  }

  @Test
  public void journalReachesTheObserverAndIsUploadedWithItsTime() {
    List<String> observed = new CopyOnWriteArrayList<>();
    // The observer receives each entry the logger keeps.
    PureLiveLivenessSDK.getConfig().setLogging(new PureLiveLogging(false, false, observed::add));
    init(Collections.emptyList());
    login();
    long before = System.currentTimeMillis();
    PureLiveLogger.INSTANCE.logError("camera lost", null);
    // With the level at INFO, as tearDown resets it, this entry is not passed on.
    PureLiveLivenessSDK.log("Test", "below the level");
    // Observed entries start with the level name and a newline.
    assertTrue(observed.stream().anyMatch(e -> e.startsWith("Error\n") && e.contains("camera lost")));
    assertFalse(observed.stream().anyMatch(e -> e.contains("below the level")));

    // The sender thread uploads stored entries every 30 s; NTP gives no offset here.
    await(() -> api.records.stream().anyMatch(r -> r.toString().contains("camera lost")), 45_000);
    JsonObject record = api.records.stream().filter(r -> r.toString().contains("camera lost")).findFirst().get();
    assertEquals("error", record.get("event").getAsString());
    long time = record.get("timemark").getAsLong();
    // timemark is in milliseconds between the log call and now, so no clock offset was added.
    assertTrue(time >= before && time <= System.currentTimeMillis());
  }

  @Test
  public void logLevelFromTheAbFlagsDecidesWhatTheJournalKeeps() {
    List<String> observed = new CopyOnWriteArrayList<>();
    PureLiveLivenessSDK.getConfig().setLogging(new PureLiveLogging(false, false, observed::add));
    api.abFlags = "{\"log_level\":\"debug\"}";
    init(Collections.emptyList());
    login();
    await(() -> PreferencesHelper.INSTANCE.getAbFlags() != null, 5_000);
    // The debug level from the AB flags now lets this entry through.
    PureLiveLivenessSDK.log("Test", "now kept");
    assertTrue(observed.stream().anyMatch(e -> e.contains("now kept")));
    api.abFlags = "{\"log_level\":\"nonsense\"}";
    PureLiveLivenessSDK.getService().updateABFlags$privatia();
    await(() -> PreferencesHelper.INSTANCE.getAbFlags().getLogLevel().equals("nonsense"), 5_000);
    // Cleared after the level change, so only entries logged under the unrecognised level are
    // checked.
    observed.clear();
    PureLiveLogger.INSTANCE.logJournal(com.calnevia.live.logging.JournalEntry.Event.SESSION_INIT,
        new com.calnevia.live.logging.JournalEntry.Context(), null);
    // An unrecognised level still filters: the session entry does not reach the observer.
    assertFalse(observed.stream().anyMatch(e -> e.startsWith("SDK initialized")));
  }

  @Test
  public void analysisRequestUploadsStartsAndPollsUntilTheServerDecides() throws Exception {
    init(Collections.emptyList());
    login();
    PureLiveAbstractMedia live = photo(true);
    File file = new File(((PureLiveAbstractMedia.PureLiveDocumentPhoto) live).getPhotoPath());
    Analyses done = run(new AnalysisRequest.Builder()
        .uploadMedia(live)
        .addAnalysis(new Analysis(Analysis.Type.QUALITY, Analysis.Mode.SERVER_BASED, Collections.singletonList(live)))
        .build());

    assertNull(done.error);
    assertNotNull(done.value.getFolderId());
    AnalysisResult result = done.value.getAnalysisResults().get(0);
    assertEquals(Resolution.SUCCESS, result.getResolution());
    // A photo scored live succeeds with a confidence of at most 0.5.
    assertTrue(result.getConfidenceScore() <= 0.5f);
    assertEquals(Resolution.SUCCESS, result.getResultMedia().get(0).getResolution());
    String folder = "api/folders/" + done.value.getFolderId();
    assertTrue(api.requests.toString(), api.requests.containsAll(List.of("POST api/folders", "POST " + folder + "/media",
        "POST " + folder + "/analyses", "GET " + folder + "/analyses")));
    // The photo is named by both uploadMedia and the analysis, yet it is uploaded only once.
    assertEquals(1, Collections.frequency(api.requests, "POST " + folder + "/media"));
    // After the request finishes, its media files are gone.
    assertFalse("the request's media are deleted", file.exists());
  }

  @Test
  public void analysisRequestReusesTheFolderAndReportsFailedAnalyses() throws Exception {
    init(Collections.emptyList());
    login();
    Analyses first = run(new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.QUALITY, Analysis.Mode.SERVER_BASED, Collections.singletonList(photo(false))))
        .build());
    assertEquals(Resolution.DECLINED, first.value.getResolution());
    // Counted after the first run; reusing its folder must add no further folder creation.
    int folders = Collections.frequency(api.requests, "POST api/folders");

    // Biometry of a single media is refused by the server: a failed analysis, not a failed request.
    Analyses second = run(new AnalysisRequest.Builder()
        .setFolderId(first.value.getFolderId())
        .addAnalysis(new Analysis(Analysis.Type.BIOMETRY, Analysis.Mode.SERVER_BASED, Collections.singletonList(photo(true))))
        .build());
    assertEquals(first.value.getFolderId(), second.value.getFolderId());
    assertEquals(folders, Collections.frequency(api.requests, "POST api/folders"));
    // Found by type, since the results may hold more than the biometry entry.
    AnalysisResult failed = second.value.getAnalysisResults().stream()
        .filter(r -> r.getType() == Analysis.Type.BIOMETRY).findFirst().get();
    assertEquals(Resolution.FAILED, failed.getResolution());
    assertEquals("Biometry needs two media at least", failed.getError().getMessage());
  }

  @Test
  public void onDeviceAnalysisStaysBehindTheLicenceAndNeedsNoServer() throws Exception {
    init(Collections.emptyList());
    Analyses done = run(new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.LIVENESS, Analysis.Mode.ON_DEVICE, Collections.singletonList(photo(true))))
        .build());
    // An on-device analysis needs no login and makes no request. Behind the licence it ends as a
    // failed result, while the request itself succeeds without a folder.
    assertNull(done.error);
    assertNull(done.value.getFolderId());
    AnalysisResult result = done.value.getAnalysisResults().get(0);
    assertEquals(Resolution.FAILED, result.getResolution());
    assertTrue(result.getError().getMessage(), result.getError().getMessage().startsWith("License is not initialized"));
    assertTrue(api.requests.isEmpty());
  }

  @Test
  public void hybridAnalysisThatFailsOnDeviceIsOffloadedToTheServer() throws Exception {
    init(Collections.emptyList());
    login();
    Analyses done = run(new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.LIVENESS, Analysis.Mode.HYBRID, Collections.singletonList(photo(true))))
        .build());
    assertNull(done.error);
    assertNotNull(done.value.getFolderId());
    // The on-device part stays behind the licence; its media go to the server as a hybrid analysis.
    AnalysisResult server = done.value.getAnalysisResults().stream()
        .filter(r -> r.getAnalysisId() != null).findFirst().get();
    assertEquals(Analysis.Mode.HYBRID, server.getMode());
    assertEquals(Resolution.SUCCESS, server.getResolution());
    assertEquals("the failed on-device part is replaced", Resolution.SUCCESS, done.value.getResolution());
    assertTrue(api.requests.contains("POST api/folders/" + done.value.getFolderId() + "/analyses"));
  }

  @Test
  public void mistakesTheCodeChecks() throws Exception {
    init(Collections.emptyList());
    // A request without analyses or media, and an analysis without media.
    assertThrows(NoAnalysisException.class, () -> new AnalysisRequest.Builder().build());
    assertThrows(NoMediaInAnalysisException.class, () -> new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.QUALITY, Analysis.Mode.SERVER_BASED, Collections.emptyList())));

    // Media to upload without a connection.
    Analyses noLogin = run(new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.QUALITY, Analysis.Mode.SERVER_BASED, Collections.singletonList(photo(true))))
        .build());
    // Without a login there is no token, so uploading fails before any request.
    assertTrue(noLogin.error.getMessage(), noLogin.error.getMessage().startsWith("Token is null"));

    // No API connection within the service's wait.
    Result<List<com.calnevia.live.network.model.Media>> media = new Result<>();
    // With no API connection, the call fails with ApiNotInitializedException once the service's
    // wait ends; 10 s covers that wait.
    PureLiveLivenessSDK.getService().getFolderMedia("f", media);
    await(() -> media.done, 10_000);
    assertTrue(media.error instanceof com.calnevia.live.exceptions.ApiNotInitializedException);

    // A server that does not answer.
    Result<String> token = new Result<>();
    // Port 1 on loopback normally has no listener. The request's error then carries the
    // ConnectException as its cause.
    PureLiveLivenessSDK.setApiConnection(PureLiveConnection.fromServiceToken("http://127.0.0.1:1/", "t"), token);
    await(() -> token.done, 5_000);
    Analyses unreachable = run(new AnalysisRequest.Builder()
        .addAnalysis(new Analysis(Analysis.Type.QUALITY, Analysis.Mode.SERVER_BASED, Collections.singletonList(photo(true))))
        .build());
    assertTrue(unreachable.error.getCause() instanceof java.net.ConnectException);
  }

  /**
   * Only confidence, width, horizontal centre and yaw vary; vertical centre and brightness stay at
   * 0.5.
   */
  private static Map<String, AnalysisOutput> face(float confidence, float width, float centerX, float yaw) {
    Map<String, AnalysisOutput> output = new HashMap<>();
    output.put("confidence", new AnalysisOutput.FloatOutput(confidence));
    output.put("face_width", new AnalysisOutput.FloatOutput(width));
    output.put("center_x", new AnalysisOutput.FloatOutput(centerX));
    output.put("center_y", new AnalysisOutput.FloatOutput(0.5f));
    output.put("brightness", new AnalysisOutput.FloatOutput(0.5f));
    output.put("yaw", new AnalysisOutput.FloatOutput(yaw));
    return output;
  }

  @Test
  public void podiumRulesFromTheBundledArchiveDecideEachStage() {
    init(Collections.emptyList());
    PodiumRulesInspector inspector = new PodiumRulesInspector(app, PureLiveLivenessSDK.getConfig(), PureLiveAction.HeadLeft);
    Map<Object, Float> none = Collections.emptyMap();
    PodiumRulesInspector.StageType start = PodiumRulesInspector.StageType.START;
    try {
      // Confidence 0.1 counts as no face. The empty map of earlier values goes in through a raw
      // cast to fit the parameter type.
      Pair<PodiumCallback, Rule> noFace = inspector.inspectRulesForStage$privatia(start, face(0.1f, 0.5f, 0.5f, 0f), (Map) none);
      assertEquals(PodiumCallback.DELETE_IF_NO_FACE, noFace.getFirst());
      // A face width of 0.2 is too far, shown with the too-far hint.
      Pair<PodiumCallback, Rule> far = inspector.inspectRulesForStage$privatia(start, face(0.9f, 0.2f, 0.5f, 0f), (Map) none);
      assertEquals(PodiumCallback.MESSAGE, far.getFirst());
      assertEquals(Integer.valueOf(R.string.action_hint_too_far), far.getSecond().getMessageResId());
      // |centre - 0.5| above 0.2 through the constants of the rules file.
      Pair<PodiumCallback, Rule> aside = inspector.inspectRulesForStage$privatia(start, face(0.9f, 0.5f, 0.8f, 0f), (Map) none);
      assertEquals("not_central_x", aside.getSecond().getMessage_key());
      assertEquals(PodiumCallback.START_CAPTURE,
          inspector.inspectRulesForStage$privatia(start, face(0.9f, 0.5f, 0.55f, 0f), (Map) none).getFirst());

      PodiumRulesInspector.StageType gesture = PodiumRulesInspector.StageType.GESTURE;
      // For HeadLeft, the sign of yaw decides: -0.2 succeeds, +0.2 does nothing.
      assertEquals(PodiumCallback.GESTURE_SUCCESS,
          inspector.inspectRulesForStage$privatia(gesture, face(0.9f, 0.5f, 0.5f, -0.2f), (Map) none).getFirst());
      assertEquals(PodiumCallback.NOTHING_TO_DO,
          inspector.inspectRulesForStage$privatia(gesture, face(0.9f, 0.5f, 0.5f, 0.2f), (Map) none).getFirst());
    } finally {
      // Cancelled in finally, so the inspector is released even when an assertion fails.
      inspector.cancel();
    }
  }
}
