/*
 * Supplies an SSLSocketFactory whose trust decisions are delegated to the platform's standard
 * X.509 trust manager. The constructor builds a TrustManagerFactory with the default algorithm
 * over a given key store and keeps its first X509TrustManager. The check and issuer methods simply
 * forward to that manager. getSslSocketFactory lazily builds a TLS context around such a manager
 * with a null key store and caches the result in a static field. If building fails, it falls back
 * to the JVM default factory.
 */
package com.qiyukf.basesdk.net.http.util.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {

    /**
     * Cached factory shared by all callers. It stays null until the first getSslSocketFactory
     * call.
     */
    private static SSLSocketFactory sslSocketFactory;
    private X509TrustManager standardTrustManager = null;

    public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
        // Passing a null keystore to init makes the factory use the default trust store, which is
        // how buildSocketFactory calls this constructor.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);
        TrustManager[] trustManagers = factory.getTrustManagers();
        // Only the first X509TrustManager is kept; any later ones are ignored.
        for (TrustManager manager : trustManagers) {
            if (manager instanceof X509TrustManager) {
                standardTrustManager = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here keeps the forwarding methods from ever calling a null delegate.
        if (standardTrustManager == null) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return standardTrustManager.getAcceptedIssuers();
    }

    private static SSLSocketFactory buildSocketFactory() {
        try {
            final SSLContext ctx = SSLContext.getInstance("TLS");
            X509TrustManager tm = new EasyX509TrustManager(null);
            // Null key managers and a null SecureRandom select the context's defaults, so no
            // client certificate is offered.
            ctx.init(null, new TrustManager[]{tm}, null);
            return ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            sslSocketFactory = EasyX509TrustManager.buildSocketFactory();
            // A null build result is replaced by the default factory and cached. Later calls
            // therefore return the default and never retry building.
            if (sslSocketFactory == null) {
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
        }
        return sslSocketFactory;
    }
}
