/*
 * Gathers unrelated helpers in one class: static utilities for a sorted newline-separated suffix
 * lookup, protocol name encoding, hex and UTF-8 byte strings, a calendar item style reader and a
 * check-character validator. Instances implement an SQLite open-helper factory, a module version
 * policy, a time query, a value mapper, a location client call and a login runner. The int type
 * set by each constructor matters only to queryFrom; the other instance methods ignore it. The
 * companion holds a mutable instance slot and a shared default instance of type 19.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.Rect
import android.location.Location
import app.binder.StubProxy
import app.bytes.ImmutableBytes
import okio.Buffer as IoBuffer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import org.threeten.bp.LocalDate as CalendarDate
import org.threeten.bp.ZoneOffset as FixedOffset
import org.threeten.bp.LocalTime as TimeOfDay
import org.threeten.bp.ZoneId as Zone
import androidx.core.util.Preconditions
import com.google.android.gms.common.Feature as FeatureInfo
import app.framework.FrameworkOpenHelper
import app.hex.HexDigits
import okhttp3.Protocol as HttpProtocol
import app.location.LocationCallbackBinder
import app.location.LocationClient
import app.location.LocationReceiverRequest
import app.location.LocationService
import app.location.ParcelHelper
import app.locationrequest.LastLocationQuery
import app.login.LoginTask
import app.mapping.ValueMapper
import app.registry.Component
import com.google.android.gms.common.api.internal.RemoteCall as ClientCall
import com.google.android.material.resources.MaterialResources as ResourceLoader
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult
import androidx.sqlite.db.SupportSQLiteOpenHelper as OpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as OpenHelperConfig
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory as OpenHelperFactory
import com.google.android.material.R
import app.support.Bounds
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions as VersionSource
import com.google.android.gms.tasks.TaskCompletionSource
import org.threeten.bp.temporal.TemporalAccessor as TimeAccessor
import org.threeten.bp.temporal.ChronoField as TimeField
import org.threeten.bp.temporal.TemporalQueries
import org.threeten.bp.temporal.TemporalQuery as TimeQuery
import org.threeten.bp.temporal.TemporalUnit as TimeUnitKind
import app.ui.DelegateHost
import com.google.android.gms.internal.play_billing.d2_2
import com.google.android.material.shape.ShapeAppearanceModel
import java.nio.charset.StandardCharsets
import java.util.Locale
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlin.text.Charsets

open class Helpers : OpenHelperFactory, VersionPolicy, TimeQuery<Any?>, ValueMapper, ClientCall<Any, Any>, Component {
    /**
     * The style constructor fixes this at 26 and the delegate-host one at 28; queryFrom reads it,
     * with 10, 11, 13, 14, 15 and 16 handled explicitly and every other value, such as 19,
     * returning a nano-of-day time.
     */
    val type: Int

    companion object {
        @JvmField
        var instance: Helpers? = null

        @JvmField
        val DEFAULT_INSTANCE = Helpers(19)

        /**
         * Binary search over the newline-separated rule list in [bytes] for the
         * labels starting at [labelIndex]; returns the matching rule or null.
         */
        @JvmStatic
        fun findDomainSuffix(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // Preconditions: lines are sorted by unsigned byte value, every line including the
            // last ends in byte 10 and holds at least one byte, and labelIndex is a valid index
            // into labels.
            var low = 0
            var high = bytes.size
            while (low < high) {
                var mid = (low + high) / 2
                // Step back to the newline before mid, or to -1 at the start, so the probe always
                // lands on a line start.
                while (mid > -1 && bytes[mid] != 10.toByte()) {
                    mid--
                }
                val lineStart = mid + 1
                var offset = 1
                var lineEnd: Int
                // The scan starts one byte past lineStart and stops at the line's terminating
                // newline, which must exist or the index runs off the array.
                while (true) {
                    lineEnd = lineStart + offset
                    if (bytes[lineEnd] == 10.toByte()) {
                        break
                    }
                    offset++
                }
                val lineLength = lineEnd - lineStart
                var currentLabel = labelIndex
                var expectDot = false
                var labelPos = 0
                var linePos = 0
                var diff: Int
                while (true) {
                    val labelByte: Int
                    // The labels are compared as if joined by dots: after a label ends, byte 46 is
                    // compared before the next label's first byte.
                    if (expectDot) {
                        labelByte = 46
                        expectDot = false
                    } else {
                        labelByte = labels[currentLabel][labelPos].toInt() and 0xff
                    }
                    // Unsigned comparison; a positive diff means the labels sort after this line,
                    // a negative one before.
                    diff = labelByte - (bytes[lineStart + linePos].toInt() and 0xff)
                    if (diff != 0) {
                        break
                    }
                    linePos++
                    labelPos++
                    if (linePos == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelPos) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    expectDot = true
                    // Set to -1 because labelPos is incremented right after the dot is compared,
                    // so the next label starts at 0.
                    labelPos = -1
                }
                if (diff >= 0) {
                    if (diff > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // With equal prefixes, the shorter side sorts first: leftover label bytes
                    // beyond the line mean search later, and fewer mean search earlier.
                    val lineRemaining = lineLength - linePos
                    var labelsRemaining = labels[currentLabel].size - labelPos
                    for (i in currentLabel + 1 until labels.size) {
                        labelsRemaining += labels[i].size
                    }
                    // Example: labels co and uk against line co.uk match all five bytes, both
                    // remainders are 0, and the line is returned.
                    if (labelsRemaining >= lineRemaining) {
                        if (labelsRemaining <= lineRemaining) {
                            return String(bytes, lineStart, lineLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // The upper bound moves to the newline before the probed line, or -1, which ends
                // the loop.
                high = mid
            }
            return null
        }

        @JvmStatic
        fun protocolNames(protocols: List<HttpProtocol>): ArrayList<String> {
            val arrayList = ArrayList<HttpProtocol>()
            for (next in protocols) {
                // HTTP_1_0 is dropped before naming, so a list holding only it yields an empty
                // result.
                if (next != HttpProtocol.HTTP_1_0) {
                    arrayList.add(next)
                }
            }
            val arrayList2 = ArrayList<String>(arrayList.size)
            for (protocol in arrayList) {
                arrayList2.add(protocol.toString())
            }
            return arrayList2
        }

        @JvmStatic
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            val buffer = IoBuffer()
            for (name in protocolNames(protocols)) {
                // Each entry is one length byte then the name's UTF-8 bytes, e.g. h2 becomes 0x02,
                // 'h', '2'; the length counts chars, matching the byte count for ASCII names.
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun fromStyleResource(context: Context, styleResId: Int): Helpers {
            // A zero id throws IllegalArgumentException before any attribute is read.
            Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val obtainStyledAttributes: TypedArray = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem)
            // Rect takes left, top, right, bottom, here read from indices 0, 2, 1 and 3; missing
            // dimensions default to 0.
            val rect = Rect(obtainStyledAttributes.getDimensionPixelOffset(0, 0), obtainStyledAttributes.getDimensionPixelOffset(2, 0), obtainStyledAttributes.getDimensionPixelOffset(1, 0), obtainStyledAttributes.getDimensionPixelOffset(3, 0))
            val colorStateList = ResourceLoader.getColorStateList(context, obtainStyledAttributes, 4)
            val colorStateList2 = ResourceLoader.getColorStateList(context, obtainStyledAttributes, 9)
            val colorStateList3 = ResourceLoader.getColorStateList(context, obtainStyledAttributes, 7)
            val dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0)
            val shapeAppearance = ShapeAppearanceModel.builder(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0)).build()
            // Recycled after the last read; the array must not be touched past this point.
            obtainStyledAttributes.recycle()
            // Of these values, only the insets are checked by the constructor, and a negative one
            // throws there.
            return Helpers(colorStateList, colorStateList2, colorStateList3, dimensionPixelSize, shapeAppearance, rect)
        }

        @JvmStatic
        fun decodeHexString(str: String): ImmutableBytes {
            // Each byte needs two digits, so a string such as abc is rejected.
            if (str.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: " + str)
            }
            val size = str.length / 2
            val bArr = ByteArray(size)
            for (i in 0 until size) {
                val index = i * 2
                // The first digit fills the high four bits; if the digits decode to 1 and 15, the
                // byte is 16 + 15 = 31.
                val high = HexDigits.decode(str[index]) shl 4
                bArr[i] = (HexDigits.decode(str[index + 1]) + high).toByte()
            }
            return ImmutableBytes(bArr)
        }

        @JvmStatic
        fun encodeUtf8(str: String): ImmutableBytes {
            // The source string is stored on the result next to its encoded bytes.
            val bytes = ImmutableBytes(str.toByteArray(Charsets.UTF_8))
            bytes.utf8 = str
            return bytes
        }

        @JvmStatic
        fun createLine(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        @JvmStatic
        fun toByteString(bytes: ByteArray): ImmutableBytes {
            val length = bytes.size
            // Offset 0 with the full length always passes the check; copyOfRange copies, so later
            // writes to the input do not alter the result.
            Bounds.checkOffsetAndCount(bytes.size, 0, length)
            return ImmutableBytes(bytes.copyOfRange(0, length))
        }

        /**
         * Returns 1 for a missing value, 2 for a malformed one and 0 when the
         * trailing check character matches.
         */
        @JvmStatic
        fun validateChecksum(str: String?): Int {
            // Null or empty input returns 1; only lengths 16 and 20 are checked further.
            if (str != null && str != "") {
                if (str.length != 16 && str.length != 20) {
                    return 2
                }
                val upperCase = str.uppercase(Locale.ROOT)
                val substring = upperCase.substring(2)
                // The first two characters and the last are excluded: for length 16, the payload
                // is the 13 characters at positions 2 to 14.
                val payload = substring.take(str.length - 3)
                var checksum = 0
                for (i in 0 until payload.length) {
                    // Each payload character contributes its position in the 32-character table,
                    // combined by xor.
                    checksum = checksum xor "NPKXUEVBSHJ0Y912W7ZRM35FTG8C6DA4".indexOf(payload[i])
                }
                // Masking with 0x1f keeps the index in 0 to 31, inside the table.
                val expected = "NPKXUEVBSHJ0Y912W7ZRM35FTG8C6DA4"[checksum and 0x1f]
                // Because the input was uppercased first, a lowercase check character also
                // matches.
                return if (upperCase[str.length - 1] == expected) 0 else 2
            }
            return 1
        }
    }

    constructor(type: Int) {
        this.type = type
    }

    constructor(colorStateList: ColorStateList?, colorStateList2: ColorStateList?, colorStateList3: ColorStateList?, dimensionPixelSize: Int, shapeAppearance: ShapeAppearanceModel, insets: Rect) {
        this.type = 26
        Preconditions.checkArgumentNonnegative(insets.left)
        Preconditions.checkArgumentNonnegative(insets.top)
        Preconditions.checkArgumentNonnegative(insets.right)
        Preconditions.checkArgumentNonnegative(insets.bottom)
    }

    constructor(delegateHost: DelegateHost) {
        this.type = 28
    }

    override fun create(configuration: OpenHelperConfig): OpenHelper {
        val name = configuration.name
        val callback = configuration.callback
        val context = configuration.context
        val useNoBackupDirectory = configuration.useNoBackupDirectory
        val allowDataLossOnRecovery = configuration.allowDataLossOnRecovery
        // Configuration values are passed through unchanged; the helper is built on every call.
        return FrameworkOpenHelper(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)
    }

    override fun accept(client: Any, result: Any) {
        val taskSource = result as TaskCompletionSource<Any?>
        val gmsClient = client as LocationClient
        // One request is shared by the two feature-gated paths; the fallback path does not send
        // it.
        val request = LastLocationQuery(Long.MAX_VALUE, 0, false, null)
        // A null feature list skips that path's check and falls through to the next one.
        val features = gmsClient.b()
        if (features != null) {
            var callbackFeature: FeatureInfo? = null
            for (feature in features) {
                if ("location_updates_with_callback" == feature.name) {
                    callbackFeature = feature
                    break
                }
            }
            // The callback path needs this feature at version 1 or higher; the result then arrives
            // through the binder callback, not here.
            if (callbackFeature != null && callbackFeature.version >= 1L) {
                val service: StubProxy = gmsClient.q() as LocationService
                val callback = LocationCallbackBinder(taskSource)
                val receiver = LocationReceiverRequest(4, null, callback, null, null)
                val parcel = service.obtainData()
                ParcelHelper.write(parcel, request)
                ParcelHelper.write(parcel, receiver)
                // Transaction 90 carries the request and then the receiver, in that order.
                service.transactVoid(parcel, 90)
                return
            }
        }
        val features2 = gmsClient.b()
        if (features2 != null) {
            var lastLocationFeature: FeatureInfo? = null
            for (feature in features2) {
                if ("get_last_location_with_request" == feature.name) {
                    lastLocationFeature = feature
                    break
                }
            }
            // Checked only when the callback feature is missing or older; the request goes first,
            // then the callback binder.
            if (lastLocationFeature != null && lastLocationFeature.version >= 1L) {
                val service: StubProxy = gmsClient.q() as LocationService
                val callback = LocationCallbackBinder(taskSource)
                val parcel = service.obtainData()
                ParcelHelper.write(parcel, request)
                parcel.writeStrongBinder(callback)
                service.transactVoid(parcel, 82)
                return
            }
        }
        val service: StubProxy = gmsClient.q() as LocationService
        // The last path is synchronous: transaction 7 sends no arguments, and the location is read
        // from the reply.
        val reply = service.transactForReply(service.obtainData(), 7)
        val location = ParcelHelper.read(reply, Location.CREATOR) as Location?
        reply.recycle()
        // The result is set directly, possibly null when the reply holds no location.
        taskSource.setResult(location)
    }

    override fun apply(obj: Any?): Any? {
        // Any value that is not that type fails with ClassCastException.
        return (obj as d2_2).b()
    }

    /**
     * Runs the login task; failures report 2, 3 or 99 to [onError], and
     * [onComplete] is called afterwards either way. A cancellation is passed on.
     */
    suspend fun login(appLoginModel: AppLoginModel, onResult: Function1<Any?, Unit>?, onError: Function1<Int, Unit>?, onComplete: Function0<Unit>?) {
        val application = MyApplication.appContext as MyApplication
        val dispatcher = Dispatchers.IO
        try {
            // The task runs on Dispatchers.IO inside a child scope, so this call suspends until
            // the task and its children finish.
            coroutineScope { LoginTask(dispatcher, onResult, application, onError, appLoginModel)(this) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalAccessException) {
            onError?.invoke(2)
        } catch (e: IllegalStateException) {
            onError?.invoke(3)
        } catch (e: Exception) {
            // Other exceptions map to 99; an Error is not caught, so it propagates and onComplete
            // is skipped.
            onError?.invoke(99)
        }
        // Reached after success or any handled failure, after onError has run.
        onComplete?.invoke()
    }

    override fun selectModule(context: Context, moduleId: String, versions: VersionSource): SelectionResult {
        val result = SelectionResult()
        // The remote version is queried first; a nonzero value selects it without looking up the
        // local one.
        val remoteVersion = versions.zzb(context, moduleId, true)
        result.remoteVersion = remoteVersion
        if (remoteVersion != 0) {
            result.selection = 1
        } else {
            // localVersion is filled only when no remote version exists; if both are 0, selection
            // keeps its initial value.
            val localVersion = versions.zza(context, moduleId)
            result.localVersion = localVersion
            if (localVersion != 0) {
                result.selection = -1
            }
        }
        return result
    }

    override fun queryFrom(temporal: TimeAccessor): Any? {
        return when (this.type) {
            10 -> CalendarDate.from(temporal)
            11 -> TimeOfDay.from(temporal)
            13 -> {
                // Only region-based zones are returned; a fixed offset, or no zone, gives null.
                val zone = temporal.query(TemporalQueries.zoneId()) as Zone?
                if (zone == null || zone is FixedOffset) null else zone
            }
            // This instance is handed back to the temporal, so the answer depends on how the
            // temporal handles this particular query object.
            14 -> temporal.query(this) as Zone?
            15 -> temporal.query(this) as TimeUnitKind?
            16 -> {
                val field = TimeField.OFFSET_SECONDS
                // Offsets come from total seconds, e.g. 32400 gives +09:00; without the field, the
                // result is null.
                if (temporal.isSupported(field)) FixedOffset.ofTotalSeconds(temporal.get(field)) else null
            }
            else -> {
                val field = TimeField.NANO_OF_DAY
                // For example, a nano of day of 3600000000000 gives 01:00.
                if (temporal.isSupported(field)) TimeOfDay.ofNanoOfDay(temporal.getLong(field)) else null
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Flag 64 is PackageManager.GET_SIGNATURES; an uninstalled package name throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures
    }
}
