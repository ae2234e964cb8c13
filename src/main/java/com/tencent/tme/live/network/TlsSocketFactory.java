/*
 * Socket factory for the Apache client whose overridden createSocket methods take sockets from a
 * TLS SSLContext, not from the key store handed to the superclass. The no-argument overload opens
 * an unconnected socket. The other layers TLS over an existing socket to the given host and port,
 * and closes the underlying socket along with it when autoClose is true.
 */
package com.tencent.tme.live.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    public static final int DEFAULT_VALUE = 0;
    public SSLContext sslContext;

    public TlsSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        this.sslContext = SSLContext.getInstance("TLS");
        // Null arguments make init use the platform's default key managers, trust managers and
        // SecureRandom.
        this.sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
