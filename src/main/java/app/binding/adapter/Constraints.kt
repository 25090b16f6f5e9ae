/*
 * Holds an immutable set of work-scheduling requirements as public fields: network type, charging,
 * idle, battery and storage flags, two content-trigger delays, and a set of content URIs. Equality
 * and hashing are by value, so two instances built from the same arguments compare and hash equal.
 * Instances come from the primary constructor, from the copy constructor, or as the shared NONE
 * value, and no field changes after construction.
 */
package app.binding.adapter

import android.os.Build
import androidx.work.NetworkType

class Constraints(
    requiredNetworkType: NetworkType,
    requiresCharging: Boolean,
    requiresDeviceIdle: Boolean,
    requiresBatteryNotLow: Boolean,
    requiresStorageNotLow: Boolean,
    contentTriggerUpdateDelayMillis: Long,
    contentTriggerMaxDelayMillis: Long,
    contentUriTriggers: Set<Any?>
  ) {

    companion object {
        /**
         * Baseline instance with every requirement off, network NOT_REQUIRED, both trigger delays
         * -1 and an empty URI set.
         */
        @JvmField val NONE = Constraints(
            NetworkType.NOT_REQUIRED,
            false,
            false,
            false,
            false,
            -1,
            -1,
            emptySet()
        )
    }

    /**
     * Copies field by field; the URI set is passed through as the same Set object, so the copy and
     * the original share it.
     */
    constructor(
        other: Constraints
    ) : this(
        other.requiredNetworkType,
        other.requiresCharging,
        other.requiresDeviceIdle,
        other.requiresBatteryNotLow,
        other.requiresStorageNotLow,
        other.contentTriggerUpdateDelayMillis,
        other.contentTriggerMaxDelayMillis,
        other.contentUriTriggers
    )

    fun hasContentUriTriggers(): Boolean {
        return Build.VERSION.SDK_INT < 24 || (contentUriTriggers.isNotEmpty())
    }

    @JvmField val requiredNetworkType: NetworkType = requiredNetworkType
    @JvmField val requiresCharging: Boolean = requiresCharging
    @JvmField val requiresDeviceIdle: Boolean = requiresDeviceIdle
    @JvmField val requiresBatteryNotLow: Boolean = requiresBatteryNotLow
    @JvmField val requiresStorageNotLow: Boolean = requiresStorageNotLow
    @JvmField val contentTriggerUpdateDelayMillis: Long = contentTriggerUpdateDelayMillis
    @JvmField val contentTriggerMaxDelayMillis: Long = contentTriggerMaxDelayMillis
    @JvmField val contentUriTriggers: Set<Any?> = contentUriTriggers

    /**
     * The primitive fields are compared first; the network type and then the URI set, which uses
     * the set's own equals, are compared last.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other == null) || ((javaClass) != (other.javaClass))) return false

        val that = other as Constraints

        if (this.requiresCharging != that.requiresCharging) return false
        if (this.requiresDeviceIdle != that.requiresDeviceIdle) return false
        if (this.requiresBatteryNotLow != that.requiresBatteryNotLow) return false
        if (this.requiresStorageNotLow != that.requiresStorageNotLow) return false
        if (this.contentTriggerUpdateDelayMillis != that.contentTriggerUpdateDelayMillis) {
            return false
        }
        if (this.contentTriggerMaxDelayMillis != that.contentTriggerMaxDelayMillis) return false
        return if (this.requiredNetworkType != that.requiredNetworkType) false else this.contentUriTriggers == that.contentUriTriggers
    }

    /**
     * Folds the fields into a 31-multiplier hash using the same fields as equals, with each
     * boolean counting as 1 or 0, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = requiredNetworkType.hashCode()
        result = result * 31 + (if ((this.requiresCharging)) 1 else 0)
        result = result * 31 + (if ((this.requiresDeviceIdle)) 1 else 0)
        result = result * 31 + (if ((this.requiresBatteryNotLow)) 1 else 0)
        result = result * 31 + (if ((this.requiresStorageNotLow)) 1 else 0)
        var temp = contentTriggerUpdateDelayMillis
        // Folds a Long into an Int by xoring its high 32 bits into its low 32 bits; for example,
        // -1 xor (-1 ushr 32) leaves the low word 0, so the NONE delays each add 0.
        result = result * 31 + (temp xor (temp ushr 32)).toInt()
        temp = contentTriggerMaxDelayMillis
        result = result * 31 + (temp xor (temp ushr 32)).toInt()
        result = result * 31 + (contentUriTriggers.hashCode())
        return result
    }

    override fun toString(): String {
        return (("Constraints{" + "requiredNetworkType=") + requiredNetworkType) + ", " +
            "requiresCharging=" + this.requiresCharging + ", " +
            "requiresDeviceIdle=" + this.requiresDeviceIdle + ", " +
            "requiresBatteryNotLow=" + this.requiresBatteryNotLow + ", " +
            "requiresStorageNotLow=" + this.requiresStorageNotLow + ", " +
            "contentTriggerUpdateDelayMillis=" + this.contentTriggerUpdateDelayMillis + ", " +
            "contentTriggerMaxDelayMillis=" + this.contentTriggerMaxDelayMillis + ", " +
            "contentUriTriggers=" + this.contentUriTriggers + ", " + "}";
    }
}
