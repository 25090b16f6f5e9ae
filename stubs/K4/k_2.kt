// Stand-in: OkHttp 4's okhttp3.internal.platform.android.DeferredSocketAdapter.Factory (served, but
// under other member names), called by K4.l_2 and made by K4.g_2 and K4.i. Called members only:
// a = matchesSocket, b = create.
package K4

import javax.net.ssl.SSLSocket

interface k_2 {
	fun a(sslSocket: SSLSocket): Boolean
	fun b(sslSocket: SSLSocket): m_2
}
