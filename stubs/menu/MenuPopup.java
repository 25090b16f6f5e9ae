// Stand-in: appcompat's ActionMenuPresenter.ActionButtonSubmenu (a MenuPopupHelper) as the copy
// of ToolbarActionBar's ActionMenuPresenterCallback in text.DirectionalCallback reaches it: window
// is its private mPopup, here the helper itself, whose dismiss() closes that popup. Called members
// only: isShowing() and window.dismiss().
package menu;

import androidx.appcompat.view.menu.MenuPopupHelper;

public class MenuPopup {
    public MenuPopupHelper window;

    public boolean isShowing() {
        return window.isShowing();
    }
}
