/*
 * Implements five app actions behind one callback type that takes five untyped arguments, of which
 * only the second, and for one action the third, are read. The kind fixed at construction picks
 * the branch. Three branches show a dialog fragment over the current activity, one sends a mute or
 * unmute command to the sound service, and one opens a URI. Each dialog branch gives its fragment
 * an activity-scoped view model whose attached flag, along with a fragment tag lookup, stops a
 * repeat request from showing a duplicate.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.notify.ConfirmDialogFragment
import app.notify.ErrorDialogViewModel
import app.notify.ModalDialogFragment
import app.notify.NotifyConfirmViewModel
import app.notify.NotifyDialogFragment
import app.notify.StepDialogViewModel
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.SoundService

/** Actions triggered by a sender; [kind] selects which one runs. */
internal class ActionHandler private constructor(private val kind: Int) : Function5<Any?, Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? =
        when (kind) {
            0 -> {
                // A non-Int second argument throws ClassCastException, while a third argument that
                // is not a function becomes null.
                val initialStep = p2 as Int
                val onDismiss = p3 as? () -> Unit
                val model =
                    ModalDialogFragment().apply {
                        initialState = initialStep
                    }
                // Throws when there is no current activity or it is not a FragmentActivity,
                // because both the fragment manager and the view model scope come from it.
                val activity = application.currentActivity as? FragmentActivity
                    ?: throw Exception("Invalid Activity")
                val viewModel = ViewModelProvider(activity)[StepDialogViewModel::class.java]
                model.viewModel = viewModel
                // The view model is scoped to the activity, so once the flag is set, later calls
                // on that activity skip showing. An already added fragment tagged Thanks also
                // skips it.
                if (!viewModel.attached) {
                    viewModel.attached = true
                    val existing = activity.supportFragmentManager.findFragmentByTag("Thanks")
                    if (existing == null || !existing.isAdded) {
                        model.viewModel.step.value = initialStep
                        model.show(activity.supportFragmentManager, "Thanks")
                    }
                }
                // Assigned after show, on this new fragment, whether or not it was shown.
                model.onDismissListener = android.content.DialogInterface.OnDismissListener { onDismiss?.invoke() }
                Unit
            }

            1 -> {
                val onResult = p2 as? (Any?) -> Unit
                val dialog = ConfirmDialogFragment()
                val activity = application.currentActivity as? FragmentActivity
                    ?: throw Exception("Invalid Activity")
                val viewModel = ViewModelProvider(activity)[ErrorDialogViewModel::class.java]
                dialog.viewModel = viewModel
                if (!viewModel.attached) {
                    viewModel.attached = true
                    // Shares the Thanks tag with the step dialog, so an added step dialog also
                    // blocks this one.
                    val existing = activity.supportFragmentManager.findFragmentByTag("Thanks")
                    if (existing == null || !existing.isAdded) {
                        dialog.show(activity.supportFragmentManager, "Thanks")
                    }
                }
                dialog.onDismissCallback = { onResult?.invoke(it) }
                Unit
            }

            2 -> {
                val dialog = NotifyDialogFragment()
                val activity = application.currentActivity as? FragmentActivity
                    ?: throw Exception("Invalid Activity")
                val viewModel = ViewModelProvider(activity)[NotifyConfirmViewModel::class.java]
                dialog.viewModel = viewModel
                if (!viewModel.attached) {
                    viewModel.attached = true
                    val existing = activity.supportFragmentManager.findFragmentByTag("Confirm Notify")
                    if (existing == null || !existing.isAdded) {
                        dialog.show(activity.supportFragmentManager, "Confirm Notify")
                    }
                }
                Unit
            }

            3 -> {
                // true sends Mute and false sends Unmute.
                val muted = p2 as Boolean
                val command = if (muted) "Mute" else "Unmute"
                val intent = Intent(application, SoundService::class.java)
                intent.putExtra("Command", command)
                try {
                    MyApplication.appContext.startService(intent)
                } catch (e: Exception) {
                    // A plain start can be refused; retry as a foreground service.
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Foreground starts exist only from API 26, so on older versions, or if
                        // this also fails, the command is dropped.
                        try {
                            MyApplication.appContext.startForegroundService(intent)
                        } catch (e: Exception) {
                        }
                    }
                }
                Unit
            }

            else -> {
                // Runs for any kind outside 0 to 3, which here means OPEN_URI. With no current
                // activity, nothing opens.
                val uri = p2 as Uri
                application.currentActivity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                Unit
            }
        }

    /**
     * The cast throws if the app context is not a MyApplication.
     */
    private val application get() = MyApplication.appContext as MyApplication

    companion object {
        /**
         * JvmField exposes each shared handler to Java as a plain static field.
         */
        @JvmField
        val SHOW_STEP_DIALOG = ActionHandler(0)

        @JvmField
        val SHOW_CONFIRM_DIALOG = ActionHandler(1)

        @JvmField
        val SHOW_NOTIFY_DIALOG = ActionHandler(2)

        @JvmField
        val SET_MUTED = ActionHandler(3)

        @JvmField
        val OPEN_URI = ActionHandler(4)
    }
}
