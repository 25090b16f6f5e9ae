package K4

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket

// socket adapter backed by the platform SSLSockets API (Android 10 and later)
internal class a_2 : m_2 {
	override fun a(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

	/**
	 * takeIf turns an empty protocol into null, so callers only check for null.
	 */
	override fun b(sslSocket: SSLSocket) = sslSocket.applicationProtocol.takeIf {
		it == null || it.isNotEmpty() // an empty protocol means none was negotiated
	}

	/**
	 * Both checks must pass; SSLSockets exists only from API 29.
	 */
	override fun c() = K2.e_2.m() && Build.VERSION.SDK_INT >= 29

	override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		try {
			SSLSockets.setUseSessionTickets(sslSocket, true)

			val parameters = sslSocket.sslParameters
			parameters.applicationProtocols = K2.e_2.e(protocols).toTypedArray()
			sslSocket.sslParameters = parameters
		}
		catch (e: IllegalArgumentException) {
			throw IOException("Android internal error", e)
		}
	}
}
