/*
 * Puts several unrelated jobs on the same three fields, with mode recording which job an instance
 * serves. In mode 1, data is a byte array and bitLength counts the bits written so far. writeByte
 * and writeBits append bits most-significant first and grow the array, and toString renders the
 * bits as '0' and '1'. The Context constructors set mode 4 and hold a DialogParams, which the
 * button setters fill and buildDialog turns into a ThemedAlertDialog. onTap instead reads data as
 * a BottomSheetBehavior and bitLength as the state to apply.
 */
package app.dialog;

import app.adapters.ViewTapListener;
import app.alert.DialogController;
import app.alert.DialogParams;
import app.alert.ItemArrayAdapter;
import app.alert.ListItemClickListener;
import app.alert.ThemedAlertDialog;
import app.common.Printable;
import androidx.core.graphics.PathParser.PathDataNode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DialogBuilderHolder implements ViewTapListener, Printable {
    /**
     * Depending on mode, this is a byte[] bit buffer, DialogParams, PathDataNode[] or
     * BottomSheetBehavior, and each method casts it to the type it expects.
     */
    public Object data;
    public int bitLength;
    public int mode;

    /**
     * Starts in bit-buffer mode with data null, so a non-empty byte[] must be assigned to data
     * before the first write.
     */
    public DialogBuilderHolder() {
        this.mode = 1;
    }

    /**
     * Appends 8 bits at the current bit position, splitting the byte across two array bytes when
     * that position is not byte aligned.
     */
    public void writeByte(byte value) {
        int byteIndex = bitLength >>> 3; // bit / 8
        int bitOffset = bitLength & 7; // bit % 8
        byte[] buffer = (byte[]) data;
        // Grows when the byte holding the last new bit would reach the end. With bitLength 60,
        // bits 60..67 touch byte 8, and (60+8)>>>3 = 8 is not below a length of 8, so the array
        // doubles to 16.
        if ((bitLength + 8) >>> 3 >= buffer.length) {
            byte[] newBuffer = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            data = newBuffer;
        }

        buffer = (byte[]) data;
        if (bitOffset == 0) {
            buffer[byteIndex] = value;
        } else {
            // In the unaligned case, the top 8-bitOffset bits of value fill the low end of the
            // partly used byte, and its low bitOffset bits start the next byte. With bitOffset 3
            // and value 10110110, byte k gets 10110 ORed into its low bits and byte k+1 becomes
            // 11000000.
            buffer[byteIndex] |= ((value & 0xFF) >>> bitOffset) & 0xFF;
            byteIndex++;
            buffer[byteIndex] = (byte) ((value << (8 - bitOffset)) & 0xFF);
        }
        bitLength += 8;
    }

    /**
     * Appends the low pixelLen bits of pixel one at a time, most significant first. Bits are only
     * ever ORed in, so the target bytes must start at zero.
     */
    public void writeBits(int pixel, int pixelLen) {
        int byteOffset = bitLength >>> 3;
        byte[] buffer = (byte[]) data;
        if ((bitLength + pixelLen) >>> 3 >= buffer.length) {
            byte[] newBuffer = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            data = newBuffer;
        }

        // i selects source bits from bit pixelLen-1 downward. b is the mask for the next free bit,
        // where (7 - bitLength) & 7 maps offset 0 to 128 and offset 5 to 4.
        int i = 1 << (pixelLen - 1);
        int b = 1 << (7 - bitLength & 7);
        for (int j = 0; j < pixelLen; j++) {
            byte[] currentBuffer = (byte[]) data;
            if ((pixel & i) > 0) {
                currentBuffer[byteOffset] = (byte) (currentBuffer[byteOffset] | b);
            }
            i = i >>> 1;
            b = (byte) ((b >>> 1) & 0xFF);
            // Once the mask shifts past the lowest bit, writing moves to the top bit of the next
            // byte.
            if (b == 0) {
                byteOffset++;
                b = 128;
            }
        }
        bitLength += pixelLen;
    }

    /**
     * Always reports the tap as consumed after applying the state.
     */
    @Override
    public boolean onTap(View view) {
        ((BottomSheetBehavior) this.data).setState(this.bitLength);
        return true;
    }

    /**
     * Copies the collected DialogParams into a new ThemedAlertDialog's controller, passing
     * bitLength as the dialog's second argument. A custom title view replaces both the title text
     * and the icon, and controller views that are still null only get the stored value.
     */
    public ThemedAlertDialog buildDialog() {
        DialogParams params = (DialogParams) this.data;
        ThemedAlertDialog dialog = new ThemedAlertDialog((ContextThemeWrapper) params.context, this.bitLength);
        View customTitle = params.customTitleView;
        DialogController controller = dialog.controller;
        if (customTitle != null) {
            controller.customTitleView = customTitle;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(title);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                controller.iconId = 0;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    // 0 is View.VISIBLE, so the icon view is shown before it receives the
                    // drawable.
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence message = params.message;
        if (message != null) {
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = params.positiveText;
        if (positiveText != null) {
            controller.setButton(-1, positiveText, params.positiveListener);
        }
        CharSequence negativeText = params.negativeText;
        if (negativeText != null) {
            controller.setButton(-2, negativeText, params.negativeListener);
        }
        // A list is built when either items or an adapter is supplied. A supplied adapter is used
        // in place of the items, and singleChoice picks the row layout.
        if (params.items != null || params.adapter != null) {
            ListView listView = (ListView) params.inflater.inflate(controller.listLayout, null);
            int layout = params.singleChoice ? controller.singleChoiceLayout : controller.itemLayout;
            ListAdapter listAdapter = params.adapter;
            if (listAdapter == null) {
                listAdapter = new ItemArrayAdapter(params.context, layout, 16908308, params.items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.itemClickListener != null) {
                listView.setOnItemClickListener(new ListItemClickListener(params, controller));
            }
            if (params.singleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE, so the list keeps one checked row.
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }
        View customView = params.view;
        if (customView != null) {
            controller.view = customView;
            controller.viewLayoutResId = 0;
            controller.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }

    /**
     * Only records the text and listener in DialogParams, so it must run before buildDialog to
     * have any effect. A null text means no negative button is added.
     */
    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        DialogParams params = (DialogParams) this.data;
        params.negativeText = text;
        params.negativeListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        DialogParams params = (DialogParams) this.data;
        params.positiveText = text;
        params.positiveListener = listener;
    }

    /**
     * In mode 1, lists the written bits as '0'/'1', whole bytes first and then the leading bits of
     * the partial byte; other modes use Object.toString. For example, bitLength 10 over bytes
     * 0xA5, 0xC0 gives 1010010111.
     */
    @Override
    public String toString() {
        switch (this.mode) {
            case 1:
                // Returns before data is read, so data may still be null here.
                if (this.bitLength == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                int byteCount = this.bitLength >> 3; // Bit length / 8
                int remainingBits = this.bitLength & 7; // Bit length % 8

                for (int i = 0; i < byteCount; i++) {
                    int x = 128;
                    byte b = ((byte[]) this.data)[i];
                    for (int j = 0; j < 8; j++) {
                        sb.append((b & x) != 0 ? '1' : '0');
                        x = x >>> 1;
                    }
                }

                if (remainingBits > 0) {
                    int b = 128;
                    byte b2 = ((byte[]) this.data)[byteCount];
                    for (int j = remainingBits - 1; j >= 0; j--) {
                        sb.append((b2 & b) != 0 ? '1' : '0');
                        b = b >>> 1;
                    }
                }
                return sb.toString();
        }
        return super.toString();
    }

    public DialogBuilderHolder(int bitLength, int mode, Object data) {
        this.mode = mode;
        this.data = data;
        this.bitLength = bitLength;
    }

    public DialogBuilderHolder(int bitLength, PathDataNode[] data) {
        this.mode = 2;
        this.bitLength = bitLength;
        this.data = data;
    }

    /**
     * Passes the theme resolved for 0 on as n, where it is resolved a second time.
     */
    public DialogBuilderHolder(Context context) {
        this(context, ThemedAlertDialog.resolveTheme(context, 0));
    }

    /**
     * The params get a context wrapped in the resolved theme, while bitLength keeps the raw n that
     * buildDialog later hands to ThemedAlertDialog.
     */
    public DialogBuilderHolder(Context context, int n) {
        this.mode = 4;
        this.data = new DialogParams(new ContextThemeWrapper(context, ThemedAlertDialog.resolveTheme(context, n)));
        this.bitLength = n;
    }
}
