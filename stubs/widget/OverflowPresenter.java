// Stand-in: androidx.appcompat.widget.ActionMenuPresenter as the copy of ToolbarActionBar's
// ActionMenuPresenterCallback in text.DirectionalCallback reaches it through ActionMenuView's
// package-private mPresenter, which the served appcompat does not expose. It works through the
// menu view's public dismissPopupMenus(), which closes the overflow menu and the action-button
// submenu together, so subMenuPopup (the presenter's package-private mActionButtonPopup) is left
// unset. Called members only: the constructor, hideOverflowMenu() and subMenuPopup.
package widget;

import androidx.appcompat.widget.ActionMenuView;

import menu.MenuPopup;

public class OverflowPresenter {
    public final ActionMenuView menuView;
    public MenuPopup subMenuPopup;

    public OverflowPresenter(ActionMenuView menuView) {
        this.menuView = menuView;
    }

    public boolean hideOverflowMenu() {
        boolean showing = menuView.isOverflowMenuShowing();
        menuView.dismissPopupMenus();
        return showing;
    }
}
