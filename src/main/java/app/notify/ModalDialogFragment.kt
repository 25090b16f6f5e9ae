/*
 * Shows a stepped dialog whose visible page (confirm, progress, one of three item frames, cancel)
 * follows the step value of a StepDialogViewModel. onCreateView inflates the data-bound layout.
 * onViewCreated then fetches the view model from the host activity's store, binds it and seeds the
 * step once. It also sizes the window and wires the buttons and the swipe detector. onResume and
 * showStep redraw the page from the step, and lifecycle, cancel and dismiss events are forwarded
 * to the view model.
 */
package app.notify

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentThanksBinding
import app.binding.FragmentThanksBindingImpl
import app.callbacks.CommonHelpers
import jp.taltevia.peacesigns.R

class ModalDialogFragment : androidx.fragment.app.DialogFragment(), DialogInterface {

    /**
     * Set in onCreateView; onViewCreated casts it to FragmentThanksBindingImpl, so the layout must
     * produce that implementation.
     */
    lateinit var binding: FragmentThanksBinding
    /**
     * Assigned in onViewCreated; the try blocks in onStop and onDestroy also swallow the failure
     * of reading it before then.
     */
    lateinit var viewModel: StepDialogViewModel
    /**
     * Step the view model starts at; it is applied only while viewModel.ready is false, so it must
     * be set before the view is created.
     */
    var initialState: Int = 0
    /**
     * Called from onDismiss with this fragment as the DialogInterface, after the view model's
     * onDismiss.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * DialogTouchListener mode 0 feeds it the root view's touches, and its listener turns flings
     * into step changes.
     */
    var gestureDetector: GestureDetector?= null

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // Mode 0 makes SwipeGestureListener treat its owner as this dialog and move viewModel's
        // step.
        gestureDetector = GestureDetector(
            // 自身の Context
            this.context,
            SwipeGestureListener(0, this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the DialogFragment adds the returned root to its dialog
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_thanks, container, false)
        // Lets LiveData used in the layout be observed with this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any failure here, including an unassigned viewModel, is swallowed so that
            // destruction continues.
            viewModel!!.onViewModelDetached()
            // This clears the fragment's own store; viewModel was taken from the activity's store
            // and is not removed by this call.
            viewModelStore.clear()
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Errors from the view model's onResume are only logged, and the page is still redrawn
            // below.
            viewModel!!.onResume()
        } catch (e: Exception) {
            Log.d("Debug", e.toString())
        }
        // Step 0 shows the confirm page; steps 1 to 3 show progress with one item frame each and
        // cancel only on 3; other values leave the views unchanged.
        val num = viewModel!!.step.value
        if (num != null) {
            when (num) {
                // Step 0 leaves itemFrame2, itemFrame3 and cancel as they already are.
                0 -> {
                    this.view?.findViewById<View>(R.id.confirm)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.loadprogress)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.itemFrame)?.visibility = View.VISIBLE
                }
                1 -> {
                    this.view?.findViewById<View>(R.id.confirm)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.loadprogress)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.itemFrame)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.itemFrame2)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.itemFrame3)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.cancel)?.visibility = View.GONE
                }
                2 -> {
                    this.view?.findViewById<View>(R.id.confirm)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.loadprogress)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.itemFrame)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.itemFrame2)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.itemFrame3)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.cancel)?.visibility = View.GONE
                }
                3 -> {
                    this.view?.findViewById<View>(R.id.confirm)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.loadprogress)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.itemFrame)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.itemFrame2)?.visibility = View.GONE
                    this.view?.findViewById<View>(R.id.itemFrame3)?.visibility = View.VISIBLE
                    this.view?.findViewById<View>(R.id.cancel)?.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Shows the page of the step the view model is at now, as the dialog does when it resumes (the
     * main activity calls it for "ShowNext", once a button has moved the step).
     */
    fun showStep() {
        // Does nothing before the view exists or while the step is still null.
        val view = this.view ?: return
        val step = viewModel.step.value ?: return
        // Step 0 and out-of-range values are left alone; for example, step 2 shows only itemFrame2
        // and hides cancel, as onResume does.
        if (step !in 1..3) return
        view.findViewById<View>(R.id.confirm)?.visibility = View.GONE
        view.findViewById<View>(R.id.loadprogress)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.itemFrame)?.visibility = if (step == 1) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.itemFrame2)?.visibility = if (step == 2) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.itemFrame3)?.visibility = if (step == 3) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.cancel)?.visibility = if (step == 3) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()

        try {
            // As in onDestroy, any failure is ignored.
            viewModel!!.onStop()
        } catch (e: Exception) {

        }
    }

    override fun onViewCreated(views: View, savedInstanceState: Bundle?) {
        val contextProvider = activity
        if (contextProvider != null) {
            val activity = contextProvider
            val store = activity.viewModelStore
            val factory = activity.defaultViewModelProviderFactory
            val extras = CommonHelpers.obtainExtras(activity, "owner", store, "store")
            // The provider uses the activity's store and factory, so the model outlives this
            // dialog and is shared with the activity.
            val fragmentProvider = ViewModelProvider(store, factory, extras)
            val modelClass = CommonHelpers.kotlinClassOf(
                    StepDialogViewModel::class.java,
                    "<this>",
                    StepDialogViewModel::class.java,
                    "modelClass",
                    "modelClass"
                )
            val viewModelName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is the default key ViewModelProvider builds for this class, so a plain get
            // of StepDialogViewModel on the activity returns this same instance.
            val model = fragmentProvider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + viewModelName, modelClass
            ) as StepDialogViewModel?
            if (model != null) {
                viewModel = model

                // バインディングへビューモデルを設定
                val radioBinding = binding as FragmentThanksBindingImpl
                // Sets the model on the binding and forces the generated binding to re-evaluate
                // its expressions, so the layout picks up the model.
                radioBinding.viewModel = model
                synchronized(radioBinding) {
                    radioBinding.mDirtyFlags = radioBinding.mDirtyFlags or 2L
                }
                radioBinding.notifyPropertyChanged(2)
                radioBinding.requestRebind()

                // ready guards the seed, so a model that already holds a step, for example after
                // the dialog is reopened, keeps its step instead of being reset.
                if (!viewModel!!.ready) {
                    viewModel.step.value = initialState
                    viewModel.ready = true
                }

                //大きさを調整
                val dialog: Dialog? = this.dialog
                val dm : DisplayMetrics = resources.displayMetrics
                // Width comes from the short side and height from the long side in either
                // orientation; for example, 1080x2400 gives 1058x2160 from API 35 on and 1058x2352
                // before.
                val str : Double = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) 0.90 else 0.98
                val widthPixels : Int = (kotlin.math.min(dm.widthPixels, dm.heightPixels) * 0.98).toInt()
                val heightPixels : Int = (kotlin.math.max(dm.widthPixels, dm.heightPixels) * str).toInt()
                // Throws if the fragment has no dialog or the dialog has no window.
                val window = dialog!!.window!!
                window.setLayout(widthPixels , heightPixels)
                // Update dismisses; cancel cancels, which runs onCancel and then onDismiss.
                views.findViewById<Button>(R.id.update) // ボタンのリスナー
                    ?.setOnClickListener(ButtonClickListener(this, 0))

                views.findViewById<Button>(R.id.cancel) // ボタンのリスナー - 閉じる
                    ?.setOnClickListener(ButtonClickListener(this, 1))

                // フレームスクロールセットアップ
                (this.requireView()).apply {
                    // Root-view touches go to gestureDetector, so left and right flings change the
                    // step.
                    this.setOnTouchListener(
                        DialogTouchListener(
                            0, this@ModalDialogFragment
                        )
                    )
                }
                // Success returns here, skipping the throw below.
                return
            }
        }
        // Reached when there is no host activity or the provider gives no model.
        throw Exception("Invalid Activity")
    }

    /**
     * Cancels the shown Dialog, which leads to onCancel and onDismiss below; it does nothing when
     * there is no dialog.
     */
    override fun cancel() {
        dialog?.let {
            it.cancel()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        viewModel!!.onCancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after DialogFragment's own dismiss handling, and before the external listener.
        viewModel!!.onDismiss()
        val bindinglistener = onDismissListener
        if (bindinglistener != null) {
            bindinglistener.onDismiss(this)
        }
    }
}
