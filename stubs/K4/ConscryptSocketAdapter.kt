// Stand-in: OkHttp 4's okhttp3.internal.platform.android.ConscryptSocketAdapter as a
// K4.SocketAdapter (the served one implements OkHttp's SocketAdapter), made by K4.ConscryptSocketAdapterFactory. Called members
// only: the four of K4.SocketAdapter, on the real Conscrypt API.
package K4

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

internal class ConscryptSocketAdapter : SocketAdapter {
	override fun matchesSocket(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

	// No TLS extensions if the socket class is custom.
	override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
		if (matchesSocket(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

	override fun isSupported() = ConscryptPlatform.isSupported

	override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		if (matchesSocket(sslSocket)) {
			Conscrypt.setUseSessionTickets(sslSocket, true)
			// Names pass through Protocol.get here, which throws IOException on an unknown name;
			// OkHttp's adapter takes Protocol values.
			Conscrypt.setApplicationProtocols(sslSocket,
				Platform.alpnProtocolNames(protocols.map { Protocol.get(it) }).toTypedArray())
		}
	}
}
