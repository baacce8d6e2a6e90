/*
 * Supplies TLS sockets to the Apache HTTP client, either freshly connected or layered over an
 * existing socket. Both paths take sockets from one SSLContext, created lazily on first use, whose
 * only trust manager is a CustomTrustManager over the platform's default trust store. After
 * connecting, each path runs the handshake and checks the host name with the default HTTPS
 * verifier, closing the socket and throwing on a mismatch.
 */
package com.welritia.indianrummy.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory
        implements SocketFactory, LayeredSocketFactory {

    private SSLContext sslContext = null;

    public TlsSocketFactory() {
    }

    private static SSLContext createSslContext()
            throws IOException {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Passes no key managers, so no client certificate is offered; the null random source
            // makes the context use its default.
            sslcontext.init(null, new TrustManager[]{new CustomTrustManager(null)}, null);
            return sslcontext;
        } catch (Exception exception) {
            // Any setup failure, including one from the trust manager constructor, is rethrown as
            // an IOException carrying only the message.
            throw new IOException(exception.getMessage());
        }
    }

    private SSLContext getSslContext()
            throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslSocket;
        // A passed-in socket must already be an SSLSocket, such as one from createSocket(), or the
        // cast throws.
        if (socket == null) {
            sslSocket = (SSLSocket) createSocket();
        } else {
            sslSocket = (SSLSocket) socket;
        }
        // Binding happens only when a local address or a positive port is given, and a negative
        // port becomes 0 so the system picks one. Example: an address with port -1 binds that
        // address on a system-chosen port, while a null address with port -1 skips binding.
        if (localAddress != null || localPort > 0) {
            if (localPort < 0) {
                localPort = 0;
            }
            InetSocketAddress localSocketAddress = new InetSocketAddress(localAddress, localPort);
            sslSocket.bind(localSocketAddress);
        }
        // Both timeouts come from the client parameters; in java.net, a timeout of 0 means wait
        // without limit.
        sslSocket.connect(remoteAddress, connectionTimeout);
        sslSocket.setSoTimeout(soTimeout);
        verifyHostname(sslSocket, host);
        return sslSocket;
    }

    private static void verifyHostname(SSLSocket sslSocket, String host)
            throws IOException {
        // startHandshake runs the handshake here, so handshake errors surface at this point and
        // the session passed to the verifier holds the peer certificates.
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
        }
    }

    @Override
    public Socket createSocket()
            throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean equals(Object obj) {
        // All instances compare equal, and hashCode returns the same value for each, keeping the
        // two consistent.
        return obj != null && obj.getClass().equals(TlsSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) {
        // Returns true for any socket passed in, without inspecting it.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHostname(sslSocket, host);
        return sslSocket;
    }
}
