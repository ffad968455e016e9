package me.galnolix.vidvlivenesssdk.services.network;

import java.security.cert.Certificate;

/**
 * The certificate that https connections to the liveness server are pinned to. None ships in this
 * tree, so PinningHostnameVerifier accepts no https host; plain http (a local server) is not pinned.
 */
public final class CertificateStore {
    /**
     * Static, so every client that LivenessClient builds shares the same certificate.
     */
    public static Certificate pinnedCertificate;

    private CertificateStore() {
    }
}
