// Stand-in: OkHttp 4's okhttp3.internal.platform.android.DeferredSocketAdapter.Factory (served, but
// making OkHttp's SocketAdapter, not K4.SocketAdapter), called by K4.DeferredSocketAdapter and made by K4.BouncyCastleSocketAdapterFactory and
// K4.ConscryptSocketAdapterFactory. Called members only: matchesSocket and create.
package K4

import javax.net.ssl.SSLSocket

interface SocketAdapterFactory {
	fun matchesSocket(sslSocket: SSLSocket): Boolean
	fun create(sslSocket: SSLSocket): SocketAdapter
}
