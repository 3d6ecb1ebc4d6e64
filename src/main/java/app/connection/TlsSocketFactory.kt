/*
 * Wraps the socket factory of a given SSLContext so that every socket it creates has its enabled
 * TLS protocols restricted before being returned, whichever createSocket overload is used. Cipher
 * suite queries pass straight through to the wrapped factory.
 */
package app.connection

import android.os.Build

import java.net.InetAddress
import java.net.Socket

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class TlsSocketFactory(
    context: SSLContext,
) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory = context.socketFactory

    override fun createSocket(
        socket: Socket,
        host: String,
        port: Int,
        autoClose: Boolean,
    ): Socket = enableModernProtocols(delegate.createSocket(socket, host, port, autoClose))

    override fun createSocket(
        host: String,
        port: Int,
    ): Socket = enableModernProtocols(delegate.createSocket(host, port))

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int,
    ): Socket = enableModernProtocols(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(
        host: InetAddress,
        port: Int,
    ): Socket = enableModernProtocols(delegate.createSocket(host, port))

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int,
    ): Socket = enableModernProtocols(delegate.createSocket(address, port, localAddress, localPort))

    override fun getDefaultCipherSuites(): Array<out String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<out String> = delegate.supportedCipherSuites

    private fun enableModernProtocols(socket: Socket): Socket {
        // Sockets that are not SSL sockets are returned unchanged.
        if (socket is SSLSocket) {
            // On API level 29 or higher the list is TLSv1.2 and TLSv1.3. Below that, takeIf yields
            // null and listOfNotNull leaves only TLSv1.2.
            socket.enabledProtocols = listOfNotNull("TLSv1.2", "TLSv1.3".takeIf { Build.VERSION.SDK_INT >= 29 }).toTypedArray()
        }
        return socket
    }
}
