// Stand-in: androidx.appcompat.app.AlertController.CheckedItemAdapter (nested in a package-private
// class of appcompat): the list adapter of a dialog's plain items. Called members only.
package app.alert;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ItemArrayAdapter extends ArrayAdapter<CharSequence> {
    public ItemArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
