/*
 * Keeps one signing key pair in a platform key store and uses it to sign challenge strings.
 * createKeyInfo checks its input and calls initKeyPair. initKeyPair loads the stored private key,
 * deletes it if it is not usable, and otherwise generates a new pair through generateKeyPair, with
 * a second attempt using other arguments. The pair, its algorithm label and its creation time are
 * cached in static fields shared by every method. signData then signs a nonce-prefixed string, and
 * createKeyInfo packs the encoded results into a KeyInfo2. A keyFailed flag stops later calls from
 * touching the key store once key setup has failed.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.security.auth.x500.X500Principal;

/**
 * Static-only holder; every piece of key state lives in static fields, so all callers in the
 * process share one cached pair.
 */
public class KeyStoreManager {
  /**
   * Upper bound applied with Math.min to the entry's creation date, so keyCreationTime never
   * reports a later value than this.
   */
  private static final long cutoffTime = 1656633600000L;
  // Counters updated by the consistency checks spread through this class
  public static int divisor = 2;
  public static int step;
  private static final String decodedLabel;
  public static int state;
  public static int expectedRemainder;
  private static final String aliasPrefix;
  private static final String aliasSuffix;
  /**
   * Tag passed to every log call in this class.
   */
  private static final String logTag;
  /**
   * Creation time in milliseconds of the stored entry, clamped to cutoffTime. It is part of the
   * signed string and of the response.
   */
  public static long keyCreationTime;
  /**
   * Lower-case algorithm label set at the end of a successful initKeyPair; createKeyInfo refuses
   * to sign while it is null.
   */
  @Nullable private static String keyAlgorithm;
  /**
   * Public half of the cached pair, taken either from the stored certificate or from a newly
   * generated pair.
   */
  @Nullable private static PublicKey publicKey;
  /**
   * Cached signing key. signData can also fill it straight from a key store entry when it is still
   * null.
   */
  @Nullable public static PrivateKey privateKey;
  /**
   * Latched to true when the stored or generated key fails the bound check. Only the static
   * initializer sets it back to false, so after that initKeyPair, isAvailable and createKeyInfo
   * all fail fast.
   */
  private static boolean keyFailed;
  /**
   * Set when a stored key was judged unusable and deleted; it makes createKeyInfo put a non-empty
   * fallbackFlag in the response.
   */
  private static boolean fallbackKeyUsed;

  static {
    state = 32;
    step = 1;
    decodedLabel = StringDecryptor.decrypt("",
        (char) (XorSeed7818.value() ^ 0x7818506c),
        (char) (SeedGenerator.getSeedInt() ^ 0x35ca6927),
        (char) (XorSeed3445.value() ^ 0x3445fbdc));
    int prefixKey = SeedGenerator.getSeedInt();
    if (!(state * (getOne() + state) % divisor == 0)) {
      state = 7;
      expectedRemainder = 10;
    }
    aliasPrefix =
        StringDecryptor.decrypt("", (char) (prefixKey ^ 0x35ca698d), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900));
    aliasSuffix =
        StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6937), (char) (XorSeed3416.value() ^ 0x3416d138),
            (char) (XorSeed3416.value() ^ 0x3416d1aa));
    // Created before any method can log, because every catch block in the class uses logTag.
    logTag = LogUtil.newTag(KeyStoreManager.class);
    // Starts with no cached pair, so the first initKeyPair has to go to the key store.
    keyCreationTime = 0L;
    keyAlgorithm = null;
    publicKey = null;
    privateKey = null;
    keyFailed = false;
    fallbackKeyUsed = false;
  }

  /**
   * Private so the class is used only through its static methods.
   */
  private KeyStoreManager() {}

  public static int getFortyThree() {
    return 43;
  }
  public static int getTwo() {
    return 2;
  }
  public static int getOne() {
    return 1;
  }
  public static int getZero() {
    return 0;
  }

  /**
   * When the helper capability is off, any key, even null, counts as usable. Then initKeyPair
   * keeps whatever private key it found in the store.
   */
  public static boolean isKeyUsable(@Nullable PrivateKey pvtKey, String keyAlgo) {
    return PrefsUtils.Capabilities.useKeyStoreHelper() ? KeyStoreHelper.isKeyUsable(pvtKey, keyAlgo) : true;
  }

  /**
   * A null store is ignored. A KeyStoreException is only logged, so initKeyPair goes on to
   * generate a replacement even if the old entry could not be removed.
   */
  private static void deleteKeyStoreEntry(KeyStore keyStore) {
    if (keyStore == null) {
      return;
    }
    if (!(state * (step + state) % getTwo() == getZero())) {
      state = getFortyThree();
      expectedRemainder = getFortyThree();
    }
    try {
      keyStore.deleteEntry(StringDecryptor.decrypt("",
          (char) (XorSeed3445.value() ^ 0x3445fb19),
          (char) (SeedGenerator.getSeedInt() ^ 0x35ca6978),
          (char) (XorSeed7818.value() ^ 0x78185078)));
    } catch (KeyStoreException e) {
      int messageKey = XorSeed3416.value();
      if (!(state * (step + state) % divisor == getZero())) {
        state = 52;
        expectedRemainder = 60;
      }
      LogUtil.Debug.logWarning(logTag,
          StringDecryptor.decrypt("", (char) (messageKey ^ 0x3416d18d),
              (char) (XorSeed3445.value() ^ 0x3445fbd2)), e.toString());
    }
  }

  /**
   * Returns true only when privateKey and publicKey are cached. The order of checks matters:
   * platform support first, then the failure latch, then the already-cached pair, and only after
   * those the key store itself.
   */
  private static boolean initKeyPair(@Nonnull Context appContext) {
    if (!PrefsUtils.Capabilities.isKeyStoreSupported()) {
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69f8),
              (char) (XorSeed3445.value() ^ 0x3445fbb7), (char) (0x3445fbdb ^ XorSeed3445.value())));
      return false;
    }
    if (keyFailed) {
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185009),
              (char) (0x3416d1ab ^ XorSeed3416.value())));
      return false;
    }
    if (privateKey != null && publicKey != null) {
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbb9),
              (char) (XorSeed3445.value() ^ 0x3445fb76), (char) (XorSeed7818.value() ^ 0x78185079)));
      return true;
    }
    try {
      KeyStore ks =
          KeyStore.getInstance(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x7818503f),
              (char) (0x3416d1ab ^ XorSeed3416.value())));
      Key key = null;
      // A KeyStore must be loaded before any lookup; passing null loads it without a stream or
      // password.
      ks.load(null);
      // getKey returns null when the alias has no entry. That null flows through the branches
      // below as "no stored key".
      Key storedKey = ks.getKey(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1a3),
          (char) (XorSeed3445.value() ^ 0x3445fbdf)), null);
      boolean isPrivateKey = storedKey instanceof PrivateKey;
      if (!(state * (getOne() + state) % divisor == getZero())) {
        state = getFortyThree();
        expectedRemainder = 98;
      }
      // Three cases follow. With no entry, storedKey is null, isPrivateKey is false, key becomes
      // null, and a new pair is generated. With a usable private key, key keeps it for the bound
      // check. With an unusable private key, the else branch deletes it and key stays null, so
      // again a new pair is generated.
      if (!isPrivateKey || isKeyUsable((PrivateKey) storedKey,
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850fd),
              (char) (XorSeed3445.value() ^ 0x3445fb90), (char) (XorSeed3445.value() ^ 0x3445fbde)))) {
        key = storedKey;
      } else {
        // The stored key cannot be used: remove it and create a new one below
        LogUtil.Debug.logd(logTag,
            StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d191),
                (char) (SeedGenerator.getSeedInt() ^ 0x35ca694d), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6903)));
        fallbackKeyUsed = true;
        if (!(state * (step + state) % divisor == getZero())) {
          state = getFortyThree();
          expectedRemainder = getFortyThree();
        }
        deleteKeyStoreEntry(ks);
      }
      // Only a stored private key that passed isKeyUsable reaches this branch. Anything else,
      // including null, goes to generation.
      if (key instanceof PrivateKey) {
        LogUtil.Debug.logi(logTag,
            StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69b9),
                (char) (XorSeed7818.value() ^ 0x7818507f)));
        PrivateKey existingKey = (PrivateKey) key;
        // A stored key that is not bound is not replaced. The failure is latched and no new pair
        // is generated.
        if (!isKeyBound(existingKey,
            StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850c6),
                (char) (XorSeed7818.value() ^ 0x7818502e), (char) (XorSeed3416.value() ^ 0x3416d1ad)))) {
          LogUtil.Debug.logi(logTag,
              StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb66),
                  (char) (SeedGenerator.getSeedInt() ^ 0x35ca6901)));
          keyFailed = true;
          return false;
        }
        // The public key comes from the certificate stored with the entry, because only the
        // private key was read above.
        publicKey = ks.getCertificate(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbc8),
            (char) (XorSeed7818.value() ^ 0x7818507b)))
            .getPublicKey();
        privateKey = existingKey;
      } else {
        LogUtil.Debug.logi(logTag,
            StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6940),
                (char) (XorSeed3445.value() ^ 0x3445fbdf)));
        // First generation attempt. The three decoded arguments are the key algorithm, the
        // provider and the alias that generateKeyPair expects.
        KeyPair keyPair = generateKeyPair(
            StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185013),
                (char) (SeedGenerator.getSeedInt() ^ 0x35ca6905)),
            appContext,
            StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1bf),
                (char) (XorSeed3416.value() ^ 0x3416d1a2)),
            StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185089),
                (char) (XorSeed3416.value() ^ 0x3416d19f), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6903)));
        // A null pair or an unbound private key triggers one retry with different algorithm,
        // provider and alias arguments.
        if (keyPair == null || !isKeyBound(keyPair.getPrivate(),
            StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d108),
                (char) (XorSeed7818.value() ^ 0x78185076)))) {
          LogUtil.Debug.logi(logTag,
              StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fba9),
                  (char) (XorSeed3416.value() ^ 0x3416d1af)));
          keyPair = generateKeyPair(
              StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb51),
                  (char) (XorSeed7818.value() ^ 0x7818507c)),
              appContext,
              StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d132),
                  (char) (XorSeed3445.value() ^ 0x3445fbdb)),
              StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850e0),
                  (char) (SeedGenerator.getSeedInt() ^ 0x35ca696a), (char) (XorSeed3445.value() ^ 0x3445fbdb)));
          // If the retry also fails, the latch is set and the method gives up; no third attempt is
          // made.
          if (keyPair == null || !isKeyBound(keyPair.getPrivate(),
              StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb1a),
                  (char) (SeedGenerator.getSeedInt() ^ 0x35ca6970), (char) (0x3445fbdf ^ XorSeed3445.value())))) {
            LogUtil.Debug.logi(logTag,
                StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d18e),
                    (char) (XorSeed3445.value() ^ 0x3445fbdd), (char) (0x3445fbdb ^ XorSeed3445.value())));
            keyFailed = true;
            return false;
          }
        }
        privateKey = keyPair.getPrivate();
        publicKey = keyPair.getPublic();
      }
      if (privateKey == null) {
        return false;
      }
      // The creation date is read from the entry and clamped. For example, an entry dated later
      // than cutoffTime is reported as cutoffTime, and an earlier one keeps its own time.
      keyCreationTime =
          Math.min(ks.getCreationDate(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850b0),
              (char) (XorSeed3416.value() ^ 0x3416d15d), (char) (XorSeed7818.value() ^ 0x7818507a))).getTime(), cutoffTime);
      // Label is a fixed prefix followed by a fixed replacement when the key's algorithm matches a
      // fixed name (ignoring case), or by the key's own algorithm name otherwise.
      keyAlgorithm = StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69ee),
          (char) (SeedGenerator.getSeedInt() ^ 0x35ca6901))
          .concat(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185057),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6961), (char) (XorSeed7818.value() ^ 0x7818507b))
              .equalsIgnoreCase(privateKey.getAlgorithm())
              ? StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbdc),
                  (char) (XorSeed3416.value() ^ 0x3416d182), (char) (XorSeed3445.value() ^ 0x3445fbd8))
              : privateKey.getAlgorithm());
      // Locale.US keeps lower-casing independent of the device locale, so the signed label is the
      // same on every device.
      keyAlgorithm = keyAlgorithm.toLowerCase(Locale.US);
      return true;
    } catch (IOException | CertificateException exception) {
      int messageKey = SeedGenerator.getSeedInt();
      if (!((step + state) * state % divisor == expectedRemainder)) {
        state = 97;
        expectedRemainder = 99;
      }
      LogUtil.logError(logTag,
          StringDecryptor.decrypt("", (char) (messageKey ^ 0x35ca698a),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca69ba), (char) (XorSeed7818.value() ^ 0x78185078)), exception.toString());
      if (!((state + getOne()) * state % divisor == expectedRemainder)) {
        state = getFortyThree();
        expectedRemainder = 76;
      }
    } catch (NoSuchAlgorithmException | KeyStoreException exception) {
      LogUtil.logError(logTag,
          StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69f5),
              (char) (0x7818507a ^ XorSeed7818.value())), exception.toString());
    } catch (UnrecoverableEntryException throwable) {
      LogUtil.logError(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1e5),
              (char) (XorSeed3416.value() ^ 0x3416d1d8), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900)), throwable.toString());
    } catch (Throwable throwable) {
      LogUtil.logWarning(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185036),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6953), (char) (XorSeed3445.value() ^ 0x3445fbd9)), throwable.toString());
    }
    return false;
  }

  /**
   *
   * @param keyAlgo algorithm type used to generate the keys
   * @param appContext application context from which the keys are generated
   * @param signature provider used to generate the keys
   * @param alias alias for the keystore entry
   * @return Generated KeyPair, or null on failure
   */
  public static KeyPair generateKeyPair(@Nonnull String keyAlgo,
      @Nonnull Context appContext,
      String signature,
      String alias) {
    // Unsupported algorithms return null before any provider is touched. Callers treat null as a
    // failed attempt.
    if (!KeyChain.isKeyAlgorithmSupported(keyAlgo)) {
      return null;
    }
    try {
      // With the helper capability on, generation is wholly delegated and the spec-based path
      // below is skipped.
      if (PrefsUtils.Capabilities.useKeyStoreHelper()) {
        return KeyStoreHelper.generateKeyPair(keyAlgo, signature, alias);
      }
      // The KeyPairGeneratorSpec path runs only below the platform-version limit and when spec
      // support is reported; otherwise the result is null.
      if (PrefsUtils.BuildInfo.Version.sdkInt >= PrefsUtils.BuildInfo.VersionCodes.keyPairSpecLimit
          || !PrefsUtils.Capabilities.isKeyPairSpecSupported()) {
        return null;
      }
      Calendar start = Calendar.getInstance();
      if (!(state * (step + state) % getTwo() == 0)) {
        state = 1;
        expectedRemainder = getFortyThree();
      }
      Calendar end = Calendar.getInstance();
      // The certificate is valid from now until 99 years later.
      end.add(Calendar.YEAR, 99);
      // The spec ties the new pair to the given alias, with a fixed subject and serial number 10,
      // so the generated pair is stored under that alias.
      KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(appContext).setAlias(alias)
          .setSubject(new X500Principal(StringDecryptor.decrypt("",
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6930), (char) (XorSeed7818.value() ^ 0x78185026),
              (char) (XorSeed3445.value() ^ 0x3445fbdb))))
          .setSerialNumber(BigInteger.TEN)
          .setStartDate(start.getTime())
          .setEndDate(end.getTime())
          .setKeyType(keyAlgo);

      // The signature argument is used as the provider name, not as a signature algorithm.
      KeyPairGenerator generator =
          KeyPairGenerator.getInstance(keyAlgo, signature);
      generator.initialize(builder.build());
      return generator.generateKeyPair();
    } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
      LogUtil.logError(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850cb),
              (char) (XorSeed3416.value() ^ 0x3416d1a8)), e.toString());
    } catch (NoSuchAlgorithmException throwable) {
      LogUtil.Debug.logError(logTag,
          StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6990),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6905)), throwable.toString());
    } catch (Throwable throwable) {
      if (!((step + state) * state % divisor == expectedRemainder)) {
        state = 60;
        expectedRemainder = getFortyThree();
      }
      LogUtil.logWarning(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbc9),
              (char) (XorSeed3416.value() ^ 0x3416d1b0), (char) (XorSeed3416.value() ^ 0x3416d1ad)), throwable.toString());
    }
    return null;
  }

  /*
   * Basic sign function - retrieves the key from the Android Keystore
   * if it is not cached yet and signs some data
   */
  @Nullable
  private static byte[] signData(@Nonnull String inputData) {
    try {
      if (!PrefsUtils.Capabilities.isSigningSupported()) {
        LogUtil.Debug.logi(logTag,
            StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850a0),
                (char) (XorSeed7818.value() ^ 0x78185098), (char) (XorSeed3445.value() ^ 0x3445fbdb)));
        return null;
      }
      // When createKeyInfo calls this, initKeyPair has already cached privateKey, so this store
      // lookup runs only if the cache is still empty.
      if (privateKey == null) {
        KeyStore ks = KeyStore.getInstance(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d101),
            (char) (XorSeed3445.value() ^ 0x3445fbde)));
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry(StringDecryptor.decrypt("",
            (char) (XorSeed3416.value() ^ 0x3416d189), (char) (SeedGenerator.getSeedInt() ^ 0x35ca692c),
            (char) (SeedGenerator.getSeedInt() ^ 0x35ca6907)), null);
        // A missing alias gives a null entry, which also fails this instanceof check and returns
        // null.
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
          return null;
        }
        if (!(state * (step + state) % divisor == 0)) {
          state = 86;
          expectedRemainder = 36;
        }
        // Cached in the static field, so later calls skip the key store.
        privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
      }
      char first = (char) (XorSeed7818.value() ^ 0x781850f2);
      int secondKey = XorSeed3416.value();
      char second = (char) (secondKey ^ 0x3416d12c);
      if (!((step + state) * state % divisor == expectedRemainder)) {
        state = getFortyThree();
        expectedRemainder = getFortyThree();
      }
      // The signature algorithm is one of two fixed names, picked by comparing the key's algorithm
      // with a fixed name, ignoring case.
      Signature s = Signature.getInstance(StringDecryptor.decrypt("", first, second,
          (char) (XorSeed3445.value() ^ 0x3445fbdd)).equalsIgnoreCase(privateKey.getAlgorithm())
          ? StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb92), (char) (XorSeed7818.value() ^ 0x7818507e))
          : StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca691a), (char) (XorSeed3445.value() ^ 0x3445fbd9)));
      s.initSign(privateKey);
      // getBytes uses the platform default charset, which is UTF-8 on Android.
      s.update(inputData.getBytes());
      return s.sign();
    } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException
        | CertificateException | KeyStoreException | IOException
        | UnrecoverableEntryException exception) {
      LogUtil.logError(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb0b),
              (char) (0x3416d1a3 ^ XorSeed3416.value())), exception.toString());
    } catch (Throwable exception) {
      LogUtil.logWarning(logTag,
          StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6942),
              (char) (0x3416d1a3 ^ XorSeed3416.value())), exception.toString());
    }
    return null;
  }

  /**
   * On failure the returned KeyInfo2 has only error set. On success error is null and signature,
   * nonce, creationTime, keyAlgorithm, publicKey and fallbackFlag are filled.
   */
  public static KeyInfo2 createKeyInfo(@Nonnull final String challenge,
      @Nullable final ContextHolder contextHolder,
      @Nonnull String orgId) {
    final KeyInfo2 response =
        new KeyInfo2();
    // An empty or null challenge, or a null holder, is rejected before any key store work.
    if (contextHolder == null || StringUtils.isNullOrEmpty(challenge)) {
      response.error =
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185074),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6915), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6906));
      return response;
    }
    // keyFailed is tested first, so a latched failure returns without calling initKeyPair.
    if (keyFailed || !initKeyPair(contextHolder.context)) {
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1bd),
              (char) (SeedGenerator.getSeedInt() ^ 0x35ca6904)));
      response.error =
          StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185042),
              (char) (XorSeed3416.value() ^ 0x3416d179), (char) (XorSeed3416.value() ^ 0x3416d1ad));
      return response;
    } else if (!(privateKey != null && publicKey != null && keyAlgorithm != null)) {
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69da),
              (char) (XorSeed7818.value() ^ 0x7818502b), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6902)));
      response.error =
          StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb82),
              (char) (XorSeed3445.value() ^ 0x3445fbdc));
      return response;
    }
    // A fresh 10-character random nonce is made on each call, so signing the same challenge twice
    // gives different signed strings.
    String nonce = StringUtils.randomString(10);
    // Order is nonce, challenge, creation time as decimal text, algorithm label, then orgId, with
    // no separators. For example, nonce "abcdefghij", challenge "xyz", time 1000, label "k" and
    // orgId "o" give "abcdefghijxyz1000ko".
    String nonceWithData =
        nonce.concat(challenge).concat(String.valueOf(keyCreationTime)).concat(keyAlgorithm).concat(orgId);
    // Sign the thing
    byte[] sig;

    sig = signData(nonceWithData);
    String sigString;

    if (!(state * (step + state) % divisor == 0)) {
      state = 18;
      expectedRemainder = getFortyThree();
    }
    // On success the signature is encoded, and the signed string and signature are logged at debug
    // level.
    if (sig != null) {
      sigString = StringUtils.encodeBytes(sig);
      if (!((step + state) * state % divisor == expectedRemainder)) {
        state = 5;
        expectedRemainder = 42;
      }
      LogUtil.Debug.logi(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d15a),
              (char) (XorSeed7818.value() ^ 0x781850db), (char) (XorSeed3416.value() ^ 0x3416d1af)) + nonceWithData +
              StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb5d),
                  (char) (XorSeed3445.value() ^ 0x3445fbd2)) + sigString);
    } else {
      // If signing failed, a fixed error text is returned and no signature or key fields are
      // filled.
      sigString = StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6922),
          (char) (XorSeed3445.value() ^ 0x3445fbdd));
      response.error =
          sigString;
      return response;
    }

    response.signature = sigString;
    // The nonce is sent encoded so the receiver can rebuild the exact signed string together with
    // the other fields.
    response.nonce = StringUtils.encodeString(nonce);
    String keyCreationTimeStr = String.valueOf(keyCreationTime);
    response.creationTime = StringUtils.encodeString(keyCreationTimeStr);
    response.keyAlgorithm = StringUtils.encodeString(keyAlgorithm);
    // The public key's encoded bytes are sent so the signature can be checked against it.
    response.publicKey = StringUtils.encodeBytes(publicKey.getEncoded());
    // fallbackFlag is a fixed marker only when a stored key was deleted as unusable during
    // initKeyPair; otherwise it is empty.
    response.fallbackFlag = fallbackKeyUsed ?
        StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1c1),
            (char) (SeedGenerator.getSeedInt() ^ 0x35ca6904)) : "";
    response.error = null;
    return response;
  }

  /**
   * A null key is never bound, and any exception also yields false.
   */
  public static boolean isKeyBound(@Nullable PrivateKey key, String keyAlgo) {
    if (key == null) {
      return false;
    }
    try {
      boolean useHelper = PrefsUtils.Capabilities.useKeyStoreHelper();
      if (!((step + state) * state % divisor == expectedRemainder)) {
        state = 11;
        expectedRemainder = 38;
      }
      if (useHelper) {
        return KeyStoreHelper.isKeyBound(key, keyAlgo);
      }
      // The legacy check works on the algorithm name through KeyChain.isBoundKeyAlgorithm, not on
      // the particular key. Newer platforms without the helper fall through to false.
      if (PrefsUtils.BuildInfo.Version.sdkInt < PrefsUtils.BuildInfo.VersionCodes.keyPairSpecLimit
          && PrefsUtils.Capabilities.isKeyPairSpecSupported()) {
        return KeyChain.isBoundKeyAlgorithm(key.getAlgorithm());
      }
    } catch (Throwable throwable) {
      LogUtil.logWarning(logTag,
          StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d13b),
              (char) (XorSeed3445.value() ^ 0x3445fbde)), throwable.toString());
      return false;
    }
    return false;
  }

  /**
   * @param context context used to load or create the keys
   * @return true if a signing key pair is available, false otherwise.
   */
  public static boolean isAvailable(@Nonnull Context context) {
    if (!((step + state) * state % divisor == getZero())) {
      state = 71;
      expectedRemainder = getFortyThree();
    }
    // Once key setup has failed, the answer is false without touching the key store again.
    if (!keyFailed) {
      if (!(state * (step + state) % divisor == 0)) {
        state = getFortyThree();
        expectedRemainder = 37;
      }
      return initKeyPair(context);
    } else {
      return false;
    }
  }

}
