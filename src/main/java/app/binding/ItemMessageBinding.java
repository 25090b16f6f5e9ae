/*
 * Fills a message row's three text views from one MessageModel. The constructor maps the four
 * views, clears their tags and marks bit 2 dirty. executeBindings then takes and clears the flags
 * under the lock, and when any bit in mask 3 is set it writes the title, the body and the
 * formatted creation time together.
 */
package app.binding;

/**
 * Binds a message row's title, body and formatted creation time. It has no listeners and does not
 * observe any fields.
 */
public final class ItemMessageBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView titleView;
    public final android.widget.TextView bodyView;
    public final android.widget.TextView dateView;

    public static final int DEFAULT_VALUE = 0;
    public jp.taltevia.peacesigns.models.MessageModel message;

    public long dirtyFlags;

    public ItemMessageBinding(android.view.View root) {
        super(null, root, 0);
        dirtyFlags = -1L;

        // Index 0 is the root LinearLayout, and indexes 1 to 3 are the title, body and date views
        // in that order.
        Object[] widgets = mapBindings(null, root, 4, null, null);


        ((android.widget.LinearLayout) widgets[0]).setTag(null);

        titleView = (android.widget.TextView) widgets[1];
        titleView.setTag(null);

        bodyView = (android.widget.TextView) widgets[2];
        bodyView.setTag(null);

        dateView = (android.widget.TextView) widgets[3];
        dateView.setTag(null);


        setRootTag(root);
        synchronized (this) {
            // Bit 2 is inside mask 3, so the first pass binds all three texts from whatever
            // message is set.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags = 0L;
        jp.taltevia.peacesigns.models.MessageModel message = null;
        org.threeten.bp.LocalDateTime created = null;
        java.lang.String dateText = null;
        java.lang.String messageText = null;
        java.lang.String titleText = null;

        synchronized (this) {
            // Because the flags are cleared under the lock, a bit set during this pass stays set
            // for the next rebind.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }

        // message is read once, after the flags are cleared, so all three texts in a pass come
        // from the same object.
        message = this.message;

        // formatDateTime is called even when message is null, in which case it receives a null
        // created value.
        if ((flags & 3L) != 0L) {
            // With no message, title, body and created stay null, and all three views are given
            // null text.
            if (message != null) {
                titleText = message.getTitle();
                created = message.getCreated();
                messageText = message.getMessage();
            }

            dateText = app.util2.AppHelper.formatDateTime(created);
        }

        if ((3L & flags) != 0L) {
            app.binding.adapter.BindingAdapters.setText(titleView, titleText);
            app.binding.adapter.BindingAdapters.setText(bodyView, messageText);
            app.binding.adapter.BindingAdapters.setText(dateView, dateText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldID, Object obj, int localFieldId) {
        return false;
    }
}
