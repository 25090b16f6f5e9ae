package n;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * Stands for androidx.appcompat.widget.ListPopupWindow as the library branch of
 * app.notify.OnTouchDispatcher (ListPopupWindow's PopupTouchInterceptor) and the copy of its
 * PopupDataSetObserver in app.pager.AdapterObserver reach it: its package-private fields mPopup
 * (J), mHandler (F) and mResizePopupRunnable (B), which the served appcompat does not expose, and
 * show() (e), which the observer calls only while the popup shows, so it re-lays the shown popup
 * out, and dismiss(). Only the members those branches use.
 */
public class F0_2 {
    public PopupWindow J;
    public Handler F;
    public Runnable B;

    /**
     * Only update(); ListPopupWindow.show() also measures the list and passes its size.
     */
    public void e() {
        J.update();
    }

    public void dismiss() {
        J.dismiss();
        J.setContentView(null);
        if (F != null) {
            F.removeCallbacks(B);
        }
    }
}
