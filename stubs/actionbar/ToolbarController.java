// Stand-in: androidx.appcompat.app.ToolbarActionBar as the copy of its ActionMenuPresenterCallback
// in text.DirectionalCallback reaches it: its package-private mDecorToolbar (a
// ToolbarWidgetWrapper, whose mToolbar holds the Toolbar's private mMenuView) and mWindowCallback,
// which the served appcompat does not expose. Called members only: decorToolbar.toolbar.menuView
// and windowCallback.
package actionbar;

import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;

public class ToolbarController {
    public DecorToolbar decorToolbar;
    public Window.Callback windowCallback;

    /** ToolbarWidgetWrapper's mToolbar. */
    public static class DecorToolbar {
        public Toolbar toolbar;
    }

    /** Toolbar's mMenuView. */
    public static class Toolbar {
        public ActionMenuView menuView;
    }
}
