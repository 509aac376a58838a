/*
 * Click listener that closes the dialog it was built with when its view is tapped.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
   public final int action;
   public final Dialog dialog;
   public DialogDismissListener(Dialog dialog, int action) {
      this.action = action;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final View view) {
      Dialog dialog = this.dialog;
      // Every action value, whether 1, 2 or any other, leads to the same dismiss call, so the
      // action code does not change the result.
      switch (action) {
         default:
            dialog.dismiss();
            break;
         case 1:
            dialog.dismiss();
            break;
         case 2:
            dialog.dismiss();
      }

      return;
   }
}
