/*
 * Provides an adapter built on BindingListAdapter that fixes one row kind per instance by
 * viewType. createBinding and bindItem switch on the same value, so the binding class inflated for
 * a row is always the one its binder casts to. Example: viewType 4 inflates item_urgent as
 * ItemUrgentBinding, and bindUrgent casts the holder's binding back to ItemUrgentBinding. Changing
 * a branch in one switch without the other makes every bind throw ClassCastException. The base
 * class then runs executePendingBindings and attaches the lifecycle owner after each binder.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.ItemUrgentAnswerBinding
import app.binding.ItemCustomersBinding
import app.binding.ItemNotifyresultBinding
import app.binding.ItemQuestionBinding
import app.binding.ItemUrgentBinding
import app.binding.ItemUrgentReceiveBinding
import app.notification.UrgentListViewModel
import app.notification.QuestionViewModel
import app.notification.ReceiveViewModel
import app.notification.ReplyViewModel
import app.result.NotifyResultViewModel
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import jp.taltevia.peacesigns.models.AnswerModel
import jp.taltevia.peacesigns.models.CustomerNameModel
import jp.taltevia.peacesigns.models.NotifyResultModel
import jp.taltevia.peacesigns.models.QuestionModel
import jp.taltevia.peacesigns.models.UrgentModel
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import jp.taltevia.peacesigns.models.ViewModel
import jp.taltevia.peacesigns.R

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

    /**
     * viewType is constant for the adapter, so the base's per-position type argument plays no part
     * and every row shares one layout.
     */
    override fun createBinding(parent: ViewGroup): ViewDataBinding {
        return when (viewType) {
            // Customer name rows.
            0 -> {
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_customers, parent, false
                ) as ItemCustomersBinding
            }
            1 -> {
                // Notify result
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_notifyresult, parent, false
                ) as ItemNotifyresultBinding
            }
            2 -> {
                // Question
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_question, parent, false
                ) as ItemQuestionBinding
            }
            3 -> {
                // Reply
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_urgent_answer, parent, false) as ItemUrgentAnswerBinding
            }
            4 -> {
                // Urgent
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_urgent, parent, false) as ItemUrgentBinding
            }
            else -> {
                // Receive
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_urgent_receive, parent, false
                ) as ItemUrgentReceiveBinding
            }
        }
    }

    /**
     * Each branch must name the same viewType as createBinding; the else branch pairs with
     * item_urgent_receive.
     */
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
        // Both this binder and bindQuestion expect a QuestionViewModel, so one model can serve the
        // customer and question lists.
        val customer = item as CustomerNameModel
        val customModel = model as QuestionViewModel
        (holder.binding as ItemCustomersBinding).let {
            it.customer = customer
            synchronized(it) {
                // This binding names its dirty field flags, not dirtyFlags, and bit 1L marks the
                // customer as changed.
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
        (holder.binding as ItemNotifyresultBinding).let {
            it.item = urgent
            synchronized(it) {
                // In this binding the field is mDirtyFlags, still using bit 1L for the item.
                it.mDirtyFlags = it.mDirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setViewModel(customModel)
        }
    }

    private fun bindQuestion(holder: BindingViewHolder, item: Any, model: ViewModel) {
        // The item must be a QuestionModel; CustomerNameModel items belong to viewType 0.
        val question = item as QuestionModel
        val customModel = model as QuestionViewModel
        (holder.binding as ItemQuestionBinding).let {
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
        // Replies pair AnswerModel items with a ReplyViewModel, set after the rebind request.
        val customModel = model as ReplyViewModel
        (holder.binding as ItemUrgentAnswerBinding).let {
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
        // A model of any other class throws here, before any binding field is touched.
        val customModel = model as UrgentListViewModel
        (holder.binding as ItemUrgentBinding).let {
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
        // The receive binder differs from the others: the model goes in through setPresenter, and
        // the item field is urgentModel.
        val receive = item as UrgentReceiveModel
        val customModel = model as ReceiveViewModel
        (holder.binding as ItemUrgentReceiveBinding).let {
            it.urgentModel = receive
            synchronized(it) {
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            it.setPresenter(customModel)
        }
    }

}
