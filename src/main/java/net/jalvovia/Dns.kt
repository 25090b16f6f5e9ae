/*
 * Declares an interface whose shared DEFAULT field holds a SystemDns instance.
 */
package net.jalvovia

interface Dns {
    companion object {
        @JvmField
        val DEFAULT = SystemDns()
    }
}
