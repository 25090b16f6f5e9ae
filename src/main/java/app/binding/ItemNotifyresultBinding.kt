/*
 * Renders one notification result row and opens a map panel when its map button is tapped. The
 * constructor maps eight views and marks bit 0x4 dirty. executeBindings takes and clears the flags
 * and reads the item once. It then records each null check as extra bits, for the answer name, the
 * answer type, the response time and then the map location, so each later choice can test which
 * branch an earlier check took. One block writes every view, and a block run only for bit 0x4
 * sizes the icon and attaches mapClickCallback, which leads to onItemClick.
 */
package app.binding

import androidx.appcompat.content.res.AppCompatResources

import app.binding.adapter.BindingAdapters

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.action.AppUtils
import app.result.NotifyResultViewModel
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.util2.AppHelper
import app.util2.MessageBus
import org.threeten.bp.LocalDateTime
import jp.taltevia.peacesigns.models.NotifyResultModel
import jp.taltevia.peacesigns.R

class ItemNotifyresultBinding(root: View) : androidx.databinding.ViewDataBinding(null, root, 0), ClickHandler {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @JvmField
    var item: NotifyResultModel? = null

    @JvmField
    var viewModel: NotifyResultViewModel? = null

    /**
     * Starts with every bit set, so hasPendingBindings is true before init replaces the value with
     * 0x4.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val rootLayout: LinearLayout

    @JvmField
    val iconView: ImageView

    @JvmField
    val timeText: TextView

    @JvmField
    val dateText: TextView

    @JvmField
    val answerText: TextView

    @JvmField
    val mapLayout: LinearLayout

    @JvmField
    val mapButton: ImageButton

    @JvmField
    val memoText: TextView

    @JvmField
    val mapClickCallback: ClickItemListener

    init {
        // Indexes 0 to 7 are the root layout, icon, time, date, answer, map layout, map button and
        // memo view, in the order they are assigned below.
        val mapBindings = mapBindings(null, root, 8, null, null)
        this.rootLayout = mapBindings[0] as LinearLayout
        this.rootLayout.setTag(null)
        this.iconView = mapBindings[1] as ImageView
        this.iconView.setTag(null)
        this.timeText = mapBindings[2] as TextView
        this.timeText.setTag(null)
        this.dateText = mapBindings[3] as TextView
        this.dateText.setTag(null)
        this.answerText = mapBindings[4] as TextView
        this.answerText.setTag(null)
        this.mapLayout = mapBindings[5] as LinearLayout
        this.mapLayout.setTag(null)
        this.mapButton = mapBindings[6] as ImageButton
        this.mapButton.setTag(null)
        this.memoText = mapBindings[7] as TextView
        this.memoText.setTag(null)
        setRootTag(root)
        this.mapClickCallback = ClickItemListener(this, 1)
        synchronized(this) {
            this.mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    /**
     * Bit 0x2 is tested by no mask in executeBindings, so this call only stores the view model for
     * onItemClick and redraws nothing.
     */
    fun setViewModel(viewModel: NotifyResultViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * Any set bit counts as pending, including the initial all-ones value.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * No observable field is registered, so no field change marks this binding dirty.
     */
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun onItemClick(sourceId: Int) {
        val model: NotifyResultModel? = this.item
        val vm: NotifyResultViewModel? = this.viewModel
        if (vm != null) {
            // item must be set whenever viewModel is, because the !! throws on a null item before
            // any coordinate is checked.
            val target = model!!
            // Both coordinates must be present. Tapping while isBusy is set does nothing, and this
            // handler sets isBusy itself once the panel slides up.
            if (vm.isBusy.value != true && target.latitude != null && target.longitude != null) {
                vm.isOverlayShown.value = true
                val latitude = target.latitude!!
                val longitude = target.longitude!!
                MessageBus.post(vm, "SetMapPoint", R.id.map_container, latitude, longitude, 15.0f)
                AppUtils.slideUp(vm, R.id.map_panel, 200L)
                vm.isBusy.value = true
            }
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val item: NotifyResultModel? = this.item
        // fl is nonzero on the first pass (bit 0x4) and whenever bit 0x1 is set. Only then are
        // item values read and the texts rebuilt.
        val fl = dirtyFlags and 5L
        var answerName: String? = null
        var answerType: Short? = null
        var responseTime: LocalDateTime? = null
        var noAnswerName = false
        var triesText: String? = null
        var noAnswerType = false
        var acquiredText: String? = null
        var noResponseTime = false
        // Example: with item null, every later branch takes its null side, giving the none icon,
        // colors and row, the no_answer text, a null time and a hidden map row.
        if (fl != 0L) {
            var tries = 0
            var altitude: Double? = null
            if (item != null) {
                answerName = item.answerName
                tries = item.tryCount
                answerType = item.answerType
                altitude = item.altitude
                responseTime = item.responseTime
            }
            noAnswerName = answerName == null
            // tries stays 0 when there is no item, so the text is still built.
            triesText = this.dateText.resources.getString(R.string.format_try_count, tries)
            noAnswerType = answerType == null
            // acquiredText stays empty unless altitude is present, so the memo view is cleared for
            // items without one.
            acquiredText = ""
            // the altitude value is formatted as epoch seconds
            if (altitude != null && "M/d H:mm\u53d6\u5f97" != "") {
                // toLong() truncates toward zero, so 1.9 becomes 1.
                val acquiredTime = LocalDateTime.ofEpochSecond(altitude.toLong(), 0, org.threeten.bp.OffsetDateTime.now().offset)
                // The offset used in the line above is taken at bind time from the current moment,
                // so the same stored value can render differently if that offset changes.
                acquiredText = org.threeten.bp.format.DateTimeFormatter.ofPattern("M/d H:mm\u53d6\u5f97").format(acquiredTime)
            }
            noResponseTime = responseTime == null
            if (fl != 0L) {
                // Null checks become bits. 0x40000000 or 0x20000000 records answerName. For
                // answerType it is either 0x1015040, which includes 0x4000, or 0x80A820, which
                // includes 0x800000, 0x8000, 0x800 and 0x20. Later steps test these bits.
                dirtyFlags = if (noAnswerName) dirtyFlags or 1073741824L else dirtyFlags or 536870912L
            }
            if ((dirtyFlags and 5L) != 0L) {
                dirtyFlags = if (noAnswerType) dirtyFlags or 16863296L else dirtyFlags or 8431648L
            }
            if ((dirtyFlags and 5L) != 0L) {
                dirtyFlags = if (noResponseTime) dirtyFlags or 0x4000000L else dirtyFlags or 0x2000000L
            }
        }
        val sizeFlags = dirtyFlags and 4L
        if (sizeFlags != 0L && sizeFlags != 0L) {
            // The density choice is recorded as 0x100000 or 0x80000, and the icon sizing below
            // reads the density again instead of these bits.
            dirtyFlags = if (AppHelper.getDensityScale() >= 1.0f) dirtyFlags or 1048576L else dirtyFlags or 524288L
        }
        val applyTime: LocalDateTime? = if ((dirtyFlags and 0x4000000L) != 0L && item != null) item.applyTime else null
        // Bit 0x4000 is set only when answerType is null. So the map row can appear only for an
        // item with no answerType and with both latitude and longitude present; otherwise
        // mapVisibility is 8.
        var hasLatitude = (dirtyFlags and 0x4000L) != 0L && item?.latitude != null
        var answerBackgroundColor: Int
        var answerTextColor: Int
        var drawable: Drawable?
        var imageId: Int
        // This block runs only when answerType is non-null, because only that branch sets bits in
        // mask 0x808820. Example: answerType 2 picks the ok colors, row drawable and icon, and
        // answerType 1 or any other value picks the other set.
        if ((dirtyFlags and 0x808820L) != 0L) {
            val isTypeTwo = (answerType?.toInt() ?: 0) == 2
            if ((dirtyFlags and 0x800000L) != 0L) {
                dirtyFlags = if (isTypeTwo) dirtyFlags or 256L else dirtyFlags or 128L
            }
            if ((dirtyFlags and 0x8000L) != 0L) {
                dirtyFlags = if (isTypeTwo) dirtyFlags or 262144L else dirtyFlags or 131072L
            }
            if ((dirtyFlags and 0x800L) != 0L) {
                dirtyFlags = if (isTypeTwo) dirtyFlags or 4194304L else dirtyFlags or 2097152L
            }
            if ((dirtyFlags and 0x20L) != 0L) {
                dirtyFlags = if (isTypeTwo) dirtyFlags or 268435456L else dirtyFlags or 134217728L
            }
            answerBackgroundColor = if ((dirtyFlags and 0x800000L) != 0L) {
                getColorFromResource(this.answerText, if (isTypeTwo) R.color.answer_ok_back else R.color.answer_other_back)
            } else {
                0
            }
            answerTextColor = if ((dirtyFlags and 0x8000L) != 0L) {
                if (isTypeTwo) getColorFromResource(this.answerText, R.color.answer_ok_text) else getColorFromResource(this.answerText, R.color.answer_other_text)
            } else {
                0
            }
            drawable = if ((dirtyFlags and 0x800L) != 0L) {
                AppCompatResources.getDrawable(this.rootLayout.context, if (isTypeTwo) R.drawable.row_result_ok else R.drawable.row_result_other)
            } else {
                null
            }
            imageId = if ((dirtyFlags and 0x20L) != 0L) {
                if (isTypeTwo) R.drawable.ic_result_ok else R.drawable.ic_result_other
            } else {
                0
            }
        } else {
            imageId = 0
            answerTextColor = 0
            drawable = null
            answerBackgroundColor = 0
        }
        val answerFlags = dirtyFlags and 5L
        if (answerFlags != 0L) {
            if (noAnswerName) {
                // A missing answer name shows the no_answer string instead of an empty view.
                answerName = this.answerText.resources.getString(R.string.no_answer)
            }
        } else {
            answerName = null
        }
        val timeString: String?
        if (answerFlags != 0L) {
            // A null answerType overrides every value from the block above with its own resources.
            if (noAnswerType) {
                imageId = R.drawable.ic_result_none
            }
            if (noAnswerType) {
                drawable = AppCompatResources.getDrawable(this.rootLayout.context, R.drawable.row_result_none)
            }
            if (!noAnswerType) {
                hasLatitude = false
            }
            if (noAnswerType) {
                answerTextColor = getColorFromResource(this.answerText, R.color.answer_none_text)
            }
            if (noAnswerType) {
                answerBackgroundColor = getColorFromResource(this.answerText, R.color.answer_none_back)
            }
            // A missing responseTime falls back to applyTime. applyTime is read only when bit
            // 0x4000000 marks responseTime as null.
            if (noResponseTime) {
                responseTime = applyTime
            }
            if (answerFlags != 0L) {
                // 0x400 records hasLatitude. hasLocation below needs this bit and a non-null
                // longitude.
                dirtyFlags = if (hasLatitude) dirtyFlags or 0x400L else dirtyFlags or 0x200L
            }
            // Example: a null responseTime with applyTime set shows applyTime. If both are null,
            // formatDateTime receives null.
            timeString = AppHelper.formatDateTime(responseTime)
        } else {
            timeString = null
            imageId = 0
            answerTextColor = 0
            drawable = null
            answerBackgroundColor = 0
            hasLatitude = false
        }
        var hasLocation = (dirtyFlags and 0x400L) != 0L && item?.longitude != null
        val mapFlags = dirtyFlags and 5L
        var mapVisibility = 0
        if (mapFlags != 0L) {
            if (!hasLatitude) {
                hasLocation = false
            }
            if (mapFlags != 0L) {
                dirtyFlags = if (hasLocation) dirtyFlags or 16L else dirtyFlags or 8L
            }
            // Example: answerType null with latitude and longitude present sets bits 0x4000 and
            // 0x400, so the map row is VISIBLE. The same item with answerType 2 hides the row with
            // GONE.
            mapVisibility = if (hasLocation) View.VISIBLE else View.GONE
        }
        // Mask 5 covers bit 0x1 and the initial-bind bit 0x4.
        if ((5L and dirtyFlags) != 0L) {
            // All nine view updates happen in this one block, so a pass that carries only bit 0x2
            // leaves every view untouched.
            this.rootLayout.setBackground(drawable)
            this.iconView.setImageResource(imageId)
            BindingAdapters.setText(this.timeText, timeString)
            BindingAdapters.setText(this.dateText, triesText)
            this.answerText.setTextColor(answerTextColor)
            this.answerText.setBackground(ColorDrawable(answerBackgroundColor))
            BindingAdapters.setText(this.answerText, answerName)
            this.mapLayout.setVisibility(mapVisibility)
            BindingAdapters.setText(this.memoText, acquiredText)
        }
        // Bit 0x4 is set only by the constructor. The icon size and the click listener are
        // therefore applied once, and later passes leave them alone.
        if ((dirtyFlags and 0x4L) != 0L) {
            val icon: View = this.iconView
            val density: Float = AppHelper.getDensityScale()
            // The size is 80 or 60 multiplied by the display density and truncated. For example,
            // 60 at density 1.5 gives 90 px and 80 at density 2.75 gives 220 px.
            val dimension: Int = if (density >= 1.0f) 80 else 60
            val dimension2: Int = if (AppHelper.getDensityScale() >= 1.0f) 80 else 60
            val metrics = icon.context.resources.displayMetrics
            val layoutParams = icon.layoutParams
            val scale = metrics.density
            // Both sides come from the same density test, so the icon is square.
            layoutParams.width = (dimension * scale).toInt()
            layoutParams.height = (dimension2 * scale).toInt()
            icon.setLayoutParams(layoutParams)
            // The listener is attached once. onClick reads the current item and viewModel on every
            // tap.
            this.mapButton.setOnClickListener(mapClickCallback)
        }
    }
}
