// Stand-in: data binding's WeakListener (databinding-runtime, not served), returned by
// app.action.AppUtils.createReference. Called members only (none).
package androidx.databinding;

public class WeakListener {
}
