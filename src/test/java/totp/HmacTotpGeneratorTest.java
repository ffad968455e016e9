package totp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;

import com.melvavo.totp.model.StTotp;
import com.melvavo.totp.model.StTotpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The TOTP engine against RFC 6238's test vectors, the device clock set to the vectors' times (a
 * plain Application, so this sandbox does not load the app's native library a second time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "totp", application = Application.class)
public class HmacTotpGeneratorTest {
  /**
   * The SHA-256 and SHA-512 keys below repeat this to 32 and 64 bytes.
   */
  private static final String SHA1_KEY = "12345678901234567890";

  private static StTotp at(long seconds, int interval, int length, String algorithm, String secret) {
    // The generator reads the device clock, so each call sets it first.
    SystemClock.setCurrentTimeMillis(seconds * 1000);
    return new HmacTotpGenerator(new StTotpConfig(interval, length, algorithm, false)).generate(secret);
  }

  @Test
  public void codesFollowIntervalLengthAndAlgorithm() {
    StTotp t = at(59, 30, 8, "HmacSHA1", SHA1_KEY);
    assertEquals("94287082", t.getTotp());
    // 59 s is counter 1, with 1 s left of its 30 s interval.
    assertEquals(1.0, t.getRemainingTime(), 0);
    assertEquals("46119246", at(59, 30, 8, "HmacSHA256", SHA1_KEY + "123456789012").getTotp());
    assertEquals("90693936", at(59, 30, 8, "HmacSHA512", SHA1_KEY + SHA1_KEY + SHA1_KEY + "1234").getTotp());
    assertEquals("287082", at(59, 30, 6, "HmacSHA1", SHA1_KEY).getTotp());
    // Same counter (37037036) with a 60 s interval at twice the time; 2 s left of its interval.
    StTotp minute = at(2222222218L, 60, 8, "HmacSHA1", SHA1_KEY);
    assertEquals("07081804", minute.getTotp());
    assertEquals(2.0, minute.getRemainingTime(), 0);
    // An algorithm the platform does not know gives null, not an exception.
    assertNull(at(59, 30, 6, "HmacUnknown", SHA1_KEY));
  }
}
