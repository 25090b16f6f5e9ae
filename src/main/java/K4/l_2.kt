package K4

import javax.net.ssl.SSLSocket

// forwards to the adapter that the factory creates for the first supported socket
internal class l_2(private val socketAdapterFactory: SocketAdapterFactory): SocketAdapter {
	private var a: SocketAdapter? = null
	override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.matchesSocket(sslSocket)
	override fun getSelectedProtocol(sslSocket: SSLSocket) = e(sslSocket)?.getSelectedProtocol(sslSocket)
	override fun isSupported() = true
	override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		e(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
	}

	/**
	 * Synchronized so the delegate is created at most once.
	 */
	@Synchronized
	fun e(socket: SSLSocket): SocketAdapter? {
		// The first supported socket fixes the delegate; before that, getSelectedProtocol and configureTlsExtensions do nothing.
		if (this.a == null && socketAdapterFactory.matchesSocket(socket)) this.a = socketAdapterFactory.create(socket)
		return this.a
	}
}
