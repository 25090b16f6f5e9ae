// Stand-in: the callback of a library's one-shot ON_START observer merged into
// app.lifecycle.ObserverAdapter (kind 3); the library it comes from is not identified. Called
// members only.
package app.startup;

public interface StartCallback {
    void onStart();
}
