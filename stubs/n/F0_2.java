package n;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * Stands for androidx.appcompat.widget.ListPopupWindow as the library branch of
 * app.notify.OnTouchDispatcher (ListPopupWindow's PopupTouchInterceptor) reaches it: its
 * package-private fields mPopup (J), mHandler (F) and mResizePopupRunnable (B), which the served
 * appcompat does not expose. Only the members that branch reads.
 */
public class F0_2 {
    public PopupWindow J;
    public Handler F;
    public Runnable B;
}
