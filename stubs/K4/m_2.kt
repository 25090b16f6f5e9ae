// Stand-in: OkHttp 4's okhttp3.internal.platform.android.SocketAdapter (served, but under other member
// names and with List<Protocol>), called by K4.a_2 and K4.l_2. Called members only: a = matchesSocket,
// b = getSelectedProtocol, c = isSupported, d = configureTlsExtensions (protocols as their ALPN names).
package K4

import javax.net.ssl.SSLSocket

interface m_2 {
	fun a(sslSocket: SSLSocket): Boolean
	fun b(sslSocket: SSLSocket): String?
	fun c(): Boolean
	fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<String>)
}
