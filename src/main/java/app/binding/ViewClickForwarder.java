/*
 * Passes each view click on to the LoginViewModel stored in its public field.
 */
package app.binding;

import android.view.View;

import login.LoginViewModel;

public final class ViewClickForwarder implements View.OnClickListener {
   public LoginViewModel clickCallback;

   @Override
   public final void onClick(View view) {
      // clickCallback must be set before any click, or this call throws NullPointerException.
      this.clickCallback.onClick(view);
   }
}
