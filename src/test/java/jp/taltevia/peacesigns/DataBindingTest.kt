/*
 * Robolectric tests check that the app's data binding layouts inflate and that the login screen's
 * binding carries values both ways between its views and LoginViewModel. The first test inflates
 * every layout id in the generated mapper's lookup. The second sets the model's hint, then types
 * into and clicks the views, idling the main looper after each step so posted binding updates
 * reach the views and the model before anything is asserted.
 */
package jp.taltevia.peacesigns

import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.util2.AppHelper
import login.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {

    @Test
    fun everyMappedLayoutInflatesIntoItsBinding() {
        Providers.install()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        val lookup = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP
        // DataBindingUtil.inflate gives null for a layout with no binding, so the ids left here
        // are named by their resource entry names.
        val failed = (0 until lookup.size()).map { lookup.keyAt(it) }.filter { id ->
            DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater, id, FrameLayout(activity), false) == null
        }.map { activity.resources.getResourceEntryName(it) }
        // The number of layouts the mapper knows; a layout added or removed changes it.
        assertEquals(39, lookup.size())
        assertEquals(emptyList<String>(), failed)
        screen.destroy()
    }

    @Test
    fun theLoginScreenShowsItsModelAndTakesTypingAndClicks() {
        Backend.server
        Providers.install()
        AppHelper.saveBooleanPref(MyApplication.appContext, "app_initialized", true)
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        // Idling the main looper runs the work the screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle()
        val model = ViewModelProvider(activity)[LoginViewModel::class.java]
        model.hint.value = "お知らせ"
        // The idle lets the binding carry the new hint onto its TextView.
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<TextView>()
        fun collect(view: android.view.View) {
            if (view is TextView) texts += view
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        assertTrue(texts.any { it.text.toString() == "お知らせ" })

        texts.filterIsInstance<EditText>().first().setText("PS12")
        // The value typed reaches the model directly, with no click needed.
        assertEquals("PS12", model.serialKey.value)

        texts.filterIsInstance<EditText>().first().setText("")
        texts.first { it.text.toString() == "ログイン" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the field emptied, the click puts the missing-id message on the model, and the
        // check after it finds the message shown on screen.
        assertEquals("ログインIDを入力してください。", model.message.value)
        assertTrue(texts.any { it.isShown && it.text.toString() == model.message.value })
        screen.destroy()
    }
}
