/*
 * Click listener whose onClick does nothing, so taps on its view have no effect.
 */
package app.listeners;

import android.view.View;

public final class NoOpClickListener implements android.view.View.OnClickListener {
   @Override
   public final void onClick(final View view) {
   }
}
