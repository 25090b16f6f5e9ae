// Stand-in: the item-click listener AlertController.AlertParams gives a dialog's list (an anonymous
// class in appcompat): hands the clicked position to the params' listener, and closes the dialog
// unless the list is single-choice. Called members only.
package app.alert;

import android.view.View;
import android.widget.AdapterView;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final DialogParams params;
    private final DialogController controller;

    public ListItemClickListener(DialogParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.itemClickListener.onClick(controller.dialog, position);
        if (!params.singleChoice) {
            controller.dialog.dismiss();
        }
    }
}
