/*
 * Stands for androidx.databinding.InverseBindingListener (databinding-common, not served here): the
 * two-way binding write-back (also named X.d_2 with i(), and app.databinding.Callback with run()).
 */
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
