// Stand-in: androidx.appcompat.app.AlertController (package-private in appcompat), as
// app.dialog.DialogBuilderHolder fills it: the parts of the dialog (title, icon, message, buttons,
// list, custom view) and the list layouts. Called members only.
package app.alert;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DialogController {
    public final ThemedAlertDialog dialog;

    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public int iconId;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;

    /**
     * Fixed here; AlertController reads these three layouts from the dialog theme's attributes.
     */
    public int listLayout = androidx.appcompat.R.layout.abc_select_dialog_material;
    public int singleChoiceLayout = androidx.appcompat.R.layout.select_dialog_singlechoice_material;
    public int itemLayout = androidx.appcompat.R.layout.select_dialog_item_material;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public ListView listView;

    public View view;
    public int viewLayoutResId;
    public boolean viewSpacingSpecified;

    // The buttons by which: -1 positive, -2 negative.
    public final CharSequence[] buttonTexts = new CharSequence[3];
    public final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public DialogController(ThemedAlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * AlertController also accepts -3 for neutral and throws IllegalArgumentException on other
     * values.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts[-whichButton] = text;
        buttonListeners[-whichButton] = listener;
    }
}
