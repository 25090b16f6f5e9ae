package K4

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapterFactory : k_2 {
	override fun a(sslSocket: SSLSocket) = BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket // BouncyCastle is available and this is a BouncyCastle socket
	/**
	 * Each call creates a new h_2.
	 */
	override fun b(sslSocket: SSLSocket)= h_2()
}
