/*
 * Ties one question row's views to a QuestionModel and turns a tap on the row into view model
 * actions. The constructor maps the three tagged views, wraps itself in a ClickItemListener and
 * schedules a first pass with flag 0x4. executeBindings then copies the question's name and
 * description into the texts and attaches that listener. A tap comes back through onItemClick,
 * which writes the question and busy state into the view model and chooses between the send dialog
 * and page 1. dirtyFlags is the shared state: setters OR bits into it under the object's lock, and
 * each pass takes and clears them.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.adapter.BindingAdapters
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.notification.QuestionViewModel
import androidx.databinding.ViewDataBinding
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.QuestionModel

/**
 * Binds one question row: name and description text, plus a container click that routes by
 * question type.
 */
class ItemQuestionBinding(view: View) : ViewDataBinding(null, view, 0), ClickHandler {
    // Pending binding bits; 0x4 requests the first full bind
    var dirtyFlags = -0x1L
    /**
     * Assigning question sets no dirty bit. Its texts change only on a pass whose flags include
     * 0x1 or 0x4, but onItemClick reads the current value on every tap.
     */
    var question: QuestionModel? = null
    /**
     * Read only in onItemClick. Bit 0x2 from setViewModel lies outside the 0x5 and 0x4 masks, so a
     * new view model changes no view.
     */
    @JvmField
    var viewModel: QuestionViewModel? = null

    val container: FrameLayout
    val nameView: TextView
    val descriptionView: TextView
    /**
     * Created once in init with this handler and 1, and attached to container only on a pass
     * carrying 0x4.
     */
    val clickListener: ClickItemListener
    /**
     * Sets bit 0x2 and schedules a rebind; notifyPropertyChanged(2) reports the view model field as
     * changed.
     */
    fun setViewModel(viewModel: QuestionViewModel?) {
        this.viewModel = viewModel
        synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * Does nothing without a view model; with one, question must be non-null or the !! throws.
     */
    override fun onItemClick(position: Int) {
        val tempQuestion = question
        val vm = viewModel
        if (vm != null) {
            val context = MyApplication.appContext
            val app = MyApplication.appContext as MyApplication
            // The question is read once into tempQuestion, so the view model and the type checks
            // below all see the same question even if the field is reassigned.
            vm.question.setValue(tempQuestion!!)
            // Busy only for type 3.
            vm.busyState.setValue(tempQuestion.questionType.toInt() == 3)
            // Type 3, or type 2 with login type 2, opens page 1 instead of the send dialog
            vm.active = if (tempQuestion.questionType.toInt() == 2
                && app.loginResult!!.loginType.toInt() == 2
            ) true else tempQuestion.questionType.toInt() == 3
            // Types other than 1 to 3 update view model state but neither navigate nor open a
            // dialog.
            when (tempQuestion.questionType.toInt()) {
                // Type 1 always opens the send dialog, and active stays false because it is true
                // only for types 2 and 3.
                1 -> vm.showSendDialog()
                2 -> if (vm.active) {
                    vm.setPage(1)
                } else vm.showSendDialog()
                3 -> vm.setPage(1)
            }
        }
    }

    /**
     * Flags are read and cleared under the lock, so a bit set during this pass starts another
     * pass.
     */
    override fun executeBindings() {
        var descriptionName: String? = null
        var questionName: String? = null
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        val question = question
        // Bits 0x1 and 0x4 refresh both texts; a null question sets both to null.
        if (dirtyFlags and 0x05L != 0L) {
            if (question != null) {
                questionName = question.questionName
                descriptionName = question.description
            }
        }
        // The constructor is the only shown code that sets 0x4, so the listener is attached on the
        // first pass; later passes with only 0x1 refresh text only.
        if (dirtyFlags and 0x4L != 0L) {
            container.setOnClickListener(clickListener)
        }
        if (dirtyFlags and 0x5L != 0L) {
            // Both texts go through the app's adapter, which hands them on to
            // TextViewBindingAdapter.setText.
            BindingAdapters.setText(nameView, questionName)
            BindingAdapters.setText(descriptionView, descriptionName)
        }
    }

    override fun hasPendingBindings(): Boolean {
        // Reads under the same lock that the setters and executeBindings use, so a bit set from
        // another thread is seen here.
        synchronized(this) { return if (dirtyFlags != 0L) true else false }
    }

    /**
     * No observed fields, so a field change never requests a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    companion object {
        const val NO_VALUE = 0
    }

    init {
        // Expects three tagged views in order: container, name, description.
        val bindings = mapBindings(null, view, 3, null, null)
        container = bindings[0] as FrameLayout
        // Each view's tag is cleared after mapping, and setRootTag then marks the root view with
        // this binding.
        container.tag = null
        nameView = bindings[1] as TextView
        nameView.tag = null
        descriptionView = bindings[2] as TextView
        descriptionView.tag = null
        setRootTag(view)
        // Built before the first rebind is requested, so the listener exists when executeBindings
        // attaches it.
        clickListener = ClickItemListener(this, 1)
        // Replaces the initial -1 with 0x4 alone, so the first pass sets texts and attaches the
        // listener.
        synchronized(this) { dirtyFlags = 0x4L }
        requestRebind()
    }
}
