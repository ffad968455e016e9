package com.drateria.sdk.security;

import java.io.InputStream;
import java.security.KeyStore;

public final class SecurityUtils {
    private SecurityUtils() {
    }

    public static KeyStore loadPKCS12Keystore(InputStream in, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // A null stream gives an empty keystore, and a wrong password throws IOException.
        keyStore.load(in, password);
        return keyStore;
    }
}
