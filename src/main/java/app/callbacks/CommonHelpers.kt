/*
 * Gathers stateless helpers for building ViewModels and their providers, joining strings, making
 * class-keyed maps, adding size terms and naming modes. Several ViewModel helpers run Kotlin
 * non-null parameter checks and pass the given strings as the parameter names reported on failure.
 * Some checks run after the value is built, and a failing check throws instead of returning that
 * value. The requireNull functions throw ClassCastException for any non-null input. Nothing here
 * keeps state, so call order does not matter.
 */
package app.callbacks

import android.os.Parcelable
import com.google.android.gms.internal.play_billing.W0_2
import com.google.android.gms.internal.play_billing.j1_2
import enums.Ordinals
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Intrinsics
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import androidx.fragment.app.Fragment as FragmentEntry
import androidx.lifecycle.ViewModelStoreOwner as StoreOwner
import providers.ValueProvider
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import values.ValueObject
import java.util.Collections
import java.util.HashMap

/**
 * Common helper functions.
 */
object CommonHelpers {
    fun <T : androidx.lifecycle.ViewModel> createViewModel(factory: ViewModelProvider.Factory, modelClass: KClass<T>, extras: CreationExtras): androidx.lifecycle.ViewModel {
        // Passes the Java class of modelClass together with the extras to the factory's
        // two-argument create.
        return factory.create(modelClass.java, extras)
    }

    fun <T : androidx.lifecycle.ViewModel> createViewModelFromClass(factory: ViewModelProvider.Factory, modelClass: Class<T>, extras: CreationExtras): androidx.lifecycle.ViewModel {
        return factory.create(modelClass)
    }

    /**
     * Decides the flag from the state's ordinal and the three given conditions.
     */
    fun resolveFlag(state: Int, first: Boolean, second: Boolean, third: Boolean): Boolean {
        // Ordinal 0 gives true unless first and second are both true. Ordinals 1 and 4 always give
        // true. Any other ordinal gives true only when second and third are both false; for
        // example ordinal 2 with third true gives false.
        val ordinal = Ordinals.of(state)
        if (ordinal != 0) {
            if (ordinal != 1 && ordinal != 4) {
                return !second && !third
            }
            return true
        }
        return !first || !second
    }

    /**
     * Plain Int addition, so very large terms wrap around on overflow.
     */
    fun sizeWithTag(i: Int, fieldNumber: Int, valueSize: Int): Int = W0_2.i0(i) + fieldNumber + valueSize

    fun sizeWithTagVarint(i: Int, fieldNumber: Int, field: Int, valueSize: Int): Int = com.google.android.gms.internal.clearcut.s_2.w0(i) + fieldNumber + field + valueSize

    fun newViewModelProvider(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras, s2: Class<*>?, s: String): ViewModelProvider {
        val provider = ViewModelProvider(store, factory, extras)
        // The provider is built before this check, so a null s2 throws after construction and the
        // provider is never returned; s only names the parameter in the error.
        Intrinsics.checkNotNullParameter(s2, s)
        return provider
    }

    fun newStoreOwner(owner: StoreOwner?, s: String, s2: String): ViewModelProvider.Factory {
        // Always returns a new NewInstanceFactory; owner is checked for null but not used
        // otherwise.
        val factory = ViewModelProvider.NewInstanceFactory()
        Intrinsics.checkNotNullParameter(owner, s)
        Intrinsics.checkNotNullParameter(factory, s2)
        return factory
    }

    fun <T : androidx.lifecycle.ViewModel> kotlinClassOf(kotlinClass: Class<*>?, s: String, jclass: Class<T>, s2: String, s3: String): KClass<T> {
        Intrinsics.checkNotNullParameter(kotlinClass, s)
        // jclass.kotlin is never null, so both checks on launcher pass; only a null kotlinClass
        // fails here.
        val launcher = jclass.kotlin
        Intrinsics.checkNotNullParameter(launcher, s2)
        Intrinsics.checkNotNullParameter(launcher, s3)
        return launcher
    }

    fun obtainExtras(owner: StoreOwner?, s: String, store: ViewModelStore?, s2: String): CreationExtras {
        Intrinsics.checkNotNullParameter(owner, s)
        // The owner must also implement HasDefaultViewModelProviderFactory, else the cast throws
        // ClassCastException. store is checked only after the extras are read and is not used
        // otherwise.
        val extras = (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        Intrinsics.checkNotNullParameter(store, s2)
        return extras
    }

    /**
     * String concatenation.
     */
    fun concatIntStrings(a: Int, b: String, c: String): String = b + a + c

    /**
     * String concatenation.
     */
    fun appendChar(a: String, b: Char) = a + b

    /**
     * String concatenation.
     */
    fun appendLong(a: String, b: Long) = a + b

    /**
     * String concatenation.
     */
    fun appendObject(str: String, value: ValueObject?): String = str + value

    /**
     * String concatenation.
     */
    fun appendWithSuffix(base: String, body: FragmentEntry?, suffix: String): String = base + body + suffix

    /**
     * String concatenation.
     */
    fun concat3(a: String, b: String, c: String): String = a + b + c

    /**
     * String concatenation.
     */
    fun newBuilder3(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

    fun newMapOf(cls: Class<*>, value: ValueProvider): HashMap<Class<*>, ValueProvider> {
        // The map is mutable and starts with exactly one entry, cls mapped to value.
        val map = HashMap<Class<*>, ValueProvider>()
        map[cls] = value
        return map
    }

    /**
     * Copying first means later changes to the passed map do not show through, and any write to
     * the result throws UnsupportedOperationException.
     */
    fun unmodifiableCopy(map: HashMap<Class<*>, ValueProvider>): Map<Class<*>, ValueProvider> = Collections.unmodifiableMap(HashMap(map))

    fun requireNullParcelable(value: Parcelable?) {
        // Returns normally only for null; any instance throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    fun requireNullClearcut(value: com.google.android.gms.internal.clearcut.I_2?) {
        if (value != null) {
            throw ClassCastException()
        }
    }

    fun requireNullBilling(value: j1_2?) {
        if (value != null) {
            throw ClassCastException()
        }
    }

/**
 * Same rule for a value of any type: only null passes.
 */
fun requireNullObject(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

fun sizeOfVisionTag(i: Int, fieldNumber: Int, valueSize: Int, tag: Int): Int =
    com.google.android.gms.internal.vision.S_2.e0(i) + fieldNumber + valueSize + tag

fun toModeName(i: Int): String =
    if (i != 1) {
        if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    if (i == 5) "EXCEEDS_PAD" else "null"
                } else "NOT_NEGATIVE"
            } else "NEVER"
        } else "ALWAYS"
    } else "NORMAL"
}
