package me.galnolix.vidvlivenesssdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;

/**
 * Opens a server answer's payload: Base64 of a 12-byte IV followed by AES-256-GCM ciphertext, keyed
 * by the SHA-256 of the session's decode key (the bundle key).
 */
public final class ResponseDecoder {
    private ResponseDecoder() {
    }

    public static String decode(LivenessResponse response, String key) {
        try {
            // Layout: bytes 0 to 11 are the IV, and the rest is ciphertext ending in its 16-byte
            // GCM tag (128 bits).
            byte[] sealed = Base64.decode(response.getData(), Base64.DEFAULT);
            byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            // E.g. 60 sealed bytes give 48 bytes of ciphertext and tag, which open to 32 bytes of
            // text.
            return new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new IllegalStateException("liveness answer could not be decoded", e);
        }
    }
}
