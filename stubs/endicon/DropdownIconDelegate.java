// Stand-in: material's DropdownMenuEndIconDelegate (package-private in TextInputLayout's package),
// whose popup state app.callbacks.PayloadRunnable (type 11) syncs. Called members only.
package endicon;

import android.widget.AutoCompleteTextView;

public class DropdownIconDelegate {
    public AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;

    public void setIconChecked(boolean checked) {
    }
}
