/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than from the
 * key store passed to super.
 */
package com.lanveno.vservice.channel;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
  /**
   * Initialized just after super returns and before the constructor body runs. getInstance may
   * throw NoSuchAlgorithmException, which is why the constructor declares it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
    super(truststore);

    // Use the platform's default trust managers
    sslContext.init(null, null, null);
  }

  @Override
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    // Layers TLS over a socket that is already connected. On a name mismatch verify throws, so the
    // socket is never returned.
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // As in the superclass, the host name is checked against the server's certificate.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public final Socket createSocket() throws IOException {
    // Returns an unconnected TLS socket for the connection manager to connect.
    return sslContext.getSocketFactory().createSocket();
  }
}
