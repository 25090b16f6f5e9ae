package net.jalvovia

import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Address

class Route(
    /** Returns the [Address] of this route.  */
    @JvmField val address: Address,
    /** Returns the [Proxy] of this route.  */
    @JvmField val proxy: Proxy,
    /** Returns the [InetSocketAddress] of this route.  */
    @JvmField val socketAddress: InetSocketAddress,
) {
    override fun equals(other: Any?): Boolean {
        return other is Route &&
            other.address == address &&
            other.proxy == proxy &&
            other.socketAddress == socketAddress
    }

    /**
     * Uses the same three fields as equals, so equal routes hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * Address and proxy are left out, so distinct routes can print the same.
     */
    override fun toString(): String =
        "Route{" + socketAddress + "}"
}
