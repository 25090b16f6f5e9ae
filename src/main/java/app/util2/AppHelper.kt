/*
 * Static helpers, reachable from Java through @JvmStatic and @JvmField, for app preferences,
 * encrypted preferences, location permissions and lookups, periodic GPS work, screen-height
 * sizing, date formatting, analytics events and message-bus posting. Plain preferences all go to
 * the "<package>_preferences" file, which on API 24+ is moved into device-protected storage on
 * each access. Encrypted values go to a separate "_secureprefs" file. putSecurePref stores Base64
 * of a 12-byte IV followed by AES-GCM ciphertext, and getSecurePref and decrypt reverse this, with
 * both sides taking the key from getOrCreateSecretKey under one KeyStore alias. The mutable fields
 * and lastLocationCheckTime are process-wide state shared by every caller.
 */
package app.util2

import app.action.AppUtils
import androidx.activity.ComponentActivity
import app.auth.PeaceSignsApi
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import app.binding.adapter.BindingAdapters
import app.callbacks.CallbackAdapter
import androidx.activity.result.contract.ActivityResultContracts
import app.callbacks.MultiActionHandler
import org.threeten.bp.Instant
import holders.RequestCallback
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import androidx.core.content.ContextCompat as ContextPermissionChecker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.LoginResult
import jp.taltevia.peacesigns.services.GpsWorker
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * As a Kotlin object there is one instance per process, so every var below is global state that
 * lives until the process ends.
 */
object AppHelper {
    /**
     * Process-wide slots that other classes set and read; a value stays until it is overwritten or
     * the process dies, and no locking guards concurrent writers.
     */
    @JvmField
    var receiver: BroadcastReceiver? = null

    @JvmField
    var bitmap: Bitmap? = null

    @JvmField
    var smallBitmap: Bitmap? = null

    @JvmField
    var backImageId: Int = 0

    @JvmField
    var backImageName: String = ""

    @JvmField
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    @JvmField
    var callback: Function1<Any?, Any?>? = null

    /**
     * Both AppUtils instances are built eagerly when AppHelper is first touched, on whichever
     * thread does that, and are then shared by all callers.
     */
    @JvmField
    val appUtils = AppUtils(11)

    @JvmField
    val fallbackSentinel = AppUtils(12)

    @JvmField
    val noneItems = arrayOf("（通知音なし）")

    /**
     * The value comes first here, unlike saveBooleanPref. The write goes through getAppPrefs, so
     * it lands in the same file that getIntPref and getIntPrefCompat read. apply() updates the
     * in-memory map at once and writes to disk asynchronously.
     */
    @JvmStatic
    fun saveIntPref(i: Int, context: Context, key: String) {
        val editor: SharedPreferences.Editor = getAppPrefs(context).edit()
        editor.putInt(key, i)
        editor.apply()
    }

    /**
     * Schedules GpsWorker as unique periodic work. With ExistingPeriodicWorkPolicy.UPDATE, calling
     * again while the work exists updates its spec instead of adding a second schedule, so it is
     * safe to call on every start.
     */
    @JvmStatic
    fun scheduleGpsWorker(context: Context) {
        // Runs are deferred while the device has no connected network.
        val constraintsBuilder = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
        val windowInMillis = TimeUnit.SECONDS.toMillis(0.toLong())
        val delayInMillis = TimeUnit.SECONDS.toMillis(0.toLong())
        // These two setters exist only from API 24, hence the guard. Both delays are 0 ms.
        if (Build.VERSION.SDK_INT >= 24) {
            constraintsBuilder.setTriggerContentUpdateDelay(windowInMillis, TimeUnit.MILLISECONDS)
            constraintsBuilder.setTriggerContentMaxDelay(delayInMillis, TimeUnit.MILLISECONDS)
        }
        val constraints: Constraints = constraintsBuilder.build()
        // toMillis on a MILLISECONDS value returns it unchanged. 900000 ms is a 15-minute repeat
        // interval, WorkManager's minimum for periodic work. 300000 ms is a 5-minute flex window,
        // so each run may start within the last 5 minutes of its 15-minute period.
        val requestIntervalInMillis = TimeUnit.MILLISECONDS.toMillis(900000)
        val requestFlexInMillis = TimeUnit.MILLISECONDS.toMillis(300000)
        val builder: PeriodicWorkRequest.Builder =
            PeriodicWorkRequest.Builder(
                GpsWorker::class.java,
                requestIntervalInMillis, TimeUnit.MILLISECONDS,
                requestFlexInMillis, TimeUnit.MILLISECONDS
            )
        builder.setConstraints(constraints)

        val workRequest = builder.build()
        val workManager: WorkManager = WorkManager.getInstance(context)
        // The unique-work key. A different name would create a second independent schedule rather
        // than replacing this one.
        val name = "peacesignBackgroundGpsWorker"

        workManager.enqueueUniquePeriodicWork(
            name,
            ExistingPeriodicWorkPolicy.UPDATE,
            workRequest
        )
    }

    // 位置情報ジョブを最後に実行した時刻（EpochSecond）
    @JvmField
    var lastLocationCheckTime: Long = 0

    /**
     * Starts a background location report at most once per 300-second window, measured against
     * lastLocationCheckTime. That field is only read here; `now` is handed to
     * LocationReportRunnable together with the application.
     */
    @JvmStatic
    fun startLocationJobIfDue() {
        val now = Instant.now().epochSecond
        // Worked case: with lastLocationCheckTime 1000, a call at 1300 returns because 1300 <=
        // 1300, and a call at 1301 goes on. The initial 0 lets the first call through.
        if (now <= lastLocationCheckTime + 300) return
        // Throws ClassCastException if appContext is not a MyApplication.
        val peaceSign: MyApplication =
            MyApplication.appContext as MyApplication
        val user: LoginResult? = peaceSign.loginResult
        // Returns quietly when there is no login result, when loginType is not 1, or when
        // hasLocationPermission reports no location grant at all.
        if (user == null || user.loginType != 1.toShort() || !hasLocationPermission()) return
        // Each due call starts a new raw Thread. Nothing joins it, and this method returns
        // immediately.
        Thread(LocationReportRunnable(peaceSign, now)).start()
    }

    /**
     * Reverses putSecurePref. The input must be a 12-byte IV followed by ciphertext carrying a
     * 128-bit (16-byte) GCM tag. A wrong key or altered bytes make doFinal throw
     * AEADBadTagException, which getSecurePref catches.
     */
    @JvmStatic
    fun decrypt(data: ByteArray): String? {
        // Anything shorter than the IV, such as a 5-byte blob, returns null before the KeyStore is
        // touched.
        if (data.size < 12) return null
        // Generates a new key if the alias is missing. Data stored under an earlier key then fails
        // the tag check.
        val key: SecretKey = getOrCreateSecretKey()
        val iv = ByteArray(12)
        System.arraycopy(data, 0, iv, 0, 12)
        // If init rejects GCMParameterSpec with InvalidAlgorithmParameterException, it retries
        // with IvParameterSpec over the same 12 bytes. Any other exception propagates.
        val cipher: Cipher = try {
            // AES/GCM/NoPadding でインスタンス取得
            Cipher.getInstance("AES/GCM/NoPadding")
                .also { it.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv)) }
        } catch (e: InvalidAlgorithmParameterException) {
            // フォールバック: GCMParameterSpec が使えなければ IvParameterSpec で
            Cipher.getInstance("AES/GCM/NoPadding")
                .also { it.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv)) }
        }
        // Decrypts the range after the IV without copying it. For example, a 40-byte blob passes
        // 28 bytes, 16 of them tag, and yields 12 plaintext bytes.
        val plaintext = cipher.doFinal(data, 12, data.size - 12)

        // UTF-8 文字列として返す
        return String(plaintext, Charsets.UTF_8)
    }

    /**
     * Picks one of four values by the physical screen height in inches (heightPixels / ydpi), not
     * by density bucket. For example, 1920 px at 480 dpi is 4.0 inches, which is not below 4.0, so
     * xhdpi is returned. currentActivity!! throws when no activity is set.
     */
    @JvmStatic
    fun selectByDensity(mdpi: Int, hdpi: Int, xhdpi: Int, xxhdpi: Int): Int {
        val activity: Context =
            (MyApplication.appContext as MyApplication).currentActivity!!
        val metrics: DisplayMetrics = activity.getResources().getDisplayMetrics()
        val heightInches: Float = metrics.heightPixels / metrics.ydpi
        return if (heightInches < 3.0f) mdpi else if (heightInches < 4.0f) hdpi else if (heightInches < 5.0f) xhdpi else xxhdpi
    }

    /**
     * AES 用の秘密鍵を取得または生成して返します。
     *
     * この関数は、エイリアス "peacesigns_Storage" に基づいて、
     * Android KeyStore にある AES 秘密鍵を取得します。
     * 取得した鍵が SecretKey 型でない場合は、セキュアなプリファレンスをクリアし、
     * 新しい鍵を生成します。鍵が存在しない場合は、新しい鍵を生成します。
     *
     * 処理の流れ:
     * 1. AndroidKeyStore のインスタンスを取得し、ロードします。
     * 2. "peacesigns_Storage" を使用して、既存の秘密鍵を取得します。
     * 3. 鍵が SecretKey 型ならその鍵を返します。
     *    鍵が存在するが型が一致しない場合は、セキュアなプリファレンスを初期化します。
     * 4. 新しい AES 鍵を AndroidKeyStore に生成し、返却します。
     *
     * @return KeyStore に登録された AES の秘密鍵（SecretKey）を返します。
     * @throws Exception KeyStore のロードや鍵生成中にエラーが発生した場合に例外をスローします。
     */
    @JvmStatic
    fun getOrCreateSecretKey(): SecretKey {
        // KeyStore のインスタンスを取得し、ロードする
        val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
        // AndroidKeyStore must be loaded before getKey. It takes no stream or password, hence
        // null.
        keyStore.load(null)

        // エイリアスを使って秘密鍵を取得
        var existingKey: Key? = keyStore.getKey("peacesigns_Storage", null)
        // getKey returns null when the alias is absent, which goes straight to generation. A
        // non-null entry that is not a SecretKey leads to the clearing below, and a new key is
        // then generated under the same alias.
        if (existingKey != null) {
            // 鍵が SecretKey 型なら使用し、それ以外の場合は null に設定
            val secretKey: SecretKey? = if (existingKey is SecretKey) existingKey else null
            // 鍵が正しく取得できた場合は、その鍵を返却
            if (secretKey != null) {
                return secretKey
            }
            // 鍵が SecretKey 型でない場合、セキュアなプリファレンスをクリアして初期化
            val editor = getSecurePrefs().edit()
            // clear() removes every entry in the secure file, not only one key, before the
            // replacement key exists.
            editor.clear()  // プリファレンスの全データを削除
            editor.apply()  // 変更を適用
        }

        // 新しい AES 鍵を生成するために KeyGenerator を使用
        val keyGenerator: KeyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        // KeyGenParameterSpec を使用して鍵生成のパラメータを設定
        val keySpec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
            "peacesigns_Storage",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(false)
            .build()

        // KeyGenerator を初期化し、新しい鍵を生成
        keyGenerator.init(keySpec)
        // generateKey also stores the key in AndroidKeyStore under the alias, so the next call
        // finds it at getKey. GCM with no padding matches the cipher string in decrypt and
        // putSecurePref. setRandomizedEncryptionRequired(false) is what lets putSecurePref pass
        // its own IV at encrypt time; with it true, the keystore rejects a caller-supplied IV.
        return keyGenerator.generateKey()
    }

    /**
     * 画面の高さ（インチ）に基づいて、スケールファクターを返します。
     *
     * 処理の流れ:
     * 1. アプリケーションが保持する現在のコンテキストから表示メトリクス (DisplayMetrics) を取得します。
     * 2. 画面高さ (heightPixels) を ydpi で割り、画面の高さ（インチ）を計算します。
     * 3. 計算された値に基づいて、以下のようにスケールファクターを決定します:
     *    - 4.0f 未満の場合: スケール = 0.7f
     *    - 5.0f 未満の場合: スケール = 0.85f
     *    - 5.0f 以上の場合: スケール = 1.0f
     *
     * @return 計算されたスケールファクターを返します。
     */
    @JvmStatic
    fun getDensityScale(): Float {
        // アプリケーションのインスタンスを取得
        val app = MyApplication.appContext as MyApplication

        // 表示メトリクスを取得
        val metrics = app.currentActivity!!.resources.displayMetrics

        // 画面の高さ（インチ）を計算
        val density = metrics.heightPixels / metrics.ydpi

        // 画面の高さに基づいてスケールファクターを決定して返却
        return if (density < 4.0f) {
            // Worked case: 1280 px at 320 dpi is 4.0 inches, which is not below 4.0, so 0.85 is
            // returned. The cut points match the upper two of selectByDensity, and
            // currentActivity!! throws when no activity is set.
            0.7f // 4.0未満の場合は 0.7倍
        } else if (density < 5.0f) {
            0.85f // 5.0未満の場合は 0.85倍
        } else {
            1.0f // 5.0以上の場合は 1.0倍
        }
    }

    /**
     * セキュアなプリファレンスからキーに対応する値を取得し、暗号化されたデータを復号して返します。
     *
     * 暗号化されたデータをBase64でエンコードされた文字列から復号し、
     * それを元のデータ（文字列）として返します。
     *
     * 処理の流れ:
     * 1. セキュアなプリファレンスから指定されたキーに対応するBase64エンコードされた値を取得。
     * 2. 取得した値がnullまたは空の場合、nullを返します。
     * 3. Base64エンコードされた文字列をデコードし、バイト配列に変換します。
     * 4. デコードしたバイト配列を復号し、元の文字列データを取得します。
     * 5. 復号に失敗した場合（AEADBadTagException）、そのキーを削除して、nullを返します。
     *
     * @param key 取得したい値に対応するキー。プリファレンスのキー名。
     * @return 復号された文字列データ。値が存在しない場合や復号に失敗した場合はnullを返します。
     */
    @JvmStatic
    fun getSecurePref(key: String): String? {
        // セキュアなプリファレンスを取得
        val prefs = getSecurePrefs()

        // キーに対応する値を取得
        val encoded = prefs.getString(key, null)

        // 値がnullまたは空の場合は、nullを返す
        if (encoded == null || encoded == "") return null

        // Only AEADBadTagException is caught. Malformed Base64 makes decode throw
        // IllegalArgumentException, which reaches the caller. A blob under 12 bytes comes back
        // null from decrypt and is left stored.
        try {
            // 値をBase64でデコード
            val blob = Base64.decode(encoded, Base64.DEFAULT)

            // デコードしたデータを復号
            return decrypt(blob)
        } catch (e: AEADBadTagException) {
            // 復号失敗時に該当のキーを削除する
            removeSecurePref(key)
            // Once removed, later reads of this key hit the null check above instead of failing
            // decryption again.
            return null
        }
    }

    /**
     * Removes only this key, and does nothing if it is absent. apply() makes the removal visible
     * in memory immediately.
     */
    @JvmStatic
    fun removeSecurePref(key: String) {
        val editor: SharedPreferences.Editor = getSecurePrefs().edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * The last argument to post is the callback, null unless given.
     */
    @JvmStatic
    fun postToBus(
        mb: MessageBus,
        sender: Any?,
        key: String?,
        aobj: Any? = null,
        bobj: Any? = null,
        cobj: Any? = null, callback: Any? = null
    ) {
        // aobj, bobj and cobj also default to null, so Kotlin callers may pass only sender and
        // key. There is no @JvmOverloads, so Java callers must pass all seven arguments.
        mb.post(sender, key, aobj, bobj, cobj, callback)
    }

    /**
     * セキュアなプリファレンスに暗号化されたデータを保存します。
     *
     * 指定されたキーに対して、AES/GCM暗号化を使用してデータを暗号化し、
     * 暗号化されたデータをBase64でエンコードしてプリファレンスに保存します。
     * 暗号化時に生成したIVを暗号化されたデータの先頭に結合して保存します。
     *
     * 処理の流れ:
     * 1. セキュアなプリファレンスを取得。
     * 2. キーを取得し、AES/GCM暗号化に必要なIVを生成。
     * 3. データをUTF-8エンコードし、暗号化を実施。
     * 4. IVと暗号化されたデータを結合し、Base64でエンコード。
     * 5. エンコードされたデータをセキュアなプリファレンスに保存。
     *
     * @param key 保存するキー。プリファレンスのキー名。
     * @param data 保存する平文データ。暗号化されてから保存される。
     * @throws InvalidAlgorithmParameterException AES/GCMの初期化に失敗した場合は例外を投げる。
     */
    @JvmStatic
    fun putSecurePref(key: String, data: String) {
        // セキュアなプリファレンスを取得
        val prefs = getSecurePrefs()

        // 秘密鍵を取得
        val secretKey = getOrCreateSecretKey()

        // ランダムなIVを生成（AES/GCM用のIVは通常12バイト）
        val iv = ByteArray(12)
        // A new random IV per write means storing the same text twice gives different stored
        // strings. GCM needs IVs never to repeat under one key.
        SecureRandom().nextBytes(iv)

        // AES/GCMモードで暗号化を行うためのCipherインスタンスを生成
        val cipher: Cipher = try {
            // 128 is the tag length in bits. doFinal appends the 16-byte tag, so the output is the
            // plaintext length plus 16.
            Cipher.getInstance("AES/GCM/NoPadding")
                .also { it.init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(128, iv)) }
        } catch (ex: InvalidAlgorithmParameterException) {
            // GCMParameterSpec が使用できない場合、IvParameterSpec でフォールバック
            Cipher.getInstance("AES/GCM/NoPadding")
                .also { it.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv)) }
        }

        // データをUTF-8エンコードして暗号化
        val encryptedData =
            cipher.doFinal(data.toByteArray(charset("UTF-8")))

        // IVと暗号化されたデータを結合
        val combinedData = ByteArray(iv.size + encryptedData.size)
        // Layout is bytes 0–11 for the IV, then ciphertext and tag, the exact order decrypt
        // expects. For example, "abc" is 3 UTF-8 bytes, giving 19 encrypted bytes and 31 combined.
        System.arraycopy(iv, 0, combinedData, 0, iv.size)
        // Base64.DEFAULT inserts line breaks, and decode with DEFAULT in getSecurePref accepts
        // them.
        System.arraycopy(
            encryptedData,
            0,
            combinedData,
            iv.size,
            encryptedData.size
        )

        // 暗号化されたデータをBase64エンコード
        val encoded = Base64.encodeToString(combinedData, Base64.DEFAULT)

        // 暗号化されたデータをセキュアなプリファレンスに保存
        val editor: SharedPreferences.Editor = prefs.edit()
        // Overwrites any earlier value for the key. Because apply() updates memory first, an
        // immediate getSecurePref sees the new value.
        editor.putString(key, encoded)
        editor.apply()
    }

    /**
     * セキュアなプリファレンスを取得します。
     *
     * このメソッドは、アプリケーションのコンテキストを使用して、
     * セキュアなストレージとしてのプリファレンスを取得します。
     * プリファレンスファイルの名前は、アプリのパッケージ名に「_secureprefs」が付加された形式になります。
     *
     * 処理の流れ:
     * 1. アプリケーションのコンテキストを取得します。
     * 2. アプリのパッケージ名を取得し、それに基づいてプリファレンスのファイル名を生成します。
     * 3. 取得したコンテキストからプリファレンスファイルを取得します。
     *
     * @return SharedPreferencesの参照を返します。
     */
    @JvmStatic
    fun getSecurePrefs(): SharedPreferences {
        // アプリケーションのコンテキストを取得
        val context: Context = MyApplication.appContext

        // パッケージ名を取得し、プリファレンス名を生成
        val prefsName = context.packageName + "_secureprefs"

        // 生成したプリファレンス名でSharedPreferencesを取得し返却
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }


    @JvmStatic
    fun registerSubscriber(
        mb: MessageBus,
        sender: Any,
        key: String,
        function: Function5<Any?, Any?, Any?, Any?, Any?, Any?>
    ) {
        val myBus: MessageBus = mb
        // Registrations are written into the bus's handlers map, keyed by message key.
        val receivers: HashMap<String, BusSubscription> = myBus.handlers
        //すでに別の受信者が登録されている場合は登録不可とする
        if (receivers.containsKey(key)) {
            val receiver: BusSubscription? = receivers[key]
            // !! relies on containsKey; a key mapped to a null value would throw
            // NullPointerException here.
            if (receiver!!.subscriber != sender) {  //受信者が異なる場合は登録しない
                throw IllegalArgumentException("subscriber")
            }
        }
        // Replaces any earlier subscription for this key.
        receivers[key] = BusSubscription(sender, function)
    }

    /**
     * Registers a new launcher on every call. ComponentActivity only allows
     * registerForActivityResult before the activity reaches STARTED, so calls must come early in
     * its lifecycle. Nothing is requested when the needed permission is already granted.
     */
    @JvmStatic
    fun requestLocationPermissions(activity: ComponentActivity) {

        //位置情報のアクセス権限確認
        // Android 11以上（R以上）ではフォアグラウンド、バックグラウンドの順番で権限を要求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 0 is PackageManager.PERMISSION_GRANTED, so != 0 means not granted. On API 30+ the
            // background request only proceeds in its own dialog after fine or coarse is held.
            if (ContextPermissionChecker.checkSelfPermission(
                    activity,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                ) != 0
            ) {
                // The launcher is kept in holder.callback, the same holder object passed to
                // CallbackAdapter as the result callback.
                val holder: RequestCallback =
                    RequestCallback(0)
                holder.callback = activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(), CallbackAdapter(holder) as ActivityResultCallback<Map<String, Boolean>>
                )
                //フォアグラウンドの権限がない場合は、先にフォアグラウンドの権限をリクエストする。
                if (ContextPermissionChecker.checkSelfPermission(
                        activity,
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == 0 || ContextPermissionChecker.checkSelfPermission(
                        activity,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ) == 0
                ) {
                    //フォアグラウンドを許可済みの場合は、バックグラウンドの権限リクエストを行う。
                    (holder.callback as ActivityResultLauncher<Array<String>>).launch(arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION"))
                } else {
                    (holder.callback as ActivityResultLauncher<Array<String>>).launch(
                        arrayOf(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"
                        )
                    )
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29, background, fine and coarse are asked for together in one request.
            if (ContextPermissionChecker.checkSelfPermission(
                    activity,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                ) != 0
            ) {
                // The handler's result callback receives the permission-to-granted map.
                val handler: MultiActionHandler =
                    MultiActionHandler(1)
                activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(), handler as ActivityResultCallback<Map<String, Boolean>>
                ).launch(
                    arrayOf(
                        "android.permission.ACCESS_BACKGROUND_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                )
            }
        } else {
            // Below API 29 no background permission exists. Only fine is checked, and fine and
            // coarse are requested together.
            if (ContextPermissionChecker.checkSelfPermission(
                    activity,
                    "android.permission.ACCESS_FINE_LOCATION"
                ) != 0
            ) {
                val handler: MultiActionHandler =
                    MultiActionHandler(2)
                activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(), handler as ActivityResultCallback<Map<String, Boolean>>
                ).launch(
                    arrayOf(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                )
            }
        }
    }

    /**
     * 位置情報の権限がいずれか付与されているかどうかを確認します。
     *
     * Androidのバージョンに応じて、確認する権限が異なります。
     *
     * 処理の流れ:
     * 1. アプリケーションのインスタンスを取得。
     * 2. Android 10（API 29）以上の場合、バックグラウンド、精密、おおよその位置情報権限を確認します。
     *    - すべて許可されていない場合は `false` を返します。
     * 3. Android 10未満の場合、精密、おおよその位置情報権限を確認します。
     *    - どちらも許可されていない場合は `false` を返します。
     * 4. それ以外の場合は `true` を返します。
     *
     * @return 位置情報の権限がいずれか付与されている場合は `true`、そうでない場合は `false` を返します。
     */
    @JvmStatic
    fun hasLocationPermission(): Boolean {
        // アプリケーションのインスタンスを取得
        val peaceSigns: MyApplication? =
            MyApplication.appContext as MyApplication?

        // Android 10（API 29）以上の権限確認
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // バックグラウンドの位置情報権限を確認
            if (ContextPermissionChecker.checkSelfPermission(
                    peaceSigns!!,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // 許可されていない場合、フォアグラウンドの位置情報権限も確認
                if (ContextPermissionChecker.checkSelfPermission(
                        peaceSigns,
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                    != PackageManager.PERMISSION_GRANTED
                    && ContextPermissionChecker.checkSelfPermission(
                        peaceSigns,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // Any one of background, fine or coarse being granted gives true. For example,
                    // only coarse granted on API 30 returns true. appContext!! throws if it is
                    // null.
                    false // すべて許可されていない場合は `false` を返す
                } else true
            } else true
        } else {
            // Android 10未満の場合
            if (ContextPermissionChecker.checkSelfPermission(
                    peaceSigns!!,
                    "android.permission.ACCESS_FINE_LOCATION"
                )
                != PackageManager.PERMISSION_GRANTED
                && ContextPermissionChecker.checkSelfPermission(
                    peaceSigns,
                    "android.permission.ACCESS_COARSE_LOCATION"
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                false // どちらも許可されていない場合は `false` を返す
            } else true
        }
    }

    /**
     * 日時を "yyyy/M/d HH:mm" 形式の文字列に変換
     * @param seconds 日時
     * @return 文字列（日時がnullの場合は空文字）
     */
    @JvmStatic
    fun formatDateTime(seconds: LocalDateTime?): String {
        // M and d are not zero-padded, but HH and mm are: month 3, day 5, 9:07 gives ".../3/5
        // 09:07". A new formatter is built on each call.
        return if (seconds == null) "" else DateTimeFormatter.ofPattern("yyyy/M/d HH:mm")
            .format(seconds)
    }

    //日付時刻を指定パターンに変換
    @JvmStatic
    fun formatDateWithPattern(pattern: String, seconds: LocalDateTime?): String {
        // An empty pattern returns "" without calling ofPattern. An invalid non-empty pattern
        // still throws IllegalArgumentException.
        return if (seconds == null || pattern == "") "" else seconds.format(
            DateTimeFormatter.ofPattern(pattern)
        )
    }

    /**
     * Reads the same file that saveBooleanPref writes, through getAppPrefs.
     */
    @JvmStatic
    fun getBooleanPref(context: Context, key: String, defaultValue: Boolean): Boolean {
        val preferences: SharedPreferences = getAppPrefs(context)
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * The default comes first. getDeviceProtectedPrefs resolves the same file name and storage as
     * getAppPrefs, so values from saveIntPref are visible here.
     */
    @JvmStatic
    fun getIntPrefCompat(default: Int, context: Context, key: String): Int {
        val specificPreferences: SharedPreferences = getDeviceProtectedPrefs(context)
        val result: Int = specificPreferences.getInt(key, default)
        return result
    }

    /**
     * A missing key returns 0, which cannot be told apart from a stored 0.
     */
    @JvmStatic
    fun getIntPref(context: Context, key: String): Int {
        val preferences: SharedPreferences = getAppPrefs(context)
        val demoValue: Int = preferences.getInt(key, 0)
        return demoValue
    }

    /**
     * Blocks its thread for up to about 10 seconds in two 5-second waits. Tasks.await throws
     * IllegalStateException on the main thread, so callers must be on a background thread.
     */
    @JvmStatic
    fun getLastKnownLocation(context: Context): Location? {
        //TODO 権限がない場合はエラーの回避策

        if (ContextPermissionChecker.checkSelfPermission(
                context,
                "android.permission.ACCESS_FINE_LOCATION"
            ) == 0
            || ContextPermissionChecker.checkSelfPermission(
                context,
                "android.permission.ACCESS_COARSE_LOCATION"
            ) == 0
        ) {
        } else {
            //許可されてない場合は、一応nullを返す。
            return null
        }

        //FusedLocationProviderClientを取得
        val fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        //現在のロケーションを取得
        var task = fusedLocationProviderClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)

        // ExecutionException (task failed) and TimeoutException are swallowed, and the state check
        // below decides. InterruptedException propagates.
        try {
            Tasks.await(task, 5, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            // 結果は下の判定で確認する
        } catch (e: TimeoutException) {
            // 結果は下の判定で確認する
        }
        // A current-location request can succeed with a null result when no fix is found. That
        // counts as success, so null is returned without trying lastLocation.
        if (!task.isComplete || !task.isSuccessful) {
            //現在地が取得できない場合は最終位置を取得し、5秒待って結果が返却されなければnullにする
            task = fusedLocationProviderClient.lastLocation
            // Second 5-second wait, on the cached last location.
            try {
                Tasks.await(task, 5, TimeUnit.SECONDS)
            } catch (e: ExecutionException) {
                // 結果は下の判定で確認する
            } catch (e: TimeoutException) {
                // 結果は下の判定で確認する
            }
            // Both attempts failed or did not finish in time. A timed-out task may still complete
            // later, but its result is dropped.
            if (!task.isComplete || !task.isSuccessful) {
                return null
            }
        }

        // 取得結果を返却
        return task.result
    }

    /**
     * 現在地の取得（コルーチン）
     * @return Locationを返却（取得できない場合はnull）
     */
    suspend fun awaitCurrentLocation(): Location? =
        suspendCoroutine { continuation ->
            val callback: (Location?) -> Unit = { continuation.resume(it) }
            // Uses the application context, so no activity needs to be alive.
            val activity: Context = MyApplication.appContext
            try {
                // Needs fine or coarse permission. Otherwise the coroutine resumes with null at
                // once and no request is made.
                if (ContextPermissionChecker.checkSelfPermission(
                        activity,
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == 0
                    || ContextPermissionChecker.checkSelfPermission(
                        activity,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ) == 0
                ) {
                } else {
                    callback(null) // 権限がない場合
                    // Ends the block after resuming, so the request below never starts.
                    return@suspendCoroutine
                }

                val fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(activity)

                //現在のロケーションを取得
                val task = fusedLocationProviderClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                // The listener runs on the main thread. The coroutine resumes only when callback
                // is invoked, which after this point is left to CallbackAdapter.
                task.addOnCompleteListener(
                    TaskExecutors.MAIN_THREAD,
                    CallbackAdapter(callback, 2, fusedLocationProviderClient) as OnCompleteListener<Location>
                )
            } catch (e: Exception) {
                // Resuming an already-resumed continuation throws IllegalStateException. The inner
                // catch absorbs that if the failure happened after callback had already run.
                try {
                    callback(null)
                } catch (ignored: Exception) {
                }
            }
        }

    /**
     * Returns 0 when the key was never written.
     */
    @JvmStatic
    fun getNextAlarmTime(context: Context): Long {
        val prefs: SharedPreferences = getAppPrefs(context)
        val alemTime: Long = prefs.getLong("next_alem_time", 0)
        return alemTime
    }

    /**
     * On API 24+, moveSharedPreferencesFrom moves the file from credential-protected storage into
     * device-protected storage, which is readable before first unlock. It also returns true when
     * the source file no longer exists, so after the first move later calls keep using device
     * storage.
     */
    @JvmStatic
    fun getDeviceProtectedPrefs(context: Context): SharedPreferences {
        val prefName: String = context.getPackageName() + "_preferences"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Android 7.0未満の場合はSharedPreferencesを取得
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
        val deviceContext: Context = context.createDeviceProtectedStorageContext()
        val pref: SharedPreferences =
            deviceContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // 古いストレージからのデータ移行
        if (deviceContext.moveSharedPreferencesFrom(context, prefName)) {
            val newPref: SharedPreferences =
                deviceContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            return newPref
        } else {
            // When the move fails, returns the credential-protected file, so reads and writes stay
            // in the old location until a later call moves it.
            val spref: SharedPreferences =
                context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            return spref
        }
    }

    //シェアプリファレンス取得
    @JvmStatic
    fun getAppPrefs(context: Context): SharedPreferences {
        // Same storage choice and file name as getDeviceProtectedPrefs. Both must stay in step, or
        // values written through one would not be seen through the other.
        val prefName: String = context.getPackageName() + "_preferences"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0(APIレベル24)以降の場合 → Device Protected Storageを使用

            // DeviceProtectedStorageContextを作成
            val deviceContext: Context = context.createDeviceProtectedStorageContext()
            val pref: SharedPreferences =
                deviceContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

            // 既存のデータをDevice Protected Storageへ移行する
            if (deviceContext.moveSharedPreferencesFrom(context, prefName)) {
                // データの移行に成功
                return deviceContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            } else {
                // 移行に失敗した場合、元のSharedPreferenceを返す
                return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }
        } else {
            // Android 7.0未満の場合 → 通常の SharedPreferences を使用
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
    }

    @JvmStatic @JvmOverloads
    fun logAnalyticsEvent(
        context: Context,
        eventName: String,
        eventValues: Map<String, Any?>?,
        successCallback: Function0<*>? = null,
        failureCallback: Function0<*>? = null
    ) {
        // Any exception from building the map or from AppsFlyer is logged at debug level and
        // swallowed, so the event is dropped and the caller sees nothing.
        try {
            val eventValueWithEnv: MutableMap<String, Any?>

            // eventValues が null の場合は新しい HashMap を作成、それ以外はコピーを作成
            if (eventValues == null) {
                eventValueWithEnv = HashMap()
            } else {
                // toMutableMap makes a new map, so the caller's map is never modified.
                eventValueWithEnv = eventValues.toMutableMap()
            }

            // 環境情報を追加
            val environment: String = "Staging"
            eventValueWithEnv["Environment"] = environment

            // AppsFlyer イベントのログを記録
            AppsFlyerLib.getInstance()
                .logEvent(
                    context,
                    eventName,
                    eventValueWithEnv,
                    AnalyticsCallbackForwarder(successCallback, failureCallback)
                )
        } catch (ex: Exception) {
            Log.d("AppsFlyer Exception", ex.toString())
        }
    }

    /**
     * Same as logAnalyticsEvent with the failure callback always null.
     */
    @JvmStatic @JvmOverloads
    fun logAnalyticsEventWithCallback(
        context: Context,
        eventName: String,
        eventValues: Map<String, Any?>?,
        successCallback: (() -> Unit)? = null
    ) {
        logAnalyticsEvent(context, eventName, eventValues, successCallback, null)
    }

    //イベント記録を別スレッドで行う
    @JvmStatic
    fun logEventAsync(
        context: Context,
        eventName: String,
        eventValues: Map<String, Any?>?
    ) {
        // The API instance is read on the caller's thread, and the work runs on a new Thread. A
        // null eventValues becomes an empty HashMap, and both trailing lambdas do nothing.
        val api: PeaceSignsApi = PeaceSignsApi.instance
        Thread(FormattedMessageRunnable(api, context, eventName, eventValues ?: HashMap(), {}, {}))
            .start()
    }

    //boolean値の設定保存
    @JvmStatic
    fun saveBooleanPref(context: Context, key: String, value: Boolean) {

        // Writes into the same file that getBooleanPref reads. apply() makes the value visible in
        // memory at once.
        val editor: SharedPreferences.Editor = getAppPrefs(context).edit()

        editor.putBoolean(key, value)

        editor.apply()
    }

    /** postToBus as some callers name it, on MessageBus: key message, data in slot a. */
    @JvmStatic
    fun postToBus(message: String?, sender: Any?, data: Any?, callback: Any? = null) {
        // Posts through the MessageBus type name rather than a passed instance. data fills the
        // first of three value slots, and the other two are null.
        MessageBus.post(sender, message, data, null, null, callback)
    }

    /** postToBus as some callers name it: bus type, sender scope, key cmd, src in slot a. */
    @JvmStatic
    fun postToBus(type: MessageBus, scope: Any?, cmd: String?, src: Any?) {
        // Calls the three-argument form of post on the given bus, with src as the value.
        type.post(scope, cmd, src)
    }

    /** selectByDensity under the name the bindings call it. */
    @JvmStatic
    fun sizeForScreen(mdpi: Int, hdpi: Int, xhdpi: Int, xxhdpi: Int): Int = selectByDensity(mdpi, hdpi, xhdpi, xxhdpi)
}
