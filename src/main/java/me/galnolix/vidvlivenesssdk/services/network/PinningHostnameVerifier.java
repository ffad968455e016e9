/*
 * Decides whether a TLS peer is accepted by comparing each public key in its certificate chain
 * with the key of CertificateStore.pinnedCertificate. The hostname argument is not consulted.
 */
package me.galnolix.vidvlivenesssdk.services.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

class PinningHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Accept the peer only if its chain contains the pinned certificate's public key
            for (int i = 0; i < session.getPeerCertificateChain().length; i++) {
                if (session.getPeerCertificateChain()[i].getPublicKey().equals(CertificateStore.pinnedCertificate.getPublicKey())) {
                    return true;
                }
            }
            return false;
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
