/*
 * Accepts a TLS session when any certificate in the peer chain has the same public key as
 * PinnedCertificate.certificate. It returns false otherwise, and also when the peer is unverified.
 */
package me.galnolix.vidvocrsdk.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

class PinnedHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String string, SSLSession sslSession) {
        try {
            for (int i = 0; i < sslSession.getPeerCertificateChain().length; i++) {
                if (sslSession.getPeerCertificateChain()[i].getPublicKey().equals(PinnedCertificate.certificate.getPublicKey())) {
                    return true;
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
