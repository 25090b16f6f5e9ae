package K4

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

internal class g_2 : k_2 {
	override fun a(sslSocket: SSLSocket) = J4.d_2.r() && sslSocket is BCSSLSocket // BouncyCastle is available and this is a BouncyCastle socket
	/**
	 * Each call creates a new h_2.
	 */
	override fun b(sslSocket: SSLSocket)= h_2()
}
