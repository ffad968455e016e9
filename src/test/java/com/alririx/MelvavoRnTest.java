package com.alririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.facebook.react.bridge.PendingCall;
import com.facebook.react.bridge.WritableNativeMap;
import com.melvavo.session.MelvaVoManager;
import com.melvavo.totp.model.StTotp;
import com.melvavo.totp.model.StTotpConfig;
import com.privatia.TestApp;

import identifier.DeviceIdentifierSingleton;
import totp.HmacTotpGenerator;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.robolectric.Shadows.shadowOf;

/** The soft token (MelvavoRn) from the app's start, through the React host. */
@RunWith(RobolectricTestRunner.class)
public class MelvavoRnTest {

  @Before
  public void freshProcess() {
    // The SDK keeps process-wide singletons; each test is a new app process.
    MelvaVoManager.Companion.setInstance(null);
    DeviceIdentifierSingleton.Companion.setInstance(null);
  }

  private static Object call(String expression) {
    PendingCall c = TestApp.call(expression);
    // Every call must settle synchronously. A pending call fails with its description.
    assertTrue(c.describe(), c.isSettled());
    return c.value();
  }

  private static String code(Object rejection) {
    // Only valid for rejected calls; a resolved value throws ClassCastException.
    return ((PendingCall.Rejection) rejection).code;
  }

  private static WritableNativeMap map(Object value) {
    return (WritableNativeMap) value;
  }

  /** Starts the app and registers user with PIN 2468, plain channel, device-made id. */
  private static void registered(String user) {
    TestApp.start();
    assertEquals(true, call("MelvavoRn.initialize()"));
    // The first three arguments match StTotpConfig(30, 6, "HmacSHA1", false), which the totp test
    // recomputes against.
    call("MelvavoRn.updateConfig(30, 6, \"HmacSHA1\", false, false, 180)");
    assertEquals(true, call("MelvavoRn.createSession(\"" + user + "\")"));
    // The totp test confirms that the second argument is the low-risk secret and the third the
    // high-risk secret.
    assertEquals(true, call("MelvavoRn.storeDeviceRegistration(\"reg-" + user
        + "\", \"12345678901234567890\", \"high-risk-secret\", \"" + user + "\", \"2468\", 3)"));
  }

  @Test
  public void setupAndSession() {
    TestApp.start();
    assertEquals(true, call("MelvavoRn.initialize()"));
    call("MelvavoRn.updateConfig(90, 8, \"HmacSHA512\", false, false, 60)");
    assertEquals(false, call("MelvavoRn.isUserSessionActive()"));
    assertEquals(true, call("MelvavoRn.createSession(\"ann\")"));
    assertEquals(true, call("MelvavoRn.isUserSessionActive()"));
    assertEquals(true, call("MelvavoRn.storeDeviceRegistration(\"r\", \"secret-key\", \"hr\", \"ann\", \"1357\", 3)"));
    HmacTotpGenerator generator = new HmacTotpGenerator(new StTotpConfig(90, 8, "HmacSHA512", false));
    String before = generator.generate("secret-key").getTotp();
    WritableNativeMap totp = map(call("MelvavoRn.generateTotp()"));
    String after = generator.generate("secret-key").getTotp(); // differs only across a window's end
    // The code may match either side of the call, since a window can end between them.
    assertTrue(totp.getString("totp"), totp.getString("totp").equals(before) || totp.getString("totp").equals(after));
    // For a 90-second period, timeRemaining lies in (0, 90].
    assertTrue(totp.getDouble("timeRemaining") > 0 && totp.getDouble("timeRemaining") <= 90);
    assertEquals(true, call("MelvavoRn.clearSession()"));
    assertEquals(false, call("MelvavoRn.isUserSessionActive()"));
  }

  @Test
  public void registrationAndDeviceIdentity() {
    registered("bob");
    assertEquals("reg-bob", call("MelvavoRn.getRegistrationId()"));
    assertEquals(true, call("MelvavoRn.isDeviceRegistered()"));
    WritableNativeMap health = map(call("MelvavoRn.deviceHealthCheck(\"reg-bob\")"));
    for (String k : new String[]{"validRegistrationInfo", "validPinStorage", "validTotpStorage", "validHighRiskTotpStorage"}) {
      assertTrue(k, health.getBoolean(k));
    }
    // A different registration id fails only the registration part of the check.
    assertFalse(map(call("MelvavoRn.deviceHealthCheck(\"other\")")).getBoolean("validRegistrationInfo"));
    String id = (String) call("MelvavoRn.getOrCreateDeviceId()");
    assertEquals(id, call("MelvavoRn.getOrCreateDeviceId()"));
    assertEquals(true, call("MelvavoRn.isDeviceMatched(\"" + id + "\")"));
    assertEquals(false, call("MelvavoRn.isDeviceMatched(\"not-this-device\")"));
    assertEquals("ANDROID", map(call("MelvavoRn.deviceInfo()")).getString("devicePlatform"));
    call("MelvavoRn.registerForDeviceIdFromHostApp(\"host-device-7\")");
    // With the fifth argument true, getOrCreateDeviceId returns the id the host supplied.
    call("MelvavoRn.updateConfig(30, 6, \"HmacSHA1\", false, true, 180)");
    assertEquals("host-device-7", call("MelvavoRn.getOrCreateDeviceId()"));
    assertEquals(true, call("MelvavoRn.deRegisterDevice()"));
    assertEquals(false, call("MelvavoRn.isDeviceRegistered()"));
  }

  @Test
  public void pin() {
    registered("cat");
    assertEquals(true, call("MelvavoRn.verifyMelvaVoPin(\"2468\")"));
    // A wrong PIN rejects with the string "1200". getOfflineRegistrationIdWithPin instead resolves
    // to the number 1200.
    assertEquals("1200", code(call("MelvavoRn.verifyMelvaVoPin(\"0000\")")));
    // 1400 is the retry-counting check's success code.
    assertEquals(1400.0, map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"2468\")")).getDouble("resultCode"), 0);
    assertEquals(true, call("MelvavoRn.verifyOfflineMelvaVoPin(\"2468\")"));
    assertEquals(true, call("MelvavoRn.createSession(\"cat\")"));
    assertEquals(true, call("MelvavoRn.changeMelvaVoPin(\"2468\", \"1357\")"));
    assertEquals(true, call("MelvavoRn.verifyMelvaVoPin(\"1357\")"));
    // The current PIN fails the history rule until removeStPin, after which it passes.
    assertFalse(map(call("MelvavoRn.validateMelvavoPinPolicy(\"1357\")")).getBoolean("validPreviousPinHistory"));
    call("MelvavoRn.removeStPin(\"1357\")");
    assertTrue(map(call("MelvavoRn.validateMelvavoPinPolicy(\"1357\")")).getBoolean("validPreviousPinHistory"));
    assertEquals("reg-cat", call("MelvavoRn.getOfflineRegistrationIdWithPin(\"1357\")"));
    assertEquals(1200, call("MelvavoRn.getOfflineRegistrationIdWithPin(\"2468\")"));
    assertEquals(true, call("MelvavoRn.createSession(\"cat\")"));
    // Once LOCKED, even the right PIN answers 1402.
    assertEquals(true, call("MelvavoRn.updateStPinStatus(\"LOCKED\")"));
    assertEquals(1402.0, map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"1357\")")).getDouble("resultCode"), 0);
  }

  @Test
  public void totp() {
    registered("dan");
    WritableNativeMap low = map(call("MelvavoRn.generateTotp()"));
    // The low-risk code must equal an independent generator's output over the registered secret
    // with the configured settings.
    assertEquals(low.getString("totp"), new HmacTotpGenerator(new StTotpConfig(30, 6, "HmacSHA1", false))
        .generate("12345678901234567890").getTotp());
    assertEquals(low.getString("totp"), map(call("MelvavoRn.generateOfflineTotp()")).getString("totp"));
    assertEquals(true, call("MelvavoRn.createSession(\"dan\")"));
    String high = map(call("MelvavoRn.generateHighRiskTotp(\"2468\")")).getString("totp");
    assertEquals(new HmacTotpGenerator(new StTotpConfig(30, 6, "HmacSHA1", false)).generate("high-risk-secret").getTotp(), high);
    // A wrong PIN rejects with "1200", online and offline alike.
    assertEquals("1200", code(call("MelvavoRn.generateHighRiskTotp(\"9999\")")));
    assertEquals(high, map(call("MelvavoRn.generateOfflineHighRiskTotp(\"2468\")")).getString("totp"));
    assertEquals("1200", code(call("MelvavoRn.generateOfflineHighRiskTotp(\"9999\")")));
    assertEquals(true, call("MelvavoRn.createSession(\"dan\")"));
    assertEquals(high, map(call("MelvavoRn.totpFromSecret(\"high-risk-secret\")")).getString("totp"));
  }

  /** Biometrics the device reports: hardware ready with the given number of enrolled fingerprints. */
  private static void enrolled(int fingerprints) {
    // Going from one to two enrolled fingerprints is the change that
    // biometricChangeInvalidatesTheKey relies on.
    Context ctx = RuntimeEnvironment.getApplication();
    ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    ((ShadowFingerprintManager) Shadow.extract(ctx.getSystemService(FingerprintManager.class)))
        .setDefaultFingerprints(fingerprints);
  }

  /** Calls a method that shows the biometric prompt; the user then passes it. */
  private static Object afterPrompt(String expression) {
    PendingCall c = TestApp.react().call(expression);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // The call stays pending while the prompt shows. It settles only after the prompt succeeds and
    // the looper runs.
    assertFalse(c.describe(), c.isSettled());
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(c.describe(), c.isSettled());
    return c.value();
  }

  @Test
  public void biometrics() {
    registered("eve");
    enrolled(1);
    assertEquals(true, call("MelvavoRn.isBiometricSupported()"));
    assertEquals(true, call("MelvavoRn.isBiometricEnrolled()"));
    assertEquals(false, call("MelvavoRn.isBiometricEnabled()"));
    // Codes as asserted here: 1200 wrong PIN, 1305 enabled, 1307 disabled, 1311 unchanged.
    assertEquals(1200, call("MelvavoRn.enableBiometrics(\"0000\")"));
    assertEquals(1305, call("MelvavoRn.enableBiometrics(\"2468\")"));
    assertEquals(true, call("MelvavoRn.isBiometricEnabled()"));
    assertEquals(true, call("MelvavoRn.isBiometricEnabledForOfflineUser()"));
    assertEquals(true, call("MelvavoRn.createSession(\"eve\")"));
    assertEquals(1311, call("MelvavoRn.isBiometricChanged()"));
    assertEquals(1311, call("MelvavoRn.isBiometricChangedForOfflineUser()"));
    assertEquals("reg-eve", call("MelvavoRn.getOfflineRegistrationId()"));
    assertEquals(true, call("MelvavoRn.createSession(\"eve\")"));
    assertEquals("2468", afterPrompt("MelvavoRn.getMelvaVoPin()"));
    assertEquals("2468", afterPrompt("MelvavoRn.getMelvaVoPinForOfflineUser()"));
    assertEquals(true, call("MelvavoRn.createSession(\"eve\")"));
    assertEquals(1307, call("MelvavoRn.disableBiometrics()"));
    assertEquals(false, call("MelvavoRn.isBiometricEnabled()"));
  }

  @Test
  public void biometricChangeInvalidatesTheKey() {
    registered("fay");
    enrolled(1);
    assertEquals(1305, call("MelvavoRn.enableBiometrics(\"2468\")"));
    enrolled(2);
    // Enrolling another fingerprint counts as a change, so 1310 comes from the checks and from
    // getMelvaVoPin.
    assertEquals(1310, call("MelvavoRn.isBiometricChanged()"));
    assertEquals(1310, call("MelvavoRn.getMelvaVoPin()"));
    assertEquals(1310, call("MelvavoRn.isBiometricChangedForOfflineUser()"));
  }

  @Test
  public void secureChannel() throws Exception {
    TestApp.start();
    assertEquals(true, call("MelvavoRn.initialize()"));
    byte[] publicKey = Base64.decode((String) call("MelvavoRn.createSecureCommunicationSession()"), Base64.NO_WRAP);
    // The server's side: a fresh AES key, sent encrypted for the client's RSA key.
    byte[] serverKey = new byte[32];
    new java.security.SecureRandom().nextBytes(serverKey);
    String serverKeyText = Base64.encodeToString(serverKey, Base64.NO_WRAP);
    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
    // The RSA payload is the key's Base64 text, not its raw bytes. That same text is the JWT's
    // HMAC secret.
    call("MelvavoRn.setSymmetricKey(\"" + Base64.encodeToString(
        rsa.doFinal(serverKeyText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\")");

    byte[] sealed = Base64.decode((String) call("MelvavoRn.encryptData(\"account 42\")"), Base64.NO_WRAP);
    Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
    // The sealed layout is a 12-byte IV followed by the ciphertext with a 128-bit GCM tag.
    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(serverKey, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
    assertEquals("account 42", new String(aes.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8));

    DecodedJWT jwt = JWT.require(Algorithm.HMAC256(serverKeyText)).withIssuer("com.st").build()
        .verify((String) call("MelvavoRn.generateOneTimeJWTToken(\"ref-1\", \"ref-2\")"));
    assertEquals("ref-2", jwt.getClaim("referenceId2").asString());
    // The token lives 180 s, checked to within 1 s.
    assertEquals(180_000, jwt.getExpiresAt().getTime() - jwt.getIssuedAt().getTime(), 1000);
  }

  @Test
  public void wrongPinTriesLockTheRegistration() {
    registered("gus");
    // Re-registered with 2 tries: wrong PINs leave 1, then 0. After that even the right PIN
    // answers 1402.
    call("MelvavoRn.storeDeviceRegistration(\"reg-gus\", \"k\", \"hr\", \"gus\", \"2468\", 2)");
    WritableNativeMap first = map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"1111\")"));
    assertEquals(1401.0, first.getDouble("resultCode"), 0);
    assertEquals(1, first.getInt("retryCount"));
    assertEquals(0, map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"1111\")")).getInt("retryCount"));
    assertEquals(1402.0, map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"2468\")")).getDouble("resultCode"), 0);
    assertEquals(true, call("MelvavoRn.updateStPinStatus(\"UNLOCKED\")"));
    WritableNativeMap unlocked = map(call("MelvavoRn.validateMelvaVoPinWithRetries(\"2468\")"));
    assertEquals(1400.0, unlocked.getDouble("resultCode"), 0);
    // After unlocking, the count reads 3 and the right PIN succeeds.
    assertEquals(3, unlocked.getInt("retryCount"));
  }

  @Test
  public void changeNeedsTheCurrentPin() {
    registered("hal");
    // A wrong current PIN leaves the old PIN in force, and the new one stays unused in history.
    assertEquals(false, call("MelvavoRn.changeMelvaVoPin(\"0000\", \"1357\")"));
    assertEquals(true, call("MelvavoRn.verifyMelvaVoPin(\"2468\")"));
    assertEquals("1200", code(call("MelvavoRn.verifyMelvaVoPin(\"1357\")")));
    assertTrue(map(call("MelvavoRn.validateMelvavoPinPolicy(\"1357\")")).getBoolean("validPreviousPinHistory"));
  }

  @Test
  public void pinPolicy() {
    registered("ivy");
    WritableNativeMap ok = map(call("MelvavoRn.validateMelvavoPinPolicy(\"1357\")"));
    // 1357 passes every rule, while 2468, the current PIN, fails the history rule.
    assertTrue(ok.getBoolean("validSequentialRepetition") && ok.getBoolean("validRepeatedDigits")
        && ok.getBoolean("validPreviousPinHistory"));
    assertFalse(map(call("MelvavoRn.validateMelvavoPinPolicy(\"2468\")")).getBoolean("validPreviousPinHistory"));
    // Runs such as 123 in 5123 and 9876 fail the sequence rule. 7177 fails the repeated-digit
    // rule, while 7171 passes it.
    assertFalse(map(call("MelvavoRn.validateMelvavoPinPolicy(\"5123\")")).getBoolean("validSequentialRepetition"));
    assertFalse(map(call("MelvavoRn.validateMelvavoPinPolicy(\"9876\")")).getBoolean("validSequentialRepetition"));
    assertFalse(map(call("MelvavoRn.validateMelvavoPinPolicy(\"7177\")")).getBoolean("validRepeatedDigits"));
    assertTrue(map(call("MelvavoRn.validateMelvavoPinPolicy(\"7171\")")).getBoolean("validRepeatedDigits"));
  }
}
