/*
 * Stands for androidx.databinding.InverseBindingListener (databinding-common, not served here): the
 * two-way binding write-back.
 */
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
