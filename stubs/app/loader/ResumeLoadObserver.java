// Stand-in: the anonymous DefaultLifecycleObserver of emoji2's
// EmojiCompatInitializer.delayUntilFirstResume with its captured lifecycle, which the copy in
// app.lifecycle.ObserverAdapter (kind 2) removes after the first resume. Called members only.
package app.loader;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;

/**
 * No onResume; emoji2's schedules the load and removes itself.
 */
public class ResumeLoadObserver implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;

    public ResumeLoadObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
