// Stand-in: OkHttp's private Dns.Companion.DnsSystem (the system resolver), which the copy
// net.jalvovia.Dns creates as its DEFAULT. Called members only (the constructor).
package net.jalvovia;

public final class SystemDns {
}
