package com.drateria.sdk.util;

import android.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The device's client certificate: a PKCS#10 request for a new RSA key, and the PKCS#12 bundle
 * of that key with the certificate the licensing server issued for it.
 */
public final class VeridiumCSRUtil {
    private VeridiumCSRUtil() {
    }

    /** {PEM request with subject UID=id, OU=unit, O=organization; Base64 PKCS#8 private key}. */
    public static String[] generateCSR(String id, String unit, String organization) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            // The values go into the name string unescaped, so they must not contain commas, plus
            // or equals signs.
            X500Name subject = new X500Name("UID=" + id + ",OU=" + unit + ",O=" + organization);
            PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(subject, pair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()));
            StringWriter pem = new StringWriter();
            try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
                writer.writeObject(csr);
            }
            // The private key leaves as unwrapped Base64 PKCS#8, the form generateP12 decodes.
            return new String[]{pem.toString(), Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)};
        } catch (Exception e) {
            // Every failure becomes an unchecked exception, so callers see no checked error.
            throw new IllegalStateException("Could not create the certificate request", e);
        }
    }

    public static String generateP12(String privateKey, String certificatePem, String password)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        PrivateKey key;
        try {
            // Decodes the Base64 from generateCSR. A malformed key spec is rethrown as
            // KeyStoreException.
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
        } catch (InvalidKeySpecException e) {
            throw new KeyStoreException(e);
        }
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificatePem.getBytes()));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty PKCS#12 store before the entry goes in.
        keyStore.load(null, null);
        // The entry alias is "client", and one password protects both the key and the whole file.
        keyStore.setKeyEntry("client", key, password.toCharArray(), new Certificate[]{certificate});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyStore.store(out, password.toCharArray());
        // Returns the whole file as unwrapped Base64.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
