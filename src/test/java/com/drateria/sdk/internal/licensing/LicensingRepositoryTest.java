package com.drateria.sdk.internal.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateria.sdk.core.Callback;
import com.drateria.sdk.core.http.HttpException;
import com.drateria.sdk.internal.licensing.domain.persistence.LicensingStorage;
import com.drateria.sdk.internal.licensing.domain.persistence.model.BiometricLicense;
import com.drateria.sdk.internal.licensing.ws.LicensingServiceApi;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.licensing.standin.LicensingServerStandIn;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The online licensing rules against a licensing server that refuses the device. */
@RunWith(RobolectricTestRunner.class)
public class LicensingRepositoryTest {
  private LicensingServerStandIn server;
  private LicensingStorage storage;
  private LicensingRepository repository;

  @Before
  public void setUp() throws Exception {
    server = new LicensingServerStandIn(0);
    Gson gson = LicensingGsonFactory.getGson();
    storage = new LicensingStorage(new InMemoryKVStore(), gson);
    repository = new LicensingRepository(RuntimeEnvironment.getApplication(), gson, "parent1",
        new LicensingServiceApi(server.url(), new OkHttpClient(), gson), storage);
  }

  @After
  public void tearDown() {
    server.close();
  }

  /**
   * Stores a registered device: certificate, SDK licence and one 4F licence with zero counters,
   * last reported at lastReport. A lastReport of now keeps operations local; one two days old,
   * past the one day (86_400_000 ms) given here, makes the next operation report.
   */
  private void registered(long lastReport) {
    storage.putCertificate("p12");
    storage.putSdkLicense("sdk-licence");
    Map<String, BiometricLicense> licenses = new HashMap<>();
    licenses.put("4F", new BiometricLicense("4F", "4f-licence", 86_400_000L, 0, 0, 0, lastReport));
    storage.putBiometricLicenses(licenses);
  }

  /**
   * Runs loadLicenses asynchronously and returns its failure, or null on success; throws
   * TimeoutException if no callback arrives within 10 s.
   */
  private Throwable failureOfLoad() throws Exception {
    CompletableFuture<Throwable> result = new CompletableFuture<>();
    repository.loadLicenses().enqueue(new Callback<Map<String, String>>() {
      @Override
      public void onSuccess(Map<String, String> licences) {
        result.complete(null);
      }

      @Override
      public void onFailure(Throwable t) {
        result.complete(t);
      }
    });
    return result.get(10, TimeUnit.SECONDS);
  }

  @Test
  public void anUnregisteredDeviceAsksForRegistrationAndIsRefused() throws Exception {
    Throwable failure = failureOfLoad();
    assertTrue(failure instanceof LicenseException);
    // A refused registration arrives wrapped: a LicenseException whose cause is the 403
    // HttpException.
    assertEquals(403, ((HttpException) failure.getCause()).getCode());
    assertEquals("POST /api/devices/licenses", server.requests.get(0));
    assertNull(storage.getCertificate());
  }

  @Test
  public void aRefusedRefreshDropsTheLicencesButARefusedSyncCallKeepsTheCache() throws Exception {
    registered(System.currentTimeMillis());
    // This load's call (request 0) is refused too, yet the cached licences still come back under
    // the keys SDK and 4F.
    Map<String, String> cached = repository.loadLicenses().execute();
    assertEquals("sdk-licence", cached.get("SDK"));
    assertEquals("4f-licence", cached.get("4F"));

    Throwable failure = failureOfLoad();
    // A refused refresh fails with the bare HttpException, unwrapped, and drops both licences
    // while the certificate stays.
    assertEquals(403, ((HttpException) failure).getCode());
    assertTrue(server.requests.get(1).startsWith("GET /api/devices/licenses/"));
    assertNull(storage.getSdkLicense());
    assertTrue(storage.getBiometricLicenses().isEmpty());
    assertEquals("p12", storage.getCertificate());
  }

  @Test
  public void operationsAreCountedPerLicenceAndARefusedReportDropsTheLicences() throws Exception {
    registered(System.currentTimeMillis());
    // EXPORT and ENROLL_EXPORT both add to exportCount, AUTHENTICATE to matchCount; a licence type
    // that is not stored gives false. With a fresh lastReport nothing is sent.
    assertTrue(repository.reportOperation("com.drateria.sdk.EXPORT", "4F"));
    assertTrue(repository.reportOperation("com.drateria.sdk.ENROLL_EXPORT", "4F"));
    assertTrue(repository.reportOperation("com.drateria.sdk.AUTHENTICATE", "4F"));
    assertFalse(repository.reportOperation("com.drateria.sdk.EXPORT", "VFACE"));
    BiometricLicense counted = storage.getBiometricLicenses().get("4F");
    assertEquals(2, counted.exportCount);
    assertEquals(1, counted.matchCount);
    assertEquals(0, counted.enrollCount);
    assertTrue(server.requests.isEmpty());

    registered(System.currentTimeMillis() - 2 * 86_400_000L);
    repository.reportOperation("com.drateria.sdk.ENROLL", "4F");
    // The quota report goes out in the background; poll up to 10 s for the licences to be dropped.
    long deadline = System.currentTimeMillis() + 10_000;
    while (!storage.getBiometricLicenses().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20);
    // the refused quota report drops the licences
    assertTrue(server.requests.get(0).matches("PUT /api/devices/licenses/.+/quota"));
    assertTrue(storage.getBiometricLicenses().isEmpty());
    assertNull(storage.getSdkLicense());
  }
}
