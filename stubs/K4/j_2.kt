// Stand-in: OkHttp 4's okhttp3.internal.platform.android.ConscryptSocketAdapter as a K4.m_2 (the
// served one implements OkHttp's SocketAdapter, not m_2), made by K4.i. Called members only: the
// four of m_2, on the real Conscrypt API.
package K4

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

internal class j_2 : m_2 {
	override fun a(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

	// No TLS extensions if the socket class is custom.
	override fun b(sslSocket: SSLSocket): String? =
		if (a(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

	override fun c() = ConscryptPlatform.isSupported

	override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		if (a(sslSocket)) {
			Conscrypt.setUseSessionTickets(sslSocket, true)
			Conscrypt.setApplicationProtocols(sslSocket,
				Platform.alpnProtocolNames(protocols.map { Protocol.get(it) }).toTypedArray())
		}
	}
}
