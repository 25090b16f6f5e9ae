/*
 * Validates a server's certificate chain for a hostname through the platform trust manager
 * extensions. A rejection comes back as SSLPeerUnverifiedException. The trust manager is kept only
 * for equality, so two cleaners built over the same instance compare equal.
 */
package K4

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

// checks the server certificate chain through the platform's X509TrustManagerExtensions
class AndroidCertificateChainCleaner(private val trustManager: X509TrustManager,
																		 private val x509TrustManagerExtensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

	/**
	 * The list is cast and copied into an X509Certificate array before the platform check.
	 */
	override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
		@Suppress("UNCHECKED_CAST")
		val certificates = (chain as List<X509Certificate>).toTypedArray()
		// The authType passed is always "RSA", whatever key the chain carries.
		try {
			// Returns the chain the platform verified, which can differ from the chain the server
			// sent.
			return x509TrustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname)
		} catch (e: CertificateException) {
			// Keeps the CertificateException as the cause.
			val e2 = SSLPeerUnverifiedException(e.message)
			e2.initCause(e)
			throw e2
		}
	}

	/**
	 * Equality is by trust manager identity, and hashCode uses the identity hash to match.
	 */
	override fun equals(other: Any?) = other is AndroidCertificateChainCleaner && other.trustManager === trustManager
	override fun hashCode() = System.identityHashCode(trustManager)
}
