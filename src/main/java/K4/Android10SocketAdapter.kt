/*
 * Reads and writes TLS settings through the platform SSLSockets API for sockets that API accepts.
 * Before the handshake, configureTlsExtensions turns on session tickets and sets the ALPN protocol
 * names. After the handshake, getSelectedProtocol reads back what was negotiated. matchesSocket
 * decides which sockets this adapter handles.
 */
package K4

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

// socket adapter backed by the platform SSLSockets API (Android 10 and later)
internal class Android10SocketAdapter : SocketAdapter {
	override fun matchesSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

	/**
	 * takeIf turns an empty protocol into null, so callers only check for null.
	 */
	override fun getSelectedProtocol(sslSocket: SSLSocket) = sslSocket.applicationProtocol.takeIf {
		it == null || it.isNotEmpty() // an empty protocol means none was negotiated
	}

	/**
	 * Both checks must pass; SSLSockets exists only from API 29.
	 */
	override fun isSupported() = Platform.isAndroid && Build.VERSION.SDK_INT >= 29

	override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		try {
			SSLSockets.setUseSessionTickets(sslSocket, true)

			// The parameters are read, changed and written back through the setter so that the
			// socket applies the new application protocols.
			val parameters = sslSocket.sslParameters
			// Each name is parsed by Protocol.get and then turned back into ALPN names by
			// Platform.alpnProtocolNames.
			parameters.applicationProtocols = Platform.alpnProtocolNames(protocols.map { Protocol.get(it) }).toTypedArray()
			sslSocket.sslParameters = parameters
		}
		catch (e: IllegalArgumentException) {
			// Rethrown with the original exception kept as its cause.
			throw IOException("Android internal error", e)
		}
	}
}
