/*
 * Wraps the platform's default SSLSocketFactory for one HttpsURLConnection. When that connection
 * carries a Host request header, the TLS socket layered over an existing plain socket sends that
 * name as SNI and checks the server certificate against it instead of against the connect address.
 * Every other factory method delegates unchanged to the default factory.
 */
package com.gardavex.whiteboardsdk.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 用 IP 直连时按请求头 Host 的域名做 SNI 和证书校验
 */
public class WebviewTlsSniSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection mConnection;
    /**
     * Captured once per instance, so later changes to the default factory don't affect an existing
     * factory.
     */
    private final SSLSocketFactory mDefault = HttpsURLConnection.getDefaultSSLSocketFactory();

    public WebviewTlsSniSocketFactory(HttpsURLConnection connection) {
        mConnection = connection;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // The Host header takes priority; without it the host argument is used, which gives
        // ordinary TLS behaviour.
        String peerHost = mConnection.getRequestProperty("Host");
        if (peerHost == null) {
            peerHost = host;
        }
        SSLSocket ssl = (SSLSocket) mDefault.createSocket(plainSocket, peerHost, port, autoClose);
        SSLParameters params = ssl.getSSLParameters();
        params.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
        ssl.setSSLParameters(params);
        // The handshake runs here rather than lazily, because the hostname verifier needs the
        // session certificate; callers get a socket that is already negotiated.
        ssl.startHandshake();
        // The default verifier matches peerHost against the certificate. For example, a socket
        // dialled to an IP with Host api.example still needs a certificate for api.example. On
        // failure the TLS socket is closed before throwing.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(peerHost, ssl.getSession())) {
            ssl.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
        }
        return ssl;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDefault.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDefault.getSupportedCipherSuites();
    }

    /**
     * The plain factory methods have no existing socket to wrap and skip the Host and SNI handling
     * entirely.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDefault.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDefault.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDefault.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDefault.createSocket(address, port, localAddress, localPort);
    }
}
