/*
 * Plays the chosen ringtone as a looping alarm with a repeating vibration, and shows a foreground
 * notification, for an unbound service driven only through startService intents. onStartCommand
 * reads the "Command" extra and routes it to showNotification, stopAlarm, mute, unmute or
 * stopSelf; any other command starts the alarm without a notification. The fields mediaPlayer,
 * playing, muted and alarmTimer are shared by all these paths. startAlarm always stops any alarm
 * already sounding and cancels its timer before starting a new one. The alarm then rings until a
 * stop command arrives or the Timer scheduled for the stored number of minutes fires.
 */
package jp.taltevia.peacesigns

import androidx.core.app.ServiceCompat
import android.os.VibrationEffect
import androidx.core.app.NotificationCompat
import android.content.pm.ServiceInfo
import callbacks.AlarmTimeoutTask
import app.util2.AppHelper
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import java.util.Timer

class SoundService : Service() {
    /**
     * Set only by startAlarm when MediaPlayer.create succeeds, and released and nulled by
     * stopAlarm.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * True from a successful start until stopAlarm; mute leaves it set, so unmute can tell that
     * there is still an alarm to resume.
     */
    var playing: Boolean = false
    /** The timer that ends the ringing alarm; a new alarm cancels the one it replaces. */
    var alarmTimer: Timer? = null
    /**
     * Survives from one alarm to the next; startAlarm consults it only for the vibration, not for
     * the sound.
     */
    var muted: Boolean = false

    companion object {
        /**
         * Runs on the given service instance. If no ringtone URI is stored or create returns null,
         * no sound plays and playing stays false, but the vibration still starts unless the
         * service is muted.
         */
        fun startAlarm(service: SoundService) {
            if (service.playing) {
                service.stopAlarm(false)
            }
            // Cancelling here means that only the newest alarm's timeout can fire.
            service.alarmTimer?.cancel()

            val applicationContext = MyApplication.appContext as MyApplication
            val uri = AppHelper.getSecurePref("selected_ring_tone")

            var mediaPlayer: MediaPlayer? = null
            if (uri != null) {
                // The alarm's attributes go in before create prepares the player; set later, they take no effect.
                val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                mediaPlayer = MediaPlayer.create(applicationContext, Uri.parse(uri), null,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build(),
                    audioManager.generateAudioSessionId())
            }
            if (mediaPlayer != null) {
                // Looping keeps the tone going until stopAlarm. The partial wake lock keeps the
                // CPU running while the screen is off.
                mediaPlayer.isLooping = true
                mediaPlayer.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
                // Stored before start so that stopAlarm can always find and release a player that
                // has begun.
                service.mediaPlayer = mediaPlayer
                mediaPlayer.start()
                service.playing = true
            }
            if (!service.muted) {
                // There are three API paths: the default vibrator from VibratorManager on S and
                // later, VibrationEffect on a plain Vibrator on O through R, and the long-array
                // overload before O.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager = applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    // The first entry is a delay, and the rest alternate on and off: 500 on, 250
                    // off, 500 on, 250 off, 500 on, 250 off, 1000 on, 1000 off, a 4250 ms cycle.
                    // Repeat index 0 restarts the whole pattern until the vibration is cancelled.
                    val vibrationEffect = VibrationEffect.createWaveform(
                        longArrayOf(
                            0L,
                            500L,
                            250L,
                            500L,
                            250L,
                            500L,
                            250L,
                            1000L,
                            1000L
                        )
                    , 0)
                    vibratorManager?.defaultVibrator?.vibrate(vibrationEffect)
                } else {
                    val vibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            longArrayOf(
                                0L,
                                500L,
                                250L,
                                500L,
                                250L,
                                500L,
                                250L,
                                1000L,
                                1000L
                            ), 0
                        )
                    } else {
                        val vibrationEffect = VibrationEffect.createWaveform(
                            longArrayOf(
                                0L,
                                500L,
                                250L,
                                500L,
                                250L,
                                500L,
                                250L,
                                1000L,
                                1000L
                            )
                        , 0)
                        vibrator.vibrate(vibrationEffect)
                    }
                }
            }
        }
    }

    /** Stops the sound and vibration; [stopService] false (a new alarm replacing this one) keeps the service. */
    fun stopAlarm(stopService: Boolean = true) {
        val applicationContext = MyApplication.appContext as MyApplication
        val vibrator = applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibration is cancelled on every call, even when no player exists.
        vibrator.cancel()
        if (mediaPlayer != null) {
            // The player is torn down only while playing is true, so a second call does nothing
            // beyond cancelling the vibration.
            if (playing) {
                mediaPlayer!!.stop()
                mediaPlayer!!.setOnCompletionListener(null)
                // After release the player cannot be reused, so the field is nulled and the next
                // alarm creates a new one.
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                playing = false
                // The service stops itself only when an alarm was actually sounding; stopping with
                // nothing playing leaves it running.
                if (stopService) stopSelf()
            }
        }
    }

    /**
     * The muted flag is set first so that a later startAlarm skips the vibration. pause, unlike
     * stop, lets unmute resume from the same position.
     */
    fun mute() {
        muted = true
        if (mediaPlayer != null) {
            mediaPlayer?.pause()
        }
        // The vibration is cancelled only while an alarm is playing.
        if (playing) {
            val applicationContext = MyApplication.appContext as MyApplication
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.cancel()
            } else {
                (applicationContext.getSystemService(VIBRATOR_SERVICE) as? Vibrator)?.cancel()
            }
        }
    }

    /**
     * Clears the flag and, only while an alarm is playing, resumes the paused player and restarts
     * the same vibration pattern and repeat that startAlarm uses.
     */
    fun unmute() {
        muted = false
        if (playing) {
            if (mediaPlayer != null) {
                mediaPlayer?.start()
            }

            val applicationContext = MyApplication.appContext as MyApplication
            // This is assigned only on the pre-S branch; the S branch goes through VibratorManager
            // instead.
            val vibrator: Vibrator?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                val vibrationEffect = VibrationEffect.createWaveform(
                    longArrayOf(
                        0L,
                        500L,
                        250L,
                        500L,
                        250L,
                        500L,
                        250L,
                        1000L,
                        1000L
                    )
                , 0)

                vibratorManager?.defaultVibrator?.vibrate(vibrationEffect)
            } else {
                vibrator = applicationContext.getSystemService(VIBRATOR_SERVICE) as? Vibrator

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrator?.vibrate(
                        longArrayOf(
                            0L,
                            500L,
                            250L,
                            500L,
                            250L,
                            500L,
                            250L,
                            1000L,
                            1000L
                        ), 0
                    )
                } else {
                    val vibrationEffect = VibrationEffect.createWaveform(
                        longArrayOf(
                            0L,
                            500L,
                            250L,
                            500L,
                            250L,
                            500L,
                            250L,
                            1000L,
                            1000L
                        )
                    , 0)
                    vibrator?.vibrate(vibrationEffect)
                }
            }
        }
    }

    /**
     * Builds a max-priority, call-category notification from the Title and Message extras. A tap
     * opens StartActivity, passing on the Action and ID. When the alarm-time preference is
     * positive, a stop button is added and the alarm starts. Finally, the service is moved to the
     * foreground with this notification.
     */
    fun showNotification(intent: Intent, notificationId: Int) {
        val title = intent.getStringExtra("Title") ?: "ピースサイン"
        val message = intent.getStringExtra("Message") ?: ""
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Before O the channel id is not used, so an empty one is passed.
        val channelId = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { "PeaceSignsDefailt" } else { "" }
        val builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_notification)
            setContentTitle(title)
            setContentText(message)
            setSound(soundUri)
            setVibrate(longArrayOf(0, 200, 100, 200, 100, 200))
            setAutoCancel(true)
            setPriority(Notification.PRIORITY_MAX)
            setVisibility(Notification.VISIBILITY_PUBLIC)
            setCategory(Notification.CATEGORY_CALL)
            setStyle(NotificationCompat.BigTextStyle().also {
                it.setBigContentTitle(title)
                it.bigText(message)
            })
        }
        var intent2 = Intent(this, StartActivity::class.java)
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent2.putExtra("Action", intent.getStringExtra("Action"))
        // The leading "0" makes a missing ID parse as 0 rather than throw. For example, "123"
        // becomes "0123", which is 123, while "-5" becomes "0-5" and "abc" stays invalid; both
        // throw and fall back to 0.
        var id = try {
            ("0" + (intent.getStringExtra("ID") ?: "")).toLong()
        } catch (e: NumberFormatException) {
            0L
        }
        // Only a positive ID is forwarded to StartActivity.
        if (id > 0L) {
            intent2.putExtra("ID", id)
        }
        // FLAG_ONE_SHOT lets the tap be delivered once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent2,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
        )
        builder.setContentIntent(pendingIntent)
        intent2 = Intent(this, SoundService::class.java).apply {
            // Handled by onStartCommand's stop branch, which calls stopAlarm and then stops the
            // service.
            putExtra("Command", "Stop")
        }
        val pendingIntent2 =
            PendingIntent.getService(
                this,
                0,
                intent2,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )
        // The stored value is in minutes; 3, for example, schedules the timeout at 3 × 60000 =
        // 180000 ms. A value of 0 or less shows the notification with no alarm and no stop button.
        val timeout = AppHelper.getIntPrefCompat(1, applicationContext, "selected_alerm_time")
        if (timeout > 0) {
            val action =
                NotificationCompat.Action(R.drawable.ic_alerm, "停止", pendingIntent2)
            builder.addAction(action)
            startAlarm(this)
            // Kept in the field so that the next startAlarm can cancel this timeout.
            val alarmTimer = Timer().also { this.alarmTimer = it }
            alarmTimer.schedule(AlarmTimeoutTask(this, alarmTimer, 1), timeout * 60000L)
        }
        // Any failure to enter the foreground is only logged; the notification and the alarm that
        // may have started are left as they are.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
            } else {
                startForeground(notificationId, builder.build())
            }
        } catch (e2: Exception) {
            Log.d("DEBUG", e2.toString())
        }
    }

    /**
     * A null intent or an unknown command falls to the else branch, which starts the alarm without
     * a notification when the alarm-time preference is positive. Command matching is exact against
     * the listed spellings.
     */
    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // A sticky restart after the process was killed brings a null intent.
            val command = intent?.getStringExtra("Command") ?: ""

            when (command) {
                "FOREGROUND", "ForeGround", "Foreground", "foreground" -> showNotification(
                    intent!!,
                    startId
                )

                "STOP", "Stop", "stop" -> stopAlarm()

                "Mute", "mute" -> mute()

                "Unmute", "ummute" -> unmute()

                "Close" -> stopSelf()

                else -> {
                    val timeout = AppHelper.getIntPrefCompat(1, applicationContext, "selected_alerm_time")
                    if (timeout > 0) {
                        startAlarm(this)
                        val alarmTimer = Timer().also { this.alarmTimer = it }
                        alarmTimer.schedule(
                            AlarmTimeoutTask(this, alarmTimer, 0),
                            timeout * 60000L
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from a command is logged, and the service still returns sticky.
            Log.d("DEBUG", e.toString())
        }
        // START_STICKY asks the system to recreate the service after its process is killed; that
        // restart comes with a null intent.
        return START_STICKY
    }

    /**
     * Releases the player and cancels the vibration whenever the service is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAlarm()
    }

    /**
     * Binding is not supported, so all control goes through onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
