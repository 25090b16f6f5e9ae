/*
 * Makes BouncyCastle socket adapters, but only for BCSSLSocket instances while the BouncyCastle
 * platform is available. create ignores its socket argument.
 */
package K4

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapterFactory : SocketAdapterFactory {
	override fun matchesSocket(sslSocket: SSLSocket) = BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket // BouncyCastle is available and this is a BouncyCastle socket
	/**
	 * Each call creates a new BouncyCastleSocketAdapter.
	 */
	override fun create(sslSocket: SSLSocket)= BouncyCastleSocketAdapter()
}
