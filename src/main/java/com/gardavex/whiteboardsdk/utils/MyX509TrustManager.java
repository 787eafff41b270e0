/*
 * Checks server certificates for type 1 connections in HttpDnsInterceptUtils. A chain must first
 * have every certificate inside its validity period, then pass the platform's default X509 trust
 * manager. Client certificates get no checks, and accepted issuers come from the platform manager.
 */
package com.gardavex.whiteboardsdk.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String oauthType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String oauthType)
            throws CertificateException {
        try {
            // An expired or not-yet-valid certificate, or a null array, becomes a
            // CertificateException before the chain reaches the platform check.
            for (X509Certificate cert : certs) {
                cert.checkValidity();
            }
        } catch (Exception ce) {
            throw new CertificateException("Certificate not valid or trusted.");
        }
        platformTrustManager().checkServerTrusted(certs, oauthType);
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // Builds a fresh factory on each call. A null KeyStore makes it load the system
            // default trust store, and the first X509TrustManager found is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available.");
    }
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            // An empty array stands in when the platform manager cannot be built.
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
}
