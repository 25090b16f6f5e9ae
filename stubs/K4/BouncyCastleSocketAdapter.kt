// Stand-in: OkHttp 4's okhttp3.internal.platform.android.BouncyCastleSocketAdapter as a
// K4.SocketAdapter (the served one implements OkHttp's SocketAdapter), made by K4.BouncyCastleSocketAdapterFactory. Called members
// only: the four of K4.SocketAdapter, on the real BouncyCastle JSSE socket (bctls).
package K4

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {
	override fun matchesSocket(sslSocket: SSLSocket) = sslSocket is BCSSLSocket

	override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
		(sslSocket as BCSSLSocket).applicationProtocol.takeIf { !it.isNullOrEmpty() }

	override fun isSupported() = BouncyCastlePlatform.isSupported

	override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		// No TLS extensions if the socket class is custom.
		if (matchesSocket(sslSocket)) {
			val bcSocket = sslSocket as BCSSLSocket
			val parameters = bcSocket.parameters
			// Takes protocol names, not Protocol values as OkHttp's adapter does; Protocol.get
			// throws IOException on an unknown name.
			parameters.applicationProtocols = Platform.alpnProtocolNames(protocols.map { Protocol.get(it) }).toTypedArray()
			bcSocket.parameters = parameters
		}
	}
}
