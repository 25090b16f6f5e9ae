// Stand-in: the item of an animation request read by app.callbacks.DispatchRunnable2 (type 4).
package anim;

public class AnimationTarget {
}
