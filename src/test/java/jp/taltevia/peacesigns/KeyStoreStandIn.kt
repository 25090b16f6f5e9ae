/*
 * An in-memory JCA provider is registered under the name "AndroidKeyStore", so code that asks for
 * that key store and for AES keys from it works where the platform's provider is absent. Its
 * KeyStore engine serves secret keys from one map shared across the JVM, keyed by alias. Its AES
 * generator makes keys with SunJCE and stores each one in that map under the alias read from the
 * spec it was initialised with. install() must run before the first
 * KeyStore.getInstance("AndroidKeyStore").
 */
package jp.taltevia.peacesigns

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * A stand-in for the phone's "AndroidKeyStore" (the platform key store, which Robolectric lacks), for
 * tests and the start runner: a JCA provider under that name whose key store keeps secret keys in
 * memory by alias, and whose AES key generator makes a plain AES key and stores it under the alias of
 * the KeyGenParameterSpec it is given. install() adds it once per JVM.
 */
object KeyStoreStandIn {
    /**
     * One map for every Store and AesGenerator instance, so a key generated anywhere can be read
     * back through any key store object.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    @Synchronized
    fun install() {
        // Providers are found by name, so a second call, or one made after another provider of
        // that name was added, changes nothing.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(ProviderImpl())
        }
    }

    class ProviderImpl : Provider("AndroidKeyStore", "1.0", "stand-in for the Android key store") {
        init {
            // JCA creates these engines by reflection from the class names, so they must stay
            // public classes with no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * The date is made at the call and not stored, so it differs on every call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Only secret keys are held; any other key type fails the cast with
            // ClassCastException.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the aliases into a list first, so keys added while the enumeration is read do not
         * affect it.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * Does nothing, so KeyStore.load(null), which callers must make before using the store,
         * always succeeds.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var size = 256

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // android.security.keystore.KeyGenParameterSpec, read by name (it lives in the test's Android class loader)
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            val requested = params.javaClass.getMethod("getKeySize").invoke(params) as Int
            // A size of zero or less leaves the current size, 256 unless set earlier.
            if (requested > 0) size = requested
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        override fun engineGenerateKey(): SecretKey {
            val generator = KeyGenerator.getInstance("AES", "SunJCE")
            // init(size) takes AES sizes such as 128, 192 or 256 and throws for anything else.
            generator.init(size)
            val key = generator.generateKey()
            // Keys are stored only when a spec gave an alias; a generator initialised only with a
            // key size returns its key without keeping it.
            alias?.let { keys[it] = key }
            return key
        }
    }
}
