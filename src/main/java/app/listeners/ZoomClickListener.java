/*
 * Zoom buttons for a ZoomController: action 0 lowers the scale by 0.5, action 1 raises it by 0.5,
 * and any other action resets it to 1.0.
 */
package app.listeners;

import android.view.View;

public final class ZoomClickListener implements android.view.View.OnClickListener {
   public final int action;
   public final ZoomController zoomController;
   public ZoomClickListener(ZoomController zoomController, int action) {
      this.action = action;
      this.zoomController = zoomController;
   }

   @Override
   public final void onClick(View view) {
      ZoomController zoom = zoomController;
      switch (action) {
         default:
            zoom.setScale(1.0F);
            break;
         case 0:
            // Each step is relative to the current scale, so from 1.5 a zoom-in gives 2.0; no
            // bound is checked here, and the value goes straight to setScale.
            zoom.setScale(zoom.scale - 0.5F);
            break;
         case 1:
            zoom.setScale(zoom.scale + 0.5F);
      }
   }

}
