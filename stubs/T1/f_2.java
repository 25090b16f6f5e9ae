// Stand-in: the SMS retriever's result callback binder (internal to play-services-auth-api-phone),
// which completes the task source; made by app.action.AppUtils (accept). Called members only.
package T1;

import android.os.Binder;

import com.google.android.gms.tasks.TaskCompletionSource;

public class f_2 extends Binder {
    /**
     * Nothing here completes the source.
     */
    public final TaskCompletionSource<?> source;

    public f_2(TaskCompletionSource<?> source) {
        this.source = source;
    }
}
