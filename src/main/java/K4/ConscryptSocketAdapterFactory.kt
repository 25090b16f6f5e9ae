/*
 * Makes Conscrypt socket adapters for sockets that Conscrypt recognises while its platform is
 * supported. create ignores its socket argument.
 */
package K4

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import org.conscrypt.Conscrypt

internal class ConscryptSocketAdapterFactory : SocketAdapterFactory {
	/**
	 * Each call to create makes a new ConscryptSocketAdapter.
	 */
	override fun matchesSocket(sslSocket: SSLSocket) = ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket) // Conscrypt is available and this is a Conscrypt socket
	override fun create(sslSocket: SSLSocket)= ConscryptSocketAdapter()
}
