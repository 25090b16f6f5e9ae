// Stand-in: OkHttp 4's okhttp3.internal.platform.android.SocketAdapter (served, but with
// List<Protocol>), called by K4.Android10SocketAdapter and K4.DeferredSocketAdapter. Called members only: matchesSocket,
// getSelectedProtocol, isSupported and configureTlsExtensions (protocols as their ALPN names).
package K4

import javax.net.ssl.SSLSocket

interface SocketAdapter {
	fun matchesSocket(sslSocket: SSLSocket): Boolean
	fun getSelectedProtocol(sslSocket: SSLSocket): String?
	fun isSupported(): Boolean
	fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>)
}
