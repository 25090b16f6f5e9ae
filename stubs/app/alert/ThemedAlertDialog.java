// Stand-in: androidx.appcompat.app.AlertDialog as app.dialog.DialogBuilderHolder's inlined copy of
// AlertDialog.Builder.create() reaches it: the library's mAlert (here controller) and
// resolveDialogTheme (here resolveTheme) are package-private. Called members only; the dialog is an
// AppCompatDialog holding the controller's values.
package app.alert;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class ThemedAlertDialog extends androidx.appcompat.app.AppCompatDialog {
    public final DialogController controller;

    public ThemedAlertDialog(ContextThemeWrapper context, int theme) {
        super(context, resolveTheme(context, theme));
        // Only holds the values; AlertDialog's onCreate installs the controller's content, which
        // this dialog never does.
        controller = new DialogController(this);
    }

    /** A theme id is kept; 0 (or any value below 0x01000000) becomes the alertDialogTheme attribute. */
    public static int resolveTheme(Context context, int resid) {
        if (((resid >>> 24) & 0xff) >= 0x01) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }
}
