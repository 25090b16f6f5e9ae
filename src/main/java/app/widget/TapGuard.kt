/*
 * Contract for the state that a double-tap filter reads and writes on its owner, plus the action
 * the filter calls on a tap that counts.
 */
package app.widget

/**
 * A view owner that filters double taps (DialogTouchListener mode 1): the time of the last tap, whether
 * the next tap counts as a double tap, and the action a tap runs.
 */
interface TapGuard {
    var lastTapTime: Long
    var isDoubleTap: Boolean

    fun handleTap()
}
