// Stand-in: the item of an animation request read by app.callbacks.PayloadRunnable (type 4).
package anim;

public class AnimationTarget {
}
