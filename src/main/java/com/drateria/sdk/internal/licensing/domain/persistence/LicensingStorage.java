/*
 * Persists licensing state as raw bytes in an IKVStore under five fixed keys: a schema version, a
 * licence id, a device certificate, the SDK licence string and a map of biometric licences.
 * Strings are written with getBytes and read back with new String, both using the platform default
 * charset; the map goes through Gson JSON and the version is a four-byte integer. Each getter
 * checks contains first, so a missing key yields null, an empty map or the default version.
 */
package com.drateria.sdk.internal.licensing.domain.persistence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateria.sdk.internal.licensing.domain.persistence.model.BiometricLicense;
import com.drateria.sdk.model.data.persistence.IKVStore;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public class LicensingStorage {

    /**
     * Returned by getVersion when nothing is stored, so an absent version reads the same as a
     * stored 1.
     */
    private static final int VERSION = 1;

    private static final String KEY_BIOMETRIC_LICENSES = "key_biometric_licenses";
    private static final String KEY_DEVICE_CERTIFICATE = "key_device_certificate";

    private static final String KEY_SDK_LICENSE = "key_sdk_license";
    private static final String KEY_VERSION = "key_version";
    private static final String KEY_LICENSE_ID = "key_license_id";

    private final IKVStore mKVStore;
    private final Gson mGson;

    public LicensingStorage(IKVStore kvStore, Gson gson) {
        mKVStore = kvStore;
        mGson = gson;
    }

    public void clear() {
        // Removes all five keys in one call; every getter afterwards falls back to its missing-key
        // value.
        mKVStore.delete(
                KEY_VERSION,
                KEY_LICENSE_ID,
                KEY_DEVICE_CERTIFICATE,
                KEY_SDK_LICENSE,
                KEY_BIOMETRIC_LICENSES);
    }

    public Map<String, BiometricLicense> getBiometricLicenses() {
        if (!mKVStore.contains(KEY_BIOMETRIC_LICENSES)) {
            // The returned empty map is immutable, so callers must copy it before adding entries.
            return Collections.emptyMap();
        }
        // The TypeToken keeps the generic Map<String, BiometricLicense> type that erasure would
        // lose, letting Gson build BiometricLicense values instead of generic maps.
        return mGson.fromJson(new String(mKVStore.read(KEY_BIOMETRIC_LICENSES)),
                new TypeToken<Map<String, BiometricLicense>>() {}.getType());
    }

    public String getCertificate() {
        if (!mKVStore.contains(KEY_DEVICE_CERTIFICATE)) {
            return null;
        }
        return new String(mKVStore.read(KEY_DEVICE_CERTIFICATE));
    }

    @Nullable
    public String getLicenseId() {
        if (!mKVStore.contains(KEY_LICENSE_ID)) {
            return null;
        }
        return new String(mKVStore.read(KEY_LICENSE_ID));
    }

    public String getSdkLicense() {
        if (!mKVStore.contains(KEY_SDK_LICENSE)) {
            return null;
        }
        return new String(mKVStore.read(KEY_SDK_LICENSE));
    }

    public int getVersion() {
        if (!mKVStore.contains(KEY_VERSION)) {
            return VERSION;
        }
        // Reads the first four bytes in big-endian order, the ByteBuffer default; fewer than four
        // stored bytes makes getInt throw BufferUnderflowException.
        return ByteBuffer.wrap(mKVStore.read(KEY_VERSION)).getInt();
    }

    public void putBiometricLicenses(Map<String, BiometricLicense> biometricLicenses) {
        mKVStore.update(KEY_BIOMETRIC_LICENSES, mGson.toJson(biometricLicenses).getBytes());
    }

    /**
     * A null certificate throws NullPointerException at getBytes; removeCertificate is the way to
     * clear the stored value.
     */
    public void putCertificate(String certificate) {
        mKVStore.update(KEY_DEVICE_CERTIFICATE, certificate.getBytes());
    }

    public void putSdkLicense(@NonNull String sdkLicenseJws) {
        mKVStore.update(KEY_SDK_LICENSE, sdkLicenseJws.getBytes());
    }

    public void putVersion(int version) {
        // Integer.SIZE / Byte.SIZE is 32 / 8 = 4 bytes, written big-endian, so version 1 is stored
        // as 00 00 00 01.
        mKVStore.update(KEY_VERSION, ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(version).array());
    }

    public void removeBiometricLicenses() {
        mKVStore.delete(KEY_BIOMETRIC_LICENSES);
    }

    public void removeCertificate() {
        mKVStore.delete(KEY_DEVICE_CERTIFICATE);
    }

    public void removeSdkLicense() {
        mKVStore.delete(KEY_SDK_LICENSE);
    }

    /**
     * A null id deletes the key, so getLicenseId then returns null.
     */
    public void setLicenseId(String licenseId) {
        if (licenseId == null) {
            mKVStore.delete(KEY_LICENSE_ID);
        } else {
            mKVStore.update(KEY_LICENSE_ID, licenseId.getBytes());
        }
    }
}
