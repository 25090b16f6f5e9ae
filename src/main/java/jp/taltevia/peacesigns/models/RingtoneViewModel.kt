/*
 * Lists the device's alarm tones, keeps the user's choice and plays a one-shot preview of it.
 * initRingtone fills ringTones from RingtoneManager and restores a saved choice, showRingTones
 * lets the user change it through a radio list, and previewRingTone and stopRingtone build and
 * tear down the MediaPlayer held in lastMediaPlayer. The choice is stored twice: as the model in
 * _selectedRingTone and as its title in selectedRingTone, and every change sets both. Each method
 * writes LiveData with setValue, so each must be called on the main thread.
 */
package jp.taltevia.peacesigns.models

import app.action.AppUtils
import app.util2.AppHelper
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.MyApplication

open class RingtoneViewModel() : ViewModel() {
    /**
     * True from the start of a preview until it completes or stopRingtone runs; previewRingTone
     * refuses to start while it is true.
     */
    val isPlaying = MutableLiveData(false)
    val isRingtoneBusy = MutableLiveData(false)

    /**
     * The preview player now in use, null when none; completion and stopRingtone both release it
     * and set it back to null.
     */
    var lastMediaPlayer: MediaPlayer? = null
    var _lastRingTone: Ringtone? = null

    var _selectedRingTone: RingToneModel? = null
    val ringTones: ArrayList<RingToneModel> = ArrayList()
    /**
     * Title of the chosen tone for observers, null after the no-selection row is picked; no
     * sources are added, so it is written directly.
     */
    val selectedRingTone = MediatorLiveData<String>()

    fun initRingtone() {
        val context = MyApplication.appContext
        val manager = RingtoneManager(context)
        manager.setType(RingtoneManager.TYPE_ALARM)

        // Clearing first keeps repeated calls from duplicating entries.
        ringTones.clear()
        val cursor = manager.cursor
        while (cursor.moveToNext()) {
            val ringTone = RingToneModel()
            ringTone.title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            // The Uri is taken for the cursor's current row, so it has to be read before
            // moveToNext advances.
            ringTone.uri = manager.getRingtoneUri(cursor.position)
            ringTone.url = ringTone.uri.toString()
            ringTone.id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX)
            ringTones.add(ringTone)
        }
        cursor.close()
        val ringToneUrl = AppHelper.getSecurePref("selected_ring_tone")
        if (!ringToneUrl.isNullOrEmpty()) {
            // If the saved url matches no listed tone, the choice becomes null while
            // selectedRingTone keeps whatever it held before.
            _selectedRingTone = ringTones.find { it.url == ringToneUrl }
            if (_selectedRingTone != null)
                selectedRingTone.setValue(_selectedRingTone?.title)
        }
        return
    }

    fun showRingTones() {
        if (ringTones.size > 0) {
            // Index 0 of the list is the "no selection" entry, so ringtones start at 1
            AppUtils.showRadioList(
                AppHelper.appUtils,
                "通知音を選択",
                AppHelper.noneItems + ringTones.map { it.title },
                _selectedRingTone?.let {
                    // A remembered tone that is missing from the list gives -1; otherwise the
                    // index shifts by one, so ringTones[2] is shown checked at row 3.
                    val index = ringTones.indexOf(it)
                    if (index >= 0) index + 1 else index
                } ?: 0
            ) {
                val selIndex = it as Int
                // Negative indexes leave the choice unchanged; row 0 clears it, and row 3 selects
                // ringTones[2].
                if (selIndex >= 0) {
                    if (selIndex == 0) {
                        selectedRingTone.setValue(null)
                        _selectedRingTone = null
                    } else {
                        _selectedRingTone = ringTones[selIndex - 1]
                        selectedRingTone.setValue(_selectedRingTone?.title)
                    }
                }
            }
        }
    }

    fun previewRingTone() {
        // A preview starts only when nothing is playing, the shared busy flag is clear and a tone
        // is chosen.
        if (isPlaying.value == true) {
            return
        } else if (isBusy.value == true) {
            return
        } else if (_selectedRingTone == null) {
            return
        }

        val context = MyApplication.appContext as MyApplication
        // create() gives null when the tone cannot be opened; the preview then does nothing.
        lastMediaPlayer =
            (MediaPlayer.create(context, Uri.parse(_selectedRingTone!!.url)) ?: return).apply {
                // Alarm usage is set only on API 26 and later; older devices keep the player's
                // default attributes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    setAudioAttributes(audioAttributes)
                }
                // Without looping, completion fires once and runs the teardown below.
                isLooping = false
                setOnCompletionListener {
                    // Releases the player and clears both flags after one play-through, so another
                    // preview can start.
                    lastMediaPlayer!!.setOnCompletionListener(null)
                    lastMediaPlayer!!.reset()
                    lastMediaPlayer!!.release()
                    lastMediaPlayer = null
                    this@RingtoneViewModel.isPlaying.setValue(false)
                    isRingtoneBusy.setValue(false);
                }
                setOnPreparedListener {
                    isRingtoneBusy.setValue(false)
                }
            }

        // Busy is raised before start and playing after it, so once playback begins observers see
        // both as true.
        isRingtoneBusy.setValue(true)
        lastMediaPlayer!!.start()
        isPlaying.setValue(true)
    }

    fun stopRingtone() {
        // Does nothing when no player exists. Clears both flags, as a full play-through does.
        lastMediaPlayer?.let {
            it.stop()
            isPlaying.setValue(false)
            isRingtoneBusy.setValue(false)
            it.reset()
            it.release()
            it.setOnCompletionListener(null)
            it.setOnPreparedListener(null)
            lastMediaPlayer = null
        }
    }
}
