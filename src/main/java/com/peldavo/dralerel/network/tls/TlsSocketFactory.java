/*
 * Wraps another SSLSocketFactory and hands out the sockets it would create, but every createSocket
 * overload first passes its socket through applyTlsProtocols, which narrows the protocols enabled
 * on SSL sockets. Cipher-suite queries go straight to the delegate, unchanged. Apart from the
 * delegate the wrapper keeps no state, so one instance can serve many connections.
 */
package com.peldavo.dralerel.network.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    final SSLSocketFactory delegate;
    /**
     * Holds one entry, so SSL sockets from this factory negotiate only TLSv1.2, and a peer that
     * offers no TLSv1.2 fails the handshake.
     */
    private static final String[] TLS_PROTOCOLS = { "TLSv1.2" };

    public TlsSocketFactory(SSLSocketFactory factory) {
        this.delegate = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // returned socket also closes s.
        return applyTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return applyTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return applyTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    // Restricts SSL sockets to the protocols in TLS_PROTOCOLS
    private Socket applyTlsProtocols(Socket socket) {
        // Plain sockets from the delegate come back untouched.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }
}
