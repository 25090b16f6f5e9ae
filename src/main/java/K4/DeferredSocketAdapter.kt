package K4

import javax.net.ssl.SSLSocket

// forwards to the adapter that the factory creates for the first supported socket
internal class DeferredSocketAdapter(private val socketAdapterFactory: k_2): m_2 {
	private var delegate: m_2? = null
	override fun a(sslSocket: SSLSocket) = socketAdapterFactory.a(sslSocket)
	override fun b(sslSocket: SSLSocket) = getDelegate(sslSocket)?.b(sslSocket)
	override fun c() = true
	override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		getDelegate(sslSocket)?.d(sslSocket, hostname, protocols)
	}

	/**
	 * Synchronized so the delegate is created at most once.
	 */
	@Synchronized
	fun getDelegate(socket: SSLSocket): m_2? {
		// The first supported socket fixes the delegate; before that, b and d do nothing.
		if (this.delegate == null && socketAdapterFactory.a(socket)) this.delegate = socketAdapterFactory.b(socket)
		return this.delegate
	}
}
