/*
 * Wraps a factory so that the real adapter is built lazily and then reused for every later socket.
 * matchesSocket always asks the factory, and the other calls go through getDelegate.
 */
package K4

import javax.net.ssl.SSLSocket

// forwards to the adapter that the factory creates for the first supported socket
internal class DeferredSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory): SocketAdapter {
	/**
	 * Null until the first matching socket, and never replaced once it is set.
	 */
	private var delegate: SocketAdapter? = null
	override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.matchesSocket(sslSocket)
	override fun getSelectedProtocol(sslSocket: SSLSocket) = getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
	/**
	 * Always true; the factory's match decides per socket whether anything happens.
	 */
	override fun isSupported() = true
	override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
		getDelegate(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
	}

	/**
	 * Synchronized so the delegate is created at most once.
	 */
	@Synchronized
	fun getDelegate(socket: SSLSocket): SocketAdapter? {
		// The first supported socket fixes the delegate; before that, getSelectedProtocol and configureTlsExtensions do nothing.
		if (this.delegate == null && socketAdapterFactory.matchesSocket(socket)) this.delegate = socketAdapterFactory.create(socket)
		return this.delegate
	}
}
