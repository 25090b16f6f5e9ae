package app.adapters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.notification.QuestionViewModel
import jp.taltevia.peacesigns.models.CustomerNameModel
import jp.taltevia.peacesigns.models.QuestionModel
import kotlin.jvm.functions.Function0

class RecyclerAdapterFactory(
    val target: MutableLiveData<*>,
    val model: QuestionViewModel,
    val recyclerView: RecyclerView,
    // 0 builds the customer adapter, any other value the question adapter.
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Throws if target.value is null, so the array must be set before this factory
                // is invoked.
                val items = target.value!!
                // The RecyclerView's context must be a LifecycleOwner, or this cast throws.
                val owner = recyclerView.getContext() as LifecycleOwner
                return MultiTypeBindingAdapter(items as Array<CustomerNameModel>, model, owner, 0)
            }
            else -> {
                val items = target.value!!
                val owner = recyclerView.getContext() as LifecycleOwner
                // The adapter gets 2 here and 0 above, so its own selector does not match kind.
                return MultiTypeBindingAdapter(items as Array<QuestionModel>, model, owner, 2)
            }
        }
    }

}
