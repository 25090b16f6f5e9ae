// Stand-in: a pending item animation (animator, item, view) run by app.callbacks.PayloadRunnable
// (type 4); internal to the library the copy came from. Called members only.
package model;

public class AnimationRequest {
    public Object animator;
    public Object item;
    public Object view;
}
