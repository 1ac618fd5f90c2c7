/*
 * Wraps the platform's default X509 trust manager, built from a key store read from the given
 * stream, and forwards every certificate check and the accepted-issuer list to it. The constructor
 * does all the work once: it loads the store, closes the stream, initialises the factory and keeps
 * the first X509 manager the factory offers. After that the instance holds no other state.
 */
package com.fenrorex.asmack.manager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given key store (the platform's default type: BKS on Android).
 */
public class MyX509TrustManager implements X509TrustManager {
    private final X509TrustManager mTrustManager;

    public MyX509TrustManager(InputStream keystore, String password)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            // A null password loads the store without checking its integrity.
            keyStore.load(keystore, password == null ? null : password.toCharArray());
        } finally {
            // The stream is closed even when loading fails, so the caller must not reuse it after
            // construction.
            keystore.close();
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        // Takes the first X509TrustManager the factory returns and ignores any later ones.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        // This case is reported as NoSuchAlgorithmException, one of the constructor's declared
        // exceptions, so callers need no extra catch.
        if (found == null) {
            throw new NoSuchAlgorithmException("no X509TrustManager for the key store");
        }
        mTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Each check passes on whatever the wrapped manager throws: CertificateException means
        // rejected, and a normal return means accepted.
        mTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mTrustManager.getAcceptedIssuers();
    }
}
