package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.AnswerItemHolder
import app.binding.CustomerItemBinding2
import app.binding.NotifyItemBinding
import app.binding.QuestionItemHolder
import app.binding.UrgentItemHolder
import app.binding.UrgentReceiveBinding2
import app.notification.UrgentListViewModel
import app.notification.QuestionViewModel
import app.notification.ReceiveViewModel
import app.notification.ReplyViewModel
import app.result.NotifyResultViewModel
import androidx.databinding.ViewDataBinding as LayoutBinding
import androidx.databinding.DataBindingUtil as LayoutInflation
import jp.taltevia.peacesigns.models.AnswerModel
import jp.taltevia.peacesigns.models.CustomerNameModel
import jp.taltevia.peacesigns.models.NotifyResultModel
import jp.taltevia.peacesigns.models.QuestionModel
import jp.taltevia.peacesigns.models.UrgentModel
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import jp.taltevia.peacesigns.models.ViewModel

/**
 * One layout and one binder per adapter, chosen by viewType. The pairs are: 0 CustomerNameModel
 * with QuestionViewModel, 1 NotifyResultModel with NotifyResultViewModel, 2 QuestionModel with
 * QuestionViewModel, 3 AnswerModel with ReplyViewModel, 4 UrgentModel with UrgentListViewModel. Any
 * other value, negatives included, gives UrgentReceiveModel with ReceiveViewModel. Every item and
 * the model must match the pair, or a cast throws.
 */
class MultiTypeBindingAdapter(
    items: Array<out Any>,
    model: ViewModel,
    owner: LifecycleOwner,
    val viewType: Int
) : BindingListAdapter(items, model, owner) {

    override fun createBinding(parent: ViewGroup): LayoutBinding {
        // The viewType mapping here must match bindItem's, because each binder casts the binding
        // to the class inflated for the same viewType. The type argument of onCreateViewHolder
        // plays no part.
        return when (viewType) {
            0 -> {
                LayoutInflation.inflate(
                    LayoutInflater.from(parent.context),
                    2131492952, parent, false
                ) as CustomerItemBinding2
            }
            1 -> {
                // Notify result
                LayoutInflation.inflate(
                    LayoutInflater.from(parent.context),
                    2131492954, parent, false
                ) as NotifyItemBinding
            }
            2 -> {
                // Question
                LayoutInflation.inflate(
                    LayoutInflater.from(parent.context),
                    2131492955, parent, false
                ) as QuestionItemHolder
            }
            3 -> {
                // Reply
                LayoutInflation.inflate(LayoutInflater.from(parent.context), 2131492958, parent, false) as AnswerItemHolder
            }
            4 -> {
                // Urgent
                LayoutInflation.inflate(LayoutInflater.from(parent.context), 2131492957, parent, false) as UrgentItemHolder
            }
            else -> {
                // Receive
                LayoutInflation.inflate(
                    LayoutInflater.from(parent.context),
                    2131492959, parent, false
                ) as UrgentReceiveBinding2
            }
        }
    }

    override fun bindItem(holder: BindingViewHolder, item: Any, model: ViewModel) {
        when (viewType) {
            0 -> bindCustomer(holder, item, model)
            1 -> bindNotifyResult(holder, item, model)
            2 -> bindQuestion(holder, item, model)
            3 -> bindAnswer(holder, item, model)
            4 -> bindUrgent(holder, item, model)
            else -> bindReceive(holder, item, model)
        }
    }

    // Each binder stores the item, marks it as changed, schedules a rebind and sets the view model

    private fun bindCustomer(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val customer = item as CustomerNameModel
        val customModel = model as QuestionViewModel
        (holder.binding as CustomerItemBinding2).let {
            it.customer = customer
            synchronized(it) {
                // The OR keeps any dirty bits already pending, and the lock is the binding itself.
                it.flags = it.flags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindNotifyResult(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val urgent = item as NotifyResultModel
        val customModel = model as NotifyResultViewModel
        (holder.binding as NotifyItemBinding).let {
            it.item = urgent
            synchronized(it) {
                it.mDirtyFlags = it.mDirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindQuestion(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val question = item as QuestionModel
        val customModel = model as QuestionViewModel
        (holder.binding as QuestionItemHolder).let {
            it.question = question
            synchronized(it) {
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindAnswer(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val reply = item as AnswerModel
        val customModel = model as ReplyViewModel
        (holder.binding as AnswerItemHolder).let {
            it.answer = reply
            synchronized(it) {
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindUrgent(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val urgent = item as UrgentModel
        val customModel = model as UrgentListViewModel
        (holder.binding as UrgentItemHolder).let {
            it.urgent = urgent
            synchronized(it) {
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindReceive(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val receive = item as UrgentReceiveModel
        val customModel = model as ReceiveViewModel
        (holder.binding as UrgentReceiveBinding2).let {
            it.urgentModel = receive
            synchronized(it) {
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            // This binding receives its model through setPresenter, not setViewModel.
            it.setPresenter(customModel)
        }
    }

}
