package K4

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import org.conscrypt.Conscrypt

internal class ConscryptSocketAdapterFactory : k_2 {
	/**
	 * Each call to b creates a new j_2.
	 */
	override fun a(sslSocket: SSLSocket) = ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket) // Conscrypt is available and this is a Conscrypt socket
	override fun b(sslSocket: SSLSocket)= j_2()
}
