/*
 * Callback whose untyped owner is cast to whatever the called method needs: a ToolbarController
 * for the menu callbacks, a DirectionAnalyzer for isRtlText, and a Transport for logEvent. The
 * dispatching flag likewise serves each path. It guards onCloseMenu against re-entry, is the
 * fallback answer in isRtlText, and makes logEvent drop events. Each method must be called on an
 * instance built with the matching owner type, or the cast fails.
 */
package text;

import actionbar.ToolbarController;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.internal.play_billing.d2_2;
import com.google.android.gms.internal.play_billing.u0_2;

import logging.LogRequest;

import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import menu.MenuPopup;

import com.google.android.datatransport.Transport;

import widget.OverflowPresenter;

public final class DirectionalCallback implements MenuPresenter.Callback {
    public Object owner;
    public boolean dispatching;

    public DirectionalCallback() {
        this(null);
    }

    public DirectionalCallback(Object owner) {
        super();
        this.owner = owner;
    }

    public DirectionalCallback(DirectionAnalyzer analyzer, boolean dispatching) {
        this(analyzer);

        this.dispatching = dispatching;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allClosing) {
        if(this.dispatching) {
            return;
        }

        // Set before the popups are closed so that a nested onCloseMenu call made while this one
        // runs returns at once; it is cleared after the window callback hears the panel closed.
        this.dispatching = true;
        ToolbarController controller = (ToolbarController)this.owner;
        ActionMenuView menuView = controller.decorToolbar.toolbar.menuView;
        if(menuView != null) {
            OverflowPresenter presenter = new OverflowPresenter(menuView);
            if(presenter != null) {
                presenter.hideOverflowMenu();
                MenuPopup popup = presenter.subMenuPopup;
                if(popup != null && popup.isShowing()) {
                    popup.window.dismiss();
                }
            }
        }
        controller.windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        this.dispatching = false;
    }

    public boolean isDispatching() {
        return this.dispatching;
    }

    public boolean isRtlText(CharSequence chars, int length) {
        // Rejects null text, a negative length, or a length past the end; "abc" with length 4
        // gives 3 - 4 < 0 and throws.
        if(chars == null || length < 0 || length < 0 || chars.length() - length < 0) {
            throw new IllegalArgumentException();
        }

        DirectionAnalyzer analysis = (DirectionAnalyzer)this.owner;
        if(analysis == null) {
            return this.isDispatching();
        }

        // Analyzer code 0 means RTL and 1 means LTR; any other code falls back to dispatching, as
        // does a missing analyzer.
        switch(analysis.detect(chars, length)) {
            case 0: {
                return true;
            }
            case 1: {
                return false;
            }
            default: {
                return this.isDispatching();
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        ToolbarController controller = (ToolbarController)this.owner;
        controller.windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        return true;
    }

    public void logEvent(d2_2 eventBuilder) {
        if(this.dispatching) {
            u0_2.f("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }

        // Any failure while sending, including a ClassCastException from the owner cast, is caught
        // here rather than thrown to the caller.
        try {
            Transport transport = (Transport)this.owner;
            LogRequest request = new LogRequest(eventBuilder, null);
            transport.send(request);
        }
        catch(Throwable v) {
            u0_2.f("BillingLogger", "logging failed.");
        }
    }
}
