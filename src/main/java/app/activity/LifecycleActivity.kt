/*
 * Provides an Activity base that is its own lifecycle owner and key-event component, holding a
 * LifecycleRegistry and letting KeyEventDispatcher handlers see key events before the view
 * hierarchy does. onCreate injects ReportFragment, which reports this activity's lifecycle events,
 * and onSaveInstanceState drops the registry to CREATED first.
 */
package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import androidx.core.view.KeyEventDispatcher
import androidx.core.view.KeyEventDispatcher.Component

abstract class LifecycleActivity : Activity(), LifecycleOwner, Component {

    val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Handlers registered before the hierarchy get the event first; otherwise KeyEventDispatcher
     * is given this as the Component and can come back through superDispatchKeyEvent.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val w = window.decorView
        return KeyEventDispatcher.dispatchBeforeHierarchy(w, event) ||
            KeyEventDispatcher.dispatchKeyEvent(this, w, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val w = window.decorView
        return KeyEventDispatcher.dispatchBeforeHierarchy(w, event) || super.dispatchKeyShortcutEvent(event)
    }

    /**
     * Calls Activity's own dispatch, skipping the override above, so the Component path cannot
     * recurse.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The state is lowered before super saves state, so observers see CREATED by then.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
